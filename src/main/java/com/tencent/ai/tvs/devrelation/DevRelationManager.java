package com.tencent.ai.tvs.devrelation;

/** A speaker and the account that administers it. */
public class DevRelationManager {
    public DevRelationAdminInfo adminInfo;
    public DevRelationProductInfo productInfo = new DevRelationProductInfo();
}
