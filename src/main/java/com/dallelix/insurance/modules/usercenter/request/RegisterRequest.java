/*
 * Sends five public fields, which callers fill in directly before posting, to /user/findPwd.
 */
package com.dallelix.insurance.modules.usercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 找回密码: sets a new password once the SMS code sent to the account's phone checks out
 */
public class RegisterRequest extends BaseHttpTask {

    public String staffNo, password, mobile, verifyCode, idCardNo;

    @Override
    protected String buildUrl(String domain) {
        return domain + "/user/findPwd";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        // Every field is added even when unset, in which case its value is null; the order here is
        // the order of the parameters.
        nvps.add(new NameValuePair("staffNo", staffNo));
        nvps.add(new NameValuePair("mobile", mobile));
        nvps.add(new NameValuePair("verifyCode", verifyCode));
        nvps.add(new NameValuePair("password", password));
        nvps.add(new NameValuePair("idCardNo", idCardNo));
        super.addPagingParams(nvps);
    }
}
