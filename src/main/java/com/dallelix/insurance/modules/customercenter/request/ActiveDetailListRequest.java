/*
 * Requests the agent's activity list. It appends /customer/activeList to the base URL and turns
 * the JSON string response into a list of ActiveDetail.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveDetail;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * The agent's activities with their guests.
 */
public class ActiveDetailListRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/activeList";
    }

    @Override
    protected void parseResponse(ApiResponse response) {
        // Replaces the raw response data with the parsed list. Callers must cast getData to
        // List<ActiveDetail>.
        response.setData(JsonUtils.fromJson((String) response.getData(), new TypeToken<List<ActiveDetail>>() {}.getType()));
    }
}
