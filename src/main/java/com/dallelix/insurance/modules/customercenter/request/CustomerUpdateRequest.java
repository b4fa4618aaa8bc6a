/*
 * Posts the whole customerInfo as JSON to /customer/update. The public field must be set before
 * the request runs.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * Changes a customer; 1000003 when another one has the same name and mobile.
 */
public class CustomerUpdateRequest extends BaseHttpTask {

    public CustomerInfo customerInfo;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/update";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // Encoded the same way as CustomerSaveRequest, so both endpoints receive the same payload
        // shape.
        params.add(new NameValuePair("customerInfo", JsonUtils.gson.toJson(customerInfo), 2));
        super.addPagingParams(params);
    }
}
