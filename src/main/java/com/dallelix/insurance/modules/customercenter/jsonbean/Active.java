package com.dallelix.insurance.modules.customercenter.jsonbean;

import java.text.DecimalFormat;

/**
 * The figures of one activity: visitors, arrivals, signed policies and their premiums.
 */
public class Active {
    public String actName;
    public String startTime;
    public String endTime;
    public int visitorSum;
    public int attendanceSum;
    public int signSum;
    public double signAmount;
    public double preAmount;

    /**
     * Signed policies per arrival in percent, e.g. 3 of 8 gives "37.5"; no arrivals give "0".
     */
    public String getSignPre() {
        return attendanceSum == 0 ? "0" : new DecimalFormat("#.##").format(signSum * 100.0 / attendanceSum);
    }
}
