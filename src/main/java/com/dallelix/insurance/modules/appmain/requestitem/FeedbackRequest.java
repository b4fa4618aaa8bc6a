/*
 * Sends feedback text and an optional list of image references to /user/feedBack as request
 * parameters.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 发送意见反馈信息
 */
public class FeedbackRequest extends BaseHttpTask {

    public String detail;
    public List<String> images;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setImages(List<String> images) {
        // A null list is ignored, so a list set earlier through this setter or the public field is
        // kept.
        if (images != null) {
            this.images = images;
        }
    }

    public FeedbackRequest() {
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/user/feedBack";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // detail is added on every call, even when it is null.
        params.add(new NameValuePair("detail", detail));

        if (images != null){
            // The list is sent as one JSON-array string, for example ["a.png","b.png"], rather
            // than as repeated parameters.
            String  imagesJson = com.minofen.appbasemodule.utils.JsonUtils.gson.toJson(images);
            params.add(new NameValuePair("images", imagesJson, 2));
        }
        super.addPagingParams(params);
    }
}
