/*
 * Sends a phone number and a group code as form parameters to the group income endpoint.
 */
package com.dallelix.insurance.modules.income.data.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 团队收益 of the group (empty code: the agent's own top group)
 */
public class GroupIncomeQuery extends BaseHttpTask {

    private String uPhone;
    private String groupCode;

    public GroupIncomeQuery(String uPhone, String groupCode) {
        this.uPhone = uPhone;
        this.groupCode = groupCode;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/income/groupIncome";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("uPhone", uPhone));
        // A null code would be added as well; GroupIncomePresenter passes "" instead when it has
        // no group.
        params.add(new NameValuePair("groupCode", groupCode));
        super.addPagingParams(params);
    }
}
