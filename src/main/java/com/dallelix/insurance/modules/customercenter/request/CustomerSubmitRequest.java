/*
 * Posts the whole customerInfo as JSON to /customer/submit. The caller must set the public field
 * before the request runs.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * Adds the customer after the duplicate warning was confirmed.
 */
public class CustomerSubmitRequest extends BaseHttpTask {

    public CustomerInfo customerInfo;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/submit";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // Same encoding as the save and update requests: JSON from JsonUtils.gson as a type 2
        // parameter.
        params.add(new NameValuePair("customerInfo", JsonUtils.gson.toJson(customerInfo), 2));
        super.addPagingParams(params);
    }
}
