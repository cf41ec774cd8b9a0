/*
 * Holds one alarm request: the operation to apply and the alarms it concerns.
 */
package com.tencent.ai.tvs.business;

import java.util.ArrayList;

public class AlarmBusiness {
    public EAlarmOper alarmOper;
    public ArrayList<AlarmBusinessInfo> alarmBusinessInfos;
}
