package com.dallelix.insurance.modules.taskcenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskMissionChangeItemData;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;

/**
 * Sends the page's mission item as the body. The reward given back is also the task's result, so
 * it reaches the callback as its last argument.
 */
public class MissionChangeRequest extends BaseHttpTask {
    private TaskMissionChangeItemData item;

    public MissionChangeRequest(TaskMissionChangeItemData item) {
        this.item = item;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/mission/change";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("data", JsonUtils.gson.toJson(item), 3));
        super.addPagingParams(params);
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        super.parseResponse(response);
        setResult(response.getData());
    }
}
