/*
 * Changes the password at /user/modifyPwd by sending the old and new passwords and the
 * loginByMobile flag. addHeaders appends a token header only when one is set, and response parsing
 * is left entirely to the base task.
 */
package com.dallelix.insurance.modules.usercenter.request;

import android.text.TextUtils;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

import org.json.JSONException;

/**
 * 修改密码
 */

public class ModifyPasswordRequest extends BaseHttpTask {

    public String oldPassword, newPassword;
    public boolean loginByMobile;
    public String token;


    @Override
    protected  String buildUrl(String domain) {
        return domain + "/user/modifyPwd";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        nvps.add(new NameValuePair("oldPassword", oldPassword));
        nvps.add(new NameValuePair("newPassword", newPassword));
        // String.valueOf turns the flag into the text "true" or "false".
        nvps.add(new NameValuePair("loginByMobile", String.valueOf(loginByMobile)));
        super.addPagingParams(nvps);
    }

    @Override
    protected void addHeaders(List<NameValuePair> headers) {
        // Base headers are added first, and the token header is appended after them.
        super.addHeaders(headers);
        // A null or empty token adds no header at all, so the request relies on whatever the base
        // headers carry.
        if (!TextUtils.isEmpty(token)) {
            headers.add(new NameValuePair("token", token));
        }
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        // Only delegates, so the response keeps whatever the base class produces.
        super.parseResponse(response);
    }
}
