/*
 * Asks /customer/relationCode for the relation code between two customers, sending customerCode
 * and mainCustomerCode. It adds no parsing step, so the response data is left as the base class
 * delivers it.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * The code of the relation customerCode has to mainCustomerCode, "" when there is none.
 */
public class CustomerCodeRequest extends BaseHttpTask {

    private String customerCode;
    private String mainCustomerCode;

    public CustomerCodeRequest(String customerCode, String mainCustomerCode) {
        this.customerCode = customerCode;
        this.mainCustomerCode = mainCustomerCode;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/relationCode";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // Order matters to the server only by name; both codes are always sent, followed by the
        // base paging parameters.
        params.add(new NameValuePair("customerCode", customerCode));
        params.add(new NameValuePair("mainCustomerCode", mainCustomerCode));
        super.addPagingParams(params);
    }
}
