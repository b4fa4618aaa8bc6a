/*
 * HQ coin balance with its record list, as parsed from the reply.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.util.List;

/**
 * HQ币: balance and records.
 */
public class HQBInfo extends DataBaseItem {
    private String totalBalance;
    private List<RecordInfo> hqbdetails;

    public String getTotalBalance() {
        // A missing balance reads as "0", so it can be shown or parsed as a number.
        return totalBalance == null ? "0" : totalBalance;
    }

    public List<RecordInfo> getHqbdetails() {
        // Returned as is; this is null when the reply has no record list.
        return hqbdetails;
    }
}
