/*
 * Fetches the mission list, optionally narrowed on the server by categoryCode. It then reduces the
 * response to the single TaskItemData whose code equals taskCode.
 */
package com.dallelix.insurance.modules.taskcenter.request;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskItemData;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class TaskQueryRequest extends BaseHttpTask {
    public String categoryCode;
    public String taskCode;

    public TaskQueryRequest() {
    }


    @Override
    protected String buildUrl(String baseUrl) {
        // For example, categoryCode "daily" yields baseUrl + "/mission/query?categoryCode=daily";
        // an empty category adds no query.
        String url = baseUrl + "/mission/query";
        if (!StringUtils.isEmpty(categoryCode)) {
            url += "?categoryCode=" + categoryCode;
        }
        return url;
    }


    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        super.parseResponse(response);

        try {
            ZALog.d("task", "get task state body = " + response.getData());
            Type type = new TypeToken<List<TaskItemData>>() {
            }.getType();
            List<TaskItemData> items = JsonUtils.fromJson((String) response.getData(), type);
            // Stays null when nothing matches, and the response data then becomes null.
            TaskItemData targetItem = null;
            for(TaskItemData item : items) {
                // The first item whose code matches wins.
                if(item.code.equals(taskCode)) {
                    targetItem = item;
                    break;
                }
            }
            response.setData(targetItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
