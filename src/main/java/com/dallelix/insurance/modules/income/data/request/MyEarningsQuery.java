/*
 * Sends staffNo to the my-earning endpoint. No parseResponse override is present, so the reply is
 * left to the base task's handling.
 */
package com.dallelix.insurance.modules.income.data.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 我的收益: totals and the detail entries
 */
public class MyEarningsQuery extends BaseHttpTask {

    private String staffNo;

    public MyEarningsQuery(String staffNo) {
        this.staffNo = staffNo;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/income/myEarning";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("staffNo", staffNo));
        super.addPagingParams(params);
    }
}
