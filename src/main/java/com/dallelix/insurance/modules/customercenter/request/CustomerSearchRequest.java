/*
 * Fetches one customer by posting the public keyword field to /customer/getCustomer, with the
 * response left unparsed.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * One customer by id (keyword).
 */
public class CustomerSearchRequest extends BaseHttpTask {

    public String keyword;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/getCustomer";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // Keyword must be set before the request runs; a null value is still sent as a parameter.
        params.add(new NameValuePair("keyword", keyword));
        super.addPagingParams(params);
    }
}
