/*
 * One shared instance of the inherited sign-in fields plus two further strings, unionID and scope,
 * both starting empty.
 */
package com.tencent.ai.tvs.info;

/** The WeChat account. */
public class WxInfoManager extends LoginInfoManager {
    private static final WxInfoManager instance = new WxInfoManager();
    public String unionID = "";
    public String scope = "";

    public static WxInfoManager getInstance() {
        return instance;
    }
}
