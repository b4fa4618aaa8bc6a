/*
 * Sends staffNo to the yearly ranking endpoint. No parseResponse override is present, so the reply
 * is left to the base task.
 */
package com.dallelix.insurance.modules.income.data.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 年度排名
 */
public class YearCumulaQuery extends BaseHttpTask {

    private String staffNo;

    public YearCumulaQuery(String staffNo) {
        this.staffNo = staffNo;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/income/yearCumula";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("staffNo", staffNo));
        super.addPagingParams(params);
    }
}
