/*
 * Posts the whole customerInfo as JSON to /customer/save. The public field must be set before the
 * request runs.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * Stores the customer; a new one that repeats another's name and mobile is refused with 1000003.
 */
public class CustomerSaveRequest extends BaseHttpTask {

    public CustomerInfo customerInfo;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/save";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // Serialized with the shared JsonUtils.gson and sent as a type 2 parameter named
        // customerInfo.
        params.add(new NameValuePair("customerInfo", JsonUtils.gson.toJson(customerInfo), 2));
        super.addPagingParams(params);
    }
}
