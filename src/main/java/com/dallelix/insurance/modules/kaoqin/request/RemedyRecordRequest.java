/*
 * Calls the remedy records endpoint. It replaces the response's raw JSON string with a parsed list
 * of monthly groups, so consumers read getData as List<RemedyRecordInfo>.
 */
package com.dallelix.insurance.modules.kaoqin.request;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.kaoqin.jsonbean.RemedyRecordInfo;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

/**
 * 补签记录，按月分组
 */
public class RemedyRecordRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/kaoqin/remedyRecords";
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        // The base parsing runs first. The data is then expected to be the JSON text that the cast
        // below relies on.
        super.parseResponse(response);
        // The anonymous TypeToken subclass keeps the generic list type, which Gson needs to build
        // RemedyRecordInfo elements.
        Type type = new TypeToken<List<RemedyRecordInfo>>() {
        }.getType();
        List<RemedyRecordInfo> records = JsonUtils.fromJson((String) response.getData(), type);
        response.setData(records);
    }
}
