/*
 * Queries occupations at "/occupation/query", sending each entry of the public params map as one
 * request parameter.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;
import java.util.Map;

/**
 * 职业查询: every entry of params is sent as it is
 */
public class ParamsRequest extends BaseHttpTask {

    public Map<String, String> params;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/occupation/query";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        // params must be assigned before the task runs. Each entry becomes one pair, in the map's
        // iteration order, ahead of the base parameters.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            nvps.add(new NameValuePair(entry.getKey(), entry.getValue()));
        }
        super.addPagingParams(nvps);
    }
}
