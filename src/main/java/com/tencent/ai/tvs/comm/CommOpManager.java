package com.tencent.ai.tvs.comm;

import java.util.concurrent.ConcurrentHashMap;

/** The last outcome of each server call, by the ordinal of its ECommOp. */
public class CommOpManager {
    private static final CommOpManager instance = new CommOpManager();
    public final ConcurrentHashMap<Integer, CommOpInfo> commOpInfoMap = new ConcurrentHashMap<Integer, CommOpInfo>();

    public static CommOpManager getInstance() {
        return instance;
    }
}
