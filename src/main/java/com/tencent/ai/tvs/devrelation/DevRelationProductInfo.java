/*
 * Identifies a speaker by productID, dsn and nickname, each empty by default.
 */
package com.tencent.ai.tvs.devrelation;

public class DevRelationProductInfo {
    public String productID = "", dsn = "", devNickName = "";
}
