/*
 * Requests the state of every mission from "/mission/state" and replaces the response's raw JSON
 * string with the parsed list of TaskItemData.
 */
package com.dallelix.insurance.modules.taskcenter.request;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskItemData;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class TaskStateRequest extends BaseHttpTask {

    public TaskStateRequest() {
    }

    @Override
    protected String buildUrl(String baseUrl) {
        String url = baseUrl + "/mission/state";
        return url;
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        // The base parsing runs first; the data is then read as a JSON array string.
        super.parseResponse(response);

        ZALog.d("task", "get task state body = " + response.getData());
        Type type = new TypeToken<List<TaskItemData>>() {
        }.getType();
        // Unlike TaskQueryRequest, parse failures here are not caught and propagate to the caller.
        List<TaskItemData> items = JsonUtils.fromJson((String) response.getData(), type);
        response.setData(items);
    }

}
