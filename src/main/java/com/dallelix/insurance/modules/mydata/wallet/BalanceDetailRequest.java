/*
 * Queries the wallet balance detail endpoint with a type and month filter, then turns the string
 * body into a List of YuEInfo. The three overrides supply BaseHttpTask with the endpoint path, the
 * request parameters and the parsing step.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.mydata.jsonbean.YuEInfo;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

/**
 * 钱包
 */
public class BalanceDetailRequest extends BaseHttpTask {

    /**
     * Both filters are optional; addPagingParams substitutes defaults when they are left null.
     */
    private String detailType;
    private String detailMonth;

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public void setDetailMonth(String detailMonth) {
        this.detailMonth = detailMonth;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/wallet/getBalanceDetail";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
      	
      	// A null type is sent as "0" and a null month as an empty string, so both keys are always
      	// present.
      	String nvp_detailType = detailType!=null?this.detailType: "0";
        nvps.add(new NameValuePair("detailType", nvp_detailType));
      	
      	String nvp_detailMonth = detailMonth!=null?this.detailMonth: "";
        nvps.add(new NameValuePair("detailMonth", nvp_detailMonth));
      // The base paging parameters are appended after the two filters.
      super.addPagingParams(nvps);
    }

    @Override
    protected void parseResponse(ApiResponse resultEntity) throws JSONException {
        super.parseResponse(resultEntity);
        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise drop, so the parser receives the full List of YuEInfo type.
        Type types = new TypeToken<List<YuEInfo>>() {
        }.getType();
        // Runs after the base parse and casts the data to a JSON string at that point; the parsed
        // list then replaces it on the same response object.
        resultEntity.setData(JsonUtils.fromJson((String) resultEntity.getData(), types));
    }

}
