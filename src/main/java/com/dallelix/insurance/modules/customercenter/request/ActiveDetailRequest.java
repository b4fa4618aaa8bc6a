/*
 * Requests the figures of one activity by posting activeId to /customer/activeDetail, leaving the
 * response data unparsed.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * The figures of one activity.
 */
public class ActiveDetailRequest extends BaseHttpTask {

    private String activeId;

    public ActiveDetailRequest(String activeId) {
        this.activeId = activeId;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/activeDetail";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("activeId", activeId));
        // The base class's paging parameters are added after the activity id.
        super.addPagingParams(params);
    }
}
