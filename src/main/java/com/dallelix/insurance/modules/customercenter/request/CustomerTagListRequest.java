/*
 * Requests /customer/birthdayList with only the base parameters and parses the JSON string
 * response into a list of CustomerBirthdayInfo.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerBirthdayInfo;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * The customers whose birthday comes within 30 days, soonest first.
 */
public class CustomerTagListRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/birthdayList";
    }

    @Override
    protected void parseResponse(ApiResponse response) {
        // Replaces the string data with the parsed list, which keeps the server's order.
        response.setData(JsonUtils.fromJson((String) response.getData(), new TypeToken<List<CustomerBirthdayInfo>>() {}.getType()));
    }
}
