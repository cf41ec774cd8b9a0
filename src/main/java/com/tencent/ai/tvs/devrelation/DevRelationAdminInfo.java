/*
 * Holds the open id of a speaker's administering account, empty by default.
 */
package com.tencent.ai.tvs.devrelation;

public class DevRelationAdminInfo {
    public String openId = "";
}
