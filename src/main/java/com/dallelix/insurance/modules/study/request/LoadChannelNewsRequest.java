/*
 * Fetches one page of a category's contents from /study/channelNews and parses the JSON array the
 * server returns into NewsInfo objects.
 */
package com.dallelix.insurance.modules.study.request;

import com.dallelix.insurance.modules.study.jsonbean.NewsInfo;
import com.google.gson.reflect.TypeToken;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.JsonUtils;

import org.json.JSONException;

import java.util.List;

/**
 * The contents of a category, one page; the result is a List of NewsInfo.
 */
public class LoadChannelNewsRequest extends StudyRequest {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/study/channelNews";
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        // The data is read as a JSON string. The parsed list goes into the result, and the data
        // keeps the raw string.
        List<NewsInfo> list = JsonUtils.fromJson((String) response.getData(), new TypeToken<List<NewsInfo>>() {
        }.getType());
        response.setResult(list);
    }
}
