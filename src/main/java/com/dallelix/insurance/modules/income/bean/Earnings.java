package com.dallelix.insurance.modules.income.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Income figures. Both replies carry their entries in map; observeEarnings moves them to
 * earningDetail (from MyEarnings) and earningDistribution (from the base earnings).
 */
public class Earnings implements Serializable {
    // 税前收入, 实发收入, 首年佣金, 已提现
    public String totalEarnings;
    public String actualEarning;
    public String firstYearCommi;
    public String alreadyWithdraw;
    public List<Entry> earningDetail;
    public List<Entry> earningDistribution;
    public List<Entry> map;
}
