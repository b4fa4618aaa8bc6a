/*
 * Asks the server to send an SMS: it sends staffNo and phoneNo to /user/sendSms on the given
 * domain, then appends the base task's paging parameters.
 */
package com.dallelix.insurance.modules.usercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 发送短信
 */

public class SendSmsRequest extends BaseHttpTask {

    public String staffNo;
    public String phoneNo;

    @Override
    protected String buildUrl(String domain) {
        return domain + "/user/sendSms";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        // Both fields are added as they are, so an unset field is passed on as null.
        nvps.add(new NameValuePair("staffNo", staffNo));
        nvps.add(new NameValuePair("phoneNo", phoneNo));
        super.addPagingParams(nvps);
    }

}
