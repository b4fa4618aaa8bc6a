/*
 * Sends or checks an SMS code for a mobile number. The endpoint is chosen from whether a code was
 * set.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 短信验证码: without a code it sends one to the mobile, with a code it checks it
 */
public class SmsCodeRequest extends BaseHttpTask {

    private String mobile;
    private String code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        // With only setMobile called, the URL ends in "/wallet/sendSmsCode". Once
        // setCode("123456") is called, the same task goes to "/wallet/checkSmsCode".
        return baseUrl + (code == null ? "/wallet/sendSmsCode" : "/wallet/checkSmsCode");
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        nvps.add(new NameValuePair("mobile", mobile));
        // The code pair is added in both cases, carrying null when the code is only being sent.
        nvps.add(new NameValuePair("code", code));
        super.addPagingParams(nvps);
    }
}
