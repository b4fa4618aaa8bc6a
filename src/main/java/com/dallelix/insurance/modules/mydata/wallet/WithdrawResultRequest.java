/*
 * Carries out a withdrawal at "/wallet/withdraw". The string given to setDate is sent as
 * applicationId.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 提现: date carries the applicationId of the pre-withdraw
 */
public class WithdrawResultRequest extends BaseHttpTask {

    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/wallet/withdraw";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        // The pre-withdraw reply supplies this id, so this request only makes sense after
        // PreWithdrawRequest succeeds.
        nvps.add(new NameValuePair("applicationId", date));
        super.addPagingParams(nvps);
    }
}
