/*
 * Describes one account related to a speaker by its two types and profile strings, all empty by
 * default.
 */
package com.tencent.ai.tvs.devrelation;

public class DevRelationMemberInfo {
    public int acctType, addType;
    public String headImgUrl = "", openId = "", remark = "", nickName = "", permissionJson = "";
}
