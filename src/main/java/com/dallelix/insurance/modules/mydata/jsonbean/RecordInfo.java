package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

/**
 * One HQ coin record: what it was for, the signed amount and when (epoch ms).
 */
public class RecordInfo extends DataBaseItem {
    private String remark;
    private int amount;
    private long optsDateTime;

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public int getAmount() {
        return amount;
    }

    public long getOptsDateTime() {
        return optsDateTime;
    }
}
