/*
 * Posts a task's code, given to the constructor, to /mission/takeAward. It is added as code ahead
 * of the base task's own parameters.
 */
package com.dallelix.insurance.modules.taskcenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * Claims a finished task's treasure box award.
 */
public class TakeAwardRequest extends BaseHttpTask {
    private String code;

    public TakeAwardRequest(String code) {
        this.code = code;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/mission/takeAward";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("code", code));
        super.addPagingParams(params);
    }
}
