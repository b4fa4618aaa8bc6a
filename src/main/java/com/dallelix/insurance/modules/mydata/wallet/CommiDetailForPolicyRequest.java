/*
 * Queries per-policy commission details filtered by state and query date, then replaces the
 * response string with a parsed List of CommiDetailForPolicyInfo. The overrides give BaseHttpTask
 * its endpoint path, its parameters and the parsing step, in the same pattern as
 * BalanceDetailRequest.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.mydata.jsonbean.CommiDetailForPolicyInfo;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

/**
 * 钱包
 */
public class CommiDetailForPolicyRequest extends BaseHttpTask {

    private String state;
    private String queryDate;

    public void setState(String state) {
        this.state = state;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/wallet/getCommiDetailForPolicy";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
      	
      	// Unlike BalanceDetailRequest, both missing values default to an empty string, so an unset
      	// state is sent as "" rather than "0".
      	String nvp_state = state!=null?this.state: "";
        nvps.add(new NameValuePair("state", nvp_state));
      	
      	String nvp_queryDate = queryDate!=null?this.queryDate: "";
        nvps.add(new NameValuePair("queryDate", nvp_queryDate));
      // The base paging parameters follow the two filters.
      super.addPagingParams(nvps);
    }

    @Override
    protected void parseResponse(ApiResponse resultEntity) throws JSONException {
        super.parseResponse(resultEntity);
        // TypeToken captures the full generic list type, so each element is built as a
        // CommiDetailForPolicyInfo.
        Type types = new TypeToken<List<CommiDetailForPolicyInfo>>() {
        }.getType();
        // Depends on the base parse running first and leaving the data as a JSON string.
        resultEntity.setData(JsonUtils.fromJson((String) resultEntity.getData(), types));
    }

}
