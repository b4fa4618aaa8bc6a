/*
 * Posts a customerRelationId to /customer/deleteRelation, removing that relation, with the base
 * paging parameters appended.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * Removes one relation between two customers.
 */
public class CustomerCheckRequest extends BaseHttpTask {

    private String customerRelationId;

    public CustomerCheckRequest(String customerRelationId) {
        this.customerRelationId = customerRelationId;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/deleteRelation";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // The id is sent as given; a null id still produces the parameter.
        params.add(new NameValuePair("customerRelationId", customerRelationId));
        super.addPagingParams(params);
    }
}
