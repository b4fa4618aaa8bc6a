package com.dallelix.insurance.modules.study.request;

import com.dallelix.insurance.modules.study.jsonbean.StudyDTO;
import com.google.gson.reflect.TypeToken;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.JsonUtils;

import org.json.JSONException;

import java.util.List;

/**
 * The contents whose title holds the keyword sent as categoryId; the result is a List of StudyDTO.
 */
public class ChannelNewsRequest extends StudyRequest {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/study/search";
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        List<StudyDTO> list = JsonUtils.fromJson((String) response.getData(), new TypeToken<List<StudyDTO>>() {
        }.getType());
        response.setResult(list);
    }
}
