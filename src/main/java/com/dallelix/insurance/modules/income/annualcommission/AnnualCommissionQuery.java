/*
 * Sends one page of a month's first-year commission query to the income endpoint. It turns the
 * reply's JSON string into a List<AnnualCommission> in place.
 */
package com.dallelix.insurance.modules.income.annualcommission;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.income.bean.AnnualCommission;
import com.dallelix.insurance.modules.income.bean.AnnualCommissionRequest;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * 首年佣金明细, parsed as List<AnnualCommission>
 */
public class AnnualCommissionQuery extends BaseHttpTask {

    private AnnualCommissionRequest request;

    public AnnualCommissionQuery(AnnualCommissionRequest request) {
        this.request = request;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/income/annualCommission";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // A null request makes this throw. The ints are sent as decimal strings, e.g. pageNum 1
        // becomes "1".
        params.add(new NameValuePair("month", request.month));
        params.add(new NameValuePair("pageNum", "" + request.pageNum));
        params.add(new NameValuePair("pageSize", "" + request.pageSize));
        super.addPagingParams(params);
    }

    @Override
    protected void parseResponse(ApiResponse response) {
        // Assumes the data is still a JSON string. The TypeToken subclass keeps the List element
        // type that erasure would lose, and the parsed list replaces the string.
        response.setData(JsonUtils.fromJson((String) response.getData(), new TypeToken<List<AnnualCommission>>() {
        }.getType()));
    }
}
