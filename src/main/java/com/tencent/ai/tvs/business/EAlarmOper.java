package com.tencent.ai.tvs.business;

/** On the wire 1 to 4. */
public enum EAlarmOper {
    CREATE, QUERY, UPDATE, DELETE
}
