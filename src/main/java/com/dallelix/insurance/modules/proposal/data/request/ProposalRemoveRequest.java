/*
 * Marks a plan's appointment as called via "/applyProgress/updateAppointment", posting the plan id
 * and the appointment index.
 */
package com.dallelix.insurance.modules.proposal.data.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * Marks a plan's appointment as called: id is the plan id, type the appointment's index.
 */
public class ProposalRemoveRequest extends BaseHttpTask {

    private String id;
    private int type;

    public ProposalRemoveRequest(String id, int type) {
        this.id = id;
        this.type = type;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/applyProgress/updateAppointment";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("id", id));
        // The index is sent as its decimal string, so 2 becomes "2".
        params.add(new NameValuePair("type", String.valueOf(type)));
        super.addPagingParams(params);
    }
}
