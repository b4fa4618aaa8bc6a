/*
 * Asks /user/checkAccount for the login channels of the given account and returns them as
 * ChannelInfo objects.
 */
package com.dallelix.insurance.modules.usercenter.request;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.usercenter.jsonbean.ChannelInfo;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * 查询账号的登录渠道
 */
public class CheckAccountRequest extends BaseHttpTask {

    private String account;

    public CheckAccountRequest(String account) {
        this.account = account;
    }

    @Override
    protected String buildUrl(String domain) {
        return domain + "/user/checkAccount";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        nvps.add(new NameValuePair("account", account));
        super.addPagingParams(nvps);
    }

    @Override
    protected void parseResponse(ApiResponse response) {
        // Replaces the raw JSON string in data with the parsed List of ChannelInfo, so callers
        // read the list from getData; super.parseResponse is not called here.
        response.setData(JsonUtils.fromJson((String) response.getData(), new TypeToken<List<ChannelInfo>>() {
        }.getType()));
    }
}
