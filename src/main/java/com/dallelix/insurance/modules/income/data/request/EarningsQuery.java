/*
 * Sends staffNo to the earnings endpoint. No parseResponse override is present, so the reply is
 * left to the base task.
 */
package com.dallelix.insurance.modules.income.data.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 收益分布
 */
public class EarningsQuery extends BaseHttpTask {

    private String staffNo;

    public EarningsQuery(String staffNo) {
        this.staffNo = staffNo;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/income/earnings";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("staffNo", staffNo));
        super.addPagingParams(params);
    }
}
