/*
 * Submits identity-document details plus a test picture to /base64/threed and parses the reply
 * into a LivenessVerifyResult. The caller must fill the four public fields before the request
 * runs, because addPagingParams reads them when it builds the parameters.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.dallelix.insurance.modules.appmain.jsonbean.LivenessVerifyResult;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 智能鉴别
 */
public class LivenessVerifyRequest extends BaseHttpTask {

    public String certiType;
    public String certiName;
    public String certiNo;
    public String testPicture;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/base64/threed";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // The four values are added ahead of the base parameters; a field that is still null is
        // added as a pair all the same.
        params.add(new NameValuePair("certiNo", certiNo));
        params.add(new NameValuePair("certiName", certiName));
        params.add(new NameValuePair("certiType", certiType));
        params.add(new NameValuePair("testPicture", testPicture));
        super.addPagingParams(params);
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        super.parseResponse(response);

        String data = (String) response.getData();
        // A null data string leaves the response without a result instead of being parsed.
        if (data != null) {
            LivenessVerifyResult result = JsonUtils.gson.fromJson(data, LivenessVerifyResult.class);
            response.setResult(result);
        }
    }
}
