/*
 * Carries one month of commission data, the policies behind it and two totals, with each total
 * returned as a non-negative amount truncated to two decimal places.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.math.BigDecimal;
import java.util.List;

public class CommiDetailForPolicyInfo extends DataBaseItem {
    /**
     * String codes "0" and "1"; they are not referenced inside this class.
     */
    public static String STATE_NO = "0";
    public static String STATE_YES = "1";

    // 年月
    private String detailMonth;
    private int isCurrentYear;
    // 保单
    private List<PolicyInfoListInfo> policyInfoList;
    // 可提现额
    private BigDecimal withdrawLimitTotal;
    private BigDecimal commiAmountTotal;

    private static final String CACHE_KEY = CommiDetailForPolicyInfo.class.getName();

    public int getIsCurrentYear() {
        return isCurrentYear;
    }

    public String getDetailMonth() {
        return detailMonth == null ? "" : detailMonth;
    }

    /**
     * Returned as stored, so it is null when no list was filled.
     */
    public List<PolicyInfoListInfo> getPolicyInfoList() {
        return policyInfoList;
    }

    public BigDecimal getWithdrawLimitAmount() {
        // Null, zero and negative totals all give 0.00; positive values are cut rather than
        // rounded, e.g. 15.678 becomes 15.67.
        if (withdrawLimitTotal != null && withdrawLimitTotal.compareTo(BigDecimal.ZERO) > 0) {
            return withdrawLimitTotal.setScale(2, BigDecimal.ROUND_DOWN);
        } else {
            return new BigDecimal(0).setScale(2, BigDecimal.ROUND_DOWN);
        }
    }

    public BigDecimal getCommiAmount() {
        // Same rule as the withdraw limit: null or non-positive gives 0.00, and 9.999 becomes
        // 9.99.
        if (commiAmountTotal != null && commiAmountTotal.compareTo(BigDecimal.ZERO) > 0) {
            return commiAmountTotal.setScale(2, BigDecimal.ROUND_DOWN);
        } else {
            return new BigDecimal(0).setScale(2, BigDecimal.ROUND_DOWN);
        }
    }
}
