package com.dallelix.insurance.modules.customercenter.jsonbean;

/**
 * A guest of an activity. preStat 3 enrolled, 4 signed in on site, 5 signed a policy; the dates are
 * "yyyy-MM-dd HH:mm". isUnfold is only kept by the list row.
 */
public class ActiveCustomer {
    public String customerId;
    public String customerName;
    public String customerMobile;
    public String attentionTime;
    public String enrollDate;
    public String registerDate;
    public String signDate;
    public int preStat;
    public boolean isUnfold;
}
