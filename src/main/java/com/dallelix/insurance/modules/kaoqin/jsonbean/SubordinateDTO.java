/*
 * Holds one subordinate's name and the month's sign, late and unsigned day counts. A missing count
 * reads 0.
 */
package com.dallelix.insurance.modules.kaoqin.jsonbean;

//下属一个月的考勤
public class SubordinateDTO {
    private String agentName;
    private int signDays;
    private int lateDays;
    private int unsignDays;

    public String getAgentName() {
        return agentName;
    }

    public int getSignDays() {
        return signDays;
    }

    public int getLateDays() {
        return lateDays;
    }

    public int getUnsignDays() {
        return unsignDays;
    }
}
