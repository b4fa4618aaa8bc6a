/*
 * Queries version data for the given version string with deviceType fixed to android, and parses
 * the reply into UpdateInfo. The version is set once in the constructor and is placed in the URL
 * query rather than in the parameter list.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modules.appmain.jsonbean.UpdateInfo;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本查询
 */
public class VersionQueryRequest extends BaseHttpTask {

    private String version;

    public VersionQueryRequest(String version) {
        this.version = version;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        // With version "1.2.0" the path becomes
        // /data/queryVersion?deviceType=android&version=1.2.0, because %1$s takes the first format
        // argument.
        return baseUrl + String.format("/data/queryVersion?deviceType=android&version=%1$s", version);
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // new JSONObject().toString() yields "{}", so id is sent as an empty JSON object.
        params.add(new NameValuePair("id", new JSONObject().toString()));
        super.addPagingParams(params);
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        super.parseResponse(response);
        Type type = new TypeToken<UpdateInfo>() {
        }.getType();
        UpdateInfo test = com.minofen.appbasemodule.utils.JsonUtils.gson.fromJson((String) response.getData(), type);
        response.setResult(test);
    }
}
