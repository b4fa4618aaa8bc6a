/*
 * Fetches one month's earnings from "/income/monthEarning"; setDate must run before the task
 * builds its parameters.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 月度收益, date = yyyyMM
 */
public class EarningsRequest extends BaseHttpTask {

    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/income/monthEarning";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        // The month goes in before the base parameters; if setDate was never called, the pair
        // carries a null value.
        nvps.add(new NameValuePair("date", date));
        super.addPagingParams(nvps);
    }
}
