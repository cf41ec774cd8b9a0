package com.tencent.ai.tvs.info;

/** The signed-in user's profile; idType 0 is WeChat, 1 is QQ. */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();
    public String phoneNumber = "";
    public String headImgUrl = "";
    public String nickName = "";
    public int sex;
    public int idType;

    public static UserInfoManager getInstance() {
        return instance;
    }
}
