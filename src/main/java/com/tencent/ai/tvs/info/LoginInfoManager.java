/*
 * Base holder of the sign-in fields that the per-platform subclasses share; strings start empty
 * and expireTime at zero.
 */
package com.tencent.ai.tvs.info;

/** One platform's signed-in account and tokens. */
public class LoginInfoManager {
    public String openID = "";
    public String accessToken = "";
    public String refreshToken = "";
    public String appId = "";
    public String tvsID = "";
    public String qbGuid = "";
    public String manageAcctOperType = "";
    public long expireTime;
}
