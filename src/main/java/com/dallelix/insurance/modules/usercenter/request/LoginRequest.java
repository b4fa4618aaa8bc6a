/*
 * Password login: sends loginName, password and captcha to /user/login. parseResponse then wraps
 * the raw response string into a UserAccount together with the credentials that were sent.
 */
package com.dallelix.insurance.modules.usercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserAccount;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 登录接口请求
 */
public class LoginRequest extends BaseHttpTask {

    public String loginName, password, captcha;

    @Override
    protected String buildUrl(String domain) {
        return domain + "/user/login";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        nvps.add(new NameValuePair("loginName", loginName));
        // The server parameter names differ from the fields: password goes out as passWord and
        // captcha as imgCode.
        nvps.add(new NameValuePair("passWord", password));
        nvps.add(new NameValuePair("imgCode", captcha));
        super.addPagingParams(nvps);
    }

    @Override
    protected void parseResponse(ApiResponse response) {
        String data = (String) response.getData();
        // The raw data string takes the fourth constructor slot, the same slot that
        // LoginByMobileRequest fills with the token.
        UserAccount model = new UserAccount(loginName, password, null, data);
        response.setData(model);
    }

}
