/*
 * Fetches one page of a customer's related customers from /customer/relationList, optionally
 * narrowed by a name. The response is parsed into a list of RelationCustomer.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.customercenter.jsonbean.RelationCustomer;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * One page of the customers related to customerCode, optionally only those whose name holds
 * customerName.
 */
public class RelationCustomerListRequest extends BaseHttpTask {

    private String customerCode;
    private String customerName;

    /**
     * @param pageIndex start from 1
     */
    public RelationCustomerListRequest(String customerCode, String customerName, int pageIndex, int pageSize) {
        this.customerCode = customerCode;
        this.customerName = customerName;
        // Callers count pages from 1, but the base class expects 0, so page 1 is stored as index 0
        // and page 3 as index 2.
        setPageIndex(pageIndex - 1);
        setPageSize(pageSize);
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/relationList";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("customerCode", customerCode));
        // A null customerName is still added as a parameter. Whether it filters anything depends
        // on the server.
        params.add(new NameValuePair("customerName", customerName));
        super.addPagingParams(params);
    }

    @Override
    protected void parseResponse(ApiResponse response) {
        // After parsing, getData holds a List<RelationCustomer>.
        response.setData(JsonUtils.fromJson((String) response.getData(), new TypeToken<List<RelationCustomer>>() {}.getType()));
    }
}
