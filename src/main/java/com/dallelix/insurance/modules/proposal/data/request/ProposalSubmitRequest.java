/*
 * Copies a plan by posting planId and applyId to "/applyProgress/copyPlan"; the reply value is the
 * new plan id.
 */
package com.dallelix.insurance.modules.proposal.data.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * Copies a plan; the reply value is the new plan id.
 */
public class ProposalSubmitRequest extends BaseHttpTask {

    public String planId;
    public String applyId;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/applyProgress/copyPlan";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // Both fields are public and must be assigned before the task builds its parameters.
        params.add(new NameValuePair("planId", planId));
        params.add(new NameValuePair("applyId", applyId));
        super.addPagingParams(params);
    }
}
