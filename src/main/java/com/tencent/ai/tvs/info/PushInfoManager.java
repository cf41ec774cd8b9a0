package com.tencent.ai.tvs.info;

/** The push identity a binding is made under. */
public class PushInfoManager {
    private static final PushInfoManager instance = new PushInfoManager();
    public int idType;
    public String id = "";
    public String idExtra = "";

    public static PushInfoManager getInstance() {
        return instance;
    }
}
