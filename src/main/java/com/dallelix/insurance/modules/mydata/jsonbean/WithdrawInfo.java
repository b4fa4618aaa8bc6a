/*
 * Withdrawal settings: fee rules, the free-count quota, fee tier bounds, the bound card and the
 * amount limits, mostly as text. Defaults differ by field: numeric ones fall back to "0", labels
 * to "". The withdraw page writes feeType directly.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

/**
 * 提现信息: the fee rules of the month, the bank card and its limits. feeType is chosen on the
 * withdraw page (null until then).
 */
public class WithdrawInfo extends DataBaseItem {
    /**
     * These are the feeType codes sent with a withdrawal.
     */
    public static final String TYPE_FREE = "0";
    public static final String TYPE_YUE = "1";
    public static final String TYPE_HQ = "2";

    /**
     * feeType is public and has no default, unlike the other fields, so getFeeType returns null
     * until the page sets it.
     */
    public String feeType;
    // 手续费 (元) and HQ coins per yuan of fee
    private String fee;
    private String feeRate;
    // 本月剩余免费笔数
    private int freeCount;
    /**
     * The tier bounds and fees are kept as the server sends them; nothing here parses or checks
     * them.
     */
    private String freeStart, freeEnd;
    private String chargeStart, chargeEnd, chargeFee;
    private String stableStart, stableFee;
    private String bankCode, bankAccount;
    // 单笔、单日限额 (万元), "0" = none
    private String amountLimitOne, amountLimitDate;

    public String getFeeType() {
        return feeType;
    }

    public String getFee() {
        return fee == null ? "0" : fee;
    }

    public String getFeeRate() {
        return feeRate == null ? "0" : feeRate;
    }

    /**
     * The count is 0 when the reply omits it.
     */
    public int getFreeCount() {
        return freeCount;
    }

    public String getFreeStart() {
        return freeStart == null ? "" : freeStart;
    }

    /**
     * freeEnd defaults to "0" while the other tier bounds default to "", so a caller parsing it
     * gets zero rather than a parse failure.
     */
    public String getFreeEnd() {
        return freeEnd == null ? "0" : freeEnd;
    }

    public String getChargeStart() {
        return chargeStart == null ? "" : chargeStart;
    }

    public String getChargeEnd() {
        return chargeEnd == null ? "" : chargeEnd;
    }

    public String getChargeFee() {
        return chargeFee == null ? "" : chargeFee;
    }

    public String getStableStart() {
        return stableStart == null ? "" : stableStart;
    }

    public String getStableFee() {
        return stableFee == null ? "" : stableFee;
    }

    public String getBankCode() {
        return bankCode == null ? "" : bankCode;
    }

    public String getBankAccount() {
        return bankAccount == null ? "" : bankAccount;
    }

    /**
     * A missing limit reads as "0", which means no limit. Since the unit is 万元, "5" stands for
     * 50,000 yuan.
     */
    public String getAmountLimitOne() {
        return amountLimitOne == null ? "0" : amountLimitOne;
    }

    public String getAmountLimitDate() {
        return amountLimitDate == null ? "0" : amountLimitDate;
    }
}
