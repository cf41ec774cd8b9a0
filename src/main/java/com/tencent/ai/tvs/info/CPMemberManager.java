/*
 * Holds the user's membership in one shared instance, created with the class: a vip value plus
 * start and expire times, which stay empty strings until set.
 */
package com.tencent.ai.tvs.info;

/** The user's membership. */
public class CPMemberManager {
    private static final CPMemberManager instance = new CPMemberManager();
    public int vip;
    public String startTime = "", expireTime = "";

    public static CPMemberManager getInstance() {
        return instance;
    }
}
