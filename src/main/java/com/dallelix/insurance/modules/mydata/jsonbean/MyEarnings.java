/*
 * One month's earnings figures, all kept as text; each getter returns "" for a missing field.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

/**
 * 我的收益 of one month; earningDetail holds "title:amount" pairs joined by ';'.
 */
public class MyEarnings extends DataBaseItem {
    private String monthEarning;
    private String actualEarning;
    private String totalEarnings;
    private String earningDetail;

    public String getMonthEarning() {
        return monthEarning == null ? "" : monthEarning;
    }

    public String getActualEarning() {
        return actualEarning == null ? "" : actualEarning;
    }

    public String getTotalEarnings() {
        return totalEarnings == null ? "" : totalEarnings;
    }

    /**
     * This holds pairs such as "佣金:100;奖励:20", which are two title and amount pairs. A missing
     * field gives "", which holds no pairs.
     */
    public String getEarningDetail() {
        return earningDetail == null ? "" : earningDetail;
    }
}
