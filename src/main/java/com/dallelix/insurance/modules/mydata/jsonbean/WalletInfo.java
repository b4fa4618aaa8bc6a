/*
 * Wallet summary with the trade password flag, the HQ coin count as text, and three money figures
 * as BigDecimal. Every getter returns a default instead of null.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.math.BigDecimal;

/**
 * 我的钱包: balance, the estimated figures of this and the two previous months, HQ coins.
 */
public class WalletInfo extends DataBaseItem {
    private boolean isSetTransPwd;
    private String hqbAmount;
    // 可提现余额
    private BigDecimal sumAmount;
    // 前两个月的预估业绩
    private BigDecimal lastAmount;
    // 当前月预估业绩
    private BigDecimal thisAmount;

    public boolean getIsSetTransPwd() {
        return isSetTransPwd;
    }

    /**
     * A missing count reads as "0" rather than "".
     */
    public String getHQBAmount() {
        return hqbAmount == null ? "0" : hqbAmount;
    }

    /**
     * The amounts default to BigDecimal.ZERO, so callers can add and compare them without null
     * checks.
     */
    public BigDecimal getSumAmount() {
        return sumAmount == null ? BigDecimal.ZERO : sumAmount;
    }

    public BigDecimal getLastAmount() {
        return lastAmount == null ? BigDecimal.ZERO : lastAmount;
    }

    public BigDecimal getThisAmount() {
        return thisAmount == null ? BigDecimal.ZERO : thisAmount;
    }
}
