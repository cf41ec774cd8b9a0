package com.tencent.ai.tvs.devrelation;

import java.util.ArrayList;

/** A speaker with the accounts related to it. */
public class DevRelationItem {
    public DevRelationManager mDevRelationMgr = new DevRelationManager();
    public ArrayList<DevRelationMemberInfo> deviceRelationMemberInfoList;
}
