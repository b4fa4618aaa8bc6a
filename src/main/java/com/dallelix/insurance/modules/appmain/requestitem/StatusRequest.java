/*
 * Marks a message as read by sending its orderNo to /notify/read.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 消息已读
 */
public class StatusRequest extends BaseHttpTask {

    /**
     * Must be set before the request is sent; it is added to the parameters as it stands.
     */
    public String orderNo;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/notify/read";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("orderNo", orderNo));
        super.addPagingParams(params);
    }
}
