/*
 * Requests the month's sign statistics. The month parameter is added before the base paging
 * parameters.
 */
package com.dallelix.insurance.modules.kaoqin.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 签到统计，month为yyyyMM
 */
public class SignStatisticsRequest extends BaseHttpTask {

    private String month;

    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/kaoqin/signStatistics";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // Uses whatever setMonth last stored, so set it before the request runs.
        params.add(new NameValuePair("month", month));
        super.addPagingParams(params);
    }
}
