package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * Deletes the customer with this id, with the relations it is part of.
 */
public class CustomerDeleteRequest extends BaseHttpTask {

    public String customerCode;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/delete";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("customerCode", customerCode));
        super.addPagingParams(params);
    }
}
