package com.tencent.ai.tvs.business;

/** On the wire 10 to 15. */
public enum EAlarmRepeatType {
    ONCE, DAY, WEEK, MONTH, WORKDAY, WEEKEND
}
