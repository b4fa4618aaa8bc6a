/*
 * Asks the server for a captcha for a phone number: it sends phoneNo to /user/getCaptcha on the
 * given domain, followed by the base task's paging parameters.
 */
package com.dallelix.insurance.modules.usercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 获取验证码
 */

public class GetCaptchaRequest extends BaseHttpTask {

    /**
     * Must be set before the task runs; it is copied into the parameter list when addPagingParams
     * is called.
     */
    public String phoneNo;

    @Override
    protected String buildUrl(String domain) {
        return domain + "/user/getCaptcha";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        nvps.add(new NameValuePair("phoneNo", phoneNo));
        super.addPagingParams(nvps);
    }

}
