package com.dallelix.insurance.modules.income.bean;

/**
 * Query of the first-year commissions of a month (yyyy-MM), one page at a time (pageNum from 1).
 */
public class AnnualCommissionRequest {
    public String month;
    public int pageNum;
    public int pageSize;
}
