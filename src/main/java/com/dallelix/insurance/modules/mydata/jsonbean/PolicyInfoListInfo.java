/*
 * Describes one policy row inside a commission month; every string getter turns a missing value
 * into an empty string, while payIntv stays a raw int that reads 0 when unset.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

public class PolicyInfoListInfo extends DataBaseItem {

    // 险种名称
    private String riskName;
    // 费用率
    private String fyc;
    // 险种代码
    private String riskCode;
    /**
     * Kept as a primitive, so an absent value reads as 0 rather than an empty string.
     */
    private int payIntv;
    // 生效日期
    private String cvaliDate;
    // 保单号
    private String contNo;
    // 投保人
    private String appntName;
    // 保费
    private String prem;
    // 可提现额
    private String withdrawLimit;

    private static final String CACHE_KEY = PolicyInfoListInfo.class.getName();

    public String getRiskName() {
        return riskName == null ? "" : riskName;
    }

    public String getFyc() {
        return fyc == null ? "" : fyc;
    }

    public int getPayIntv() {
        return payIntv;
    }

    public String getCvaliDate() {
        return cvaliDate == null ? "" : cvaliDate;
    }

    public String getRiskCode() {
        return riskCode == null ? "" : riskCode;
    }

    public String getAppntName() {
        return appntName == null ? "" : appntName;
    }

    /**
     * Returned as text, unlike the BigDecimal totals in CommiDetailForPolicyInfo, so any
     * arithmetic on it needs an explicit parse first.
     */
    public String getWithdrawLimit() {
        return withdrawLimit == null ? "" : withdrawLimit;
    }

    public String getContNo() {
        return contNo == null ? "" : contNo;
    }

    public String getPrem() {
        return prem == null ? "" : prem;
    }
}
