/*
 * Receipt of a submitted withdrawal: amount, fee, target card, and the submit and expected arrival
 * times. All are text, with "" for any missing field.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

/**
 * 提现结果
 */
public class WithdrawResultInfo extends DataBaseItem {
    private String amount;
    private String fee;
    private String bankCode;
    private String bankAccount;
    // 提交时间, 预计到账时间
    private String operationsTime;
    private String arriveTime;

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public String getFee() {
        return fee == null ? "" : fee;
    }

    public String getBankCode() {
        return bankCode == null ? "" : bankCode;
    }

    public String getBankAccount() {
        return bankAccount == null ? "" : bankAccount;
    }

    /**
     * The times are kept as the server sends them; nothing here parses them.
     */
    public String getOperationsTime() {
        return operationsTime == null ? "" : operationsTime;
    }

    public String getArriveTime() {
        return arriveTime == null ? "" : arriveTime;
    }
}
