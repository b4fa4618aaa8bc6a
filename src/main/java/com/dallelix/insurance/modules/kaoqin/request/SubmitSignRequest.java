/*
 * Submits a remedy sign. The date and remarks go as plain parameters, and the image addresses go
 * as one parameter holding a JSON array. All three setters must be called before the request
 * builds its parameters.
 */
package com.dallelix.insurance.modules.kaoqin.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * 补签提交：date为"yyyyMMdd HHmmss"，images为已上传的图片地址
 */
public class SubmitSignRequest extends BaseHttpTask {

    private String date;
    private String comments;
    private List<String> images;

    public void setDate(String date) {
        this.date = date;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/kaoqin/submitSign";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("date", date));
        params.add(new NameValuePair("comments", comments));
        // The list is sent as JSON text. Two addresses become a two-element string array, and a
        // null list becomes "null".
        params.add(new NameValuePair("images", JsonUtils.gson.toJson(images), 2));
        // The request's own fields come before the base paging parameters.
        super.addPagingParams(params);
    }
}
