/*
 * Posts one page query for the proposal list and turns the response data into a list of
 * ProposalEntry objects. The paging fields are read when the request is built, and the parsed list
 * becomes the result that ProposalDataModule.observeProposals emits.
 */
package com.dallelix.insurance.modules.proposal.data.request;

import android.text.TextUtils;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.proposal.entry.ProposalEntry;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProposalListRequest extends BaseHttpTask {

    public int pageNum;
    /**
     * Used only when the caller does not set it; ProposalDataModule.loadProposals always does.
     */
    public int pageSize = 10;
    private int tabId = 6;

    public String name;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/applyProgress/queryList";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        Map object = new HashMap();
        object.put("tabId", tabId);
        object.put("pageSize", pageSize);
        object.put("pageNum", pageNum);
        // An empty or null name leaves the key out, so the server gets no name filter. For
        // example, pageNum 2, pageSize 20 and no name send {"tabId":6,"pageSize":20,"pageNum":2}.
        if(!TextUtils.isEmpty(name)){
            object.put("name", name);
        }
        // All query parameters are sent as one JSON value under "id"
        JSONObject jo = new JSONObject(object);
        params.add(new NameValuePair("id", jo.toString(), 3));
        super.addPagingParams(params);
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        super.parseResponse(response);
        // Runs after the base parsing so that the base class fills in the data string first; the
        // parsed list then replaces the result.
        response.setResult(ProposalEntry.arrayProposalEntryFromData((String) response.getData()));
    }
}
