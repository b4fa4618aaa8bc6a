package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

/**
 * 提现申请: what the withdraw page submits before the trade password is asked.
 */
public class PreWithdrawInfo extends DataBaseItem {
    public String amount;
    public String fee;
    public String feeType;
    public String bankCode;
    public String back_account;
}
