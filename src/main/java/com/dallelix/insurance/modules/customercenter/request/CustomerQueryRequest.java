/*
 * Queries the agent's customers with a JSON-encoded CustomerQuery posted to
 * /customer/queryCustomers. The JSON string response is parsed into a list of CustomerInfo.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * The agent's customers that match the query (all of them for a null query).
 */
public class CustomerQueryRequest extends BaseHttpTask {

    private CustomerQuery query;

    public CustomerQueryRequest(CustomerQuery query) {
        this.query = query;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/queryCustomers";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // A null query is sent as a fresh CustomerQuery with every field null, so it applies no
        // filter. The whole object goes as one JSON parameter with an empty name and type 3.
        params.add(new NameValuePair("", JsonUtils.gson.toJson(query == null ? new CustomerQuery() : query), 3));
        super.addPagingParams(params);
    }

    @Override
    protected void parseResponse(ApiResponse response) {
        // After parsing, getData holds a List<CustomerInfo> instead of the original string.
        response.setData(JsonUtils.fromJson((String) response.getData(), new TypeToken<List<CustomerInfo>>() {}.getType()));
    }
}
