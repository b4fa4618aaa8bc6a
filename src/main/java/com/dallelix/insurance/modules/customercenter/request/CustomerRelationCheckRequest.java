/*
 * Saves which relation relationCustomerCode has to customerCode by posting the two customer codes
 * and relationCode to /customer/saveRelation. The response data is left unparsed.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * Sets the relation relationCustomerCode has to customerCode (replacing an older one).
 */
public class CustomerRelationCheckRequest extends BaseHttpTask {

    private String customerCode;
    private String relationCustomerCode;
    private String relationCode;

    public CustomerRelationCheckRequest(String customerCode, String relationCustomerCode, String relationCode) {
        this.customerCode = customerCode;
        this.relationCustomerCode = relationCustomerCode;
        this.relationCode = relationCode;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/saveRelation";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // All three values are sent even when null. The base paging parameters follow them.
        params.add(new NameValuePair("customerCode", customerCode));
        params.add(new NameValuePair("relationCustomerCode", relationCustomerCode));
        params.add(new NameValuePair("relationCode", relationCode));
        super.addPagingParams(params);
    }
}
