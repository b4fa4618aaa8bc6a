/*
 * Checks the trade password at "/wallet/validTransPwd". The string given to setDate is what gets
 * sent, under the name transPwd.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 校验交易密码: date carries the password; a wrong one answers {attemptNums}
 */
public class HistoryRequest extends BaseHttpTask {

    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/wallet/validTransPwd";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        // The value stored by setDate is sent under the key transPwd, ahead of the base
        // parameters.
        nvps.add(new NameValuePair("transPwd", date));
        super.addPagingParams(nvps);
    }
}
