/*
 * Holds a month's sign figures as parsed from JSON. Any field the response omits reads 0, or false
 * for the subordinate flag.
 */
package com.dallelix.insurance.modules.kaoqin.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

//签到统计
public class SignStatisticsInfo extends DataBaseItem {
    private int workDates; //应出勤天数
    private int signDays; //出勤天数
    private int normalDays;
    private int lateDays;
    private int unsignDays;
    /**
     * Read through getJobLevel. Callers use it to tell whether the agent has subordinates.
     */
    private boolean jobLevel; //有下属时为true

    public int getWorkDates() {
        return workDates;
    }

    public int getSignDays() {
        return signDays;
    }

    public int getNormalDays() {
        return normalDays;
    }

    public int getLateDays() {
        return lateDays;
    }

    public int getUnsignDays() {
        return unsignDays;
    }

    public boolean getJobLevel() {
        return jobLevel;
    }
}
