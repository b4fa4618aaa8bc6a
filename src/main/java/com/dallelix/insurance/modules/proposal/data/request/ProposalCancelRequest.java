/*
 * Abolishes a plan by posting planId and applyId to "/applyProgress/cancelPlan".
 */
package com.dallelix.insurance.modules.proposal.data.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * Abolishes a plan.
 */
public class ProposalCancelRequest extends BaseHttpTask {

    public String planId;
    public String applyId;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/applyProgress/cancelPlan";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // Both public fields must be assigned before the task runs; they are read only here.
        params.add(new NameValuePair("planId", planId));
        params.add(new NameValuePair("applyId", applyId));
        super.addPagingParams(params);
    }
}
