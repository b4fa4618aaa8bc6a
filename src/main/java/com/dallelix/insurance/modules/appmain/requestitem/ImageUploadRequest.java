/*
 * Uploads images by path to /data/uploadImage as a multipart form and returns the list of URLs the
 * server reports. Callers add paths first. addPagingParams then emits one "file" parameter per
 * path, after the base parameters. addHeaders switches the content type to multipart/form-data,
 * and parseResponse unpacks the returned list.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传
 */
public class ImageUploadRequest extends BaseHttpTask {

    private List<String> imagePaths = new ArrayList<>();

    public void addImagePath(String bitmapPath) {
        // Paths that StringUtils.isEmpty rejects are not added, so they never become a file part.
        if (!StringUtils.isEmpty(bitmapPath))
            imagePaths.add(bitmapPath);
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/data/uploadImage";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        super.addPagingParams(params);

        for (String path : imagePaths) {
            params.add(new NameValuePair("file", path, 4));
        }
    }

    @Override
    protected void addHeaders(List<NameValuePair> headers) {
        super.addHeaders(headers);

        // removeParam runs first so that the multipart value added next is not sent alongside an
        // earlier Content-type entry.
        removeParam(headers, "Content-type");
        headers.add(new NameValuePair("Content-type", "multipart/form-data"));
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        super.parseResponse(response);
        String result = (String) response.getData();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // The url field holds a JSON array as text; for example,
            // {"url":"[\"a.jpg\",\"b.jpg\"]"} gives a two-item list. A missing field throws
            // JSONException, which is caught below and leaves no result set.
            String url = jsonObject.getString("url");

            Type type = new TypeToken<List<String>>() {
            }.getType();

            List<String> imageList = JsonUtils.fromJson(url, type);
            response.setResult(imageList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
