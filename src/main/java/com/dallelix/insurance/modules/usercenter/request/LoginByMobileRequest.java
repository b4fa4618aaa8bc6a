/*
 * Logs in with a mobile number and verification code at /user/loginByMobile, sending mobile,
 * verifyCode and channel. After the call, parseResponse replaces the raw response data with a
 * UserAccount built from the returned JSON.
 */
package com.dallelix.insurance.modules.usercenter.request;

import com.dallelix.insurance.modules.usercenter.jsonbean.UserAccount;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */

public class LoginByMobileRequest extends BaseHttpTask {

    public String mobile, verifyCode;
    public String channel;

    @Override
    protected String buildUrl(String domain) {
        return domain + "/user/loginByMobile";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        nvps.add(new NameValuePair("mobile", mobile));
        nvps.add(new NameValuePair("verifyCode", verifyCode));
        nvps.add(new NameValuePair("channel", channel));
        super.addPagingParams(nvps);
    }

    @Override
    protected void parseResponse(ApiResponse response) {
        UserAccount model = null;
        try {
            // The response data is expected to be a JSON object string; optString reads agentCode
            // and token without throwing when a key is absent.
            JSONObject data = new JSONObject((String) response.getData());
            // No password is known in this flow, so null takes its place; the mobile number comes
            // from the request field, not the response.
            model = new UserAccount(data.optString("agentCode"), null, mobile, data.optString("token"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable data still yields a default UserAccount, so callers always receive a
            // UserAccount, never the raw string.
            model = new UserAccount();
        }
        response.setData(model);
    }
}
