/*
 * Submits a withdrawal application to "/wallet/preWithdraw", sending the five fields of a
 * PreWithdrawInfo. setInfo must be called before the task builds its parameters.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.mydata.jsonbean.PreWithdrawInfo;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 提交提现申请; the reply carries the applicationId
 */
public class PreWithdrawRequest extends BaseHttpTask {

    private PreWithdrawInfo info;

    public void setInfo(PreWithdrawInfo info) {
        this.info = info;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/wallet/preWithdraw";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        // The fields are read when the parameters are built, not when setInfo is called, so edits
        // to info made in between are sent. The last one goes under the key back_account, matching
        // the info field.
        nvps.add(new NameValuePair("amount", info.amount));
        nvps.add(new NameValuePair("fee", info.fee));
        nvps.add(new NameValuePair("feeType", info.feeType));
        nvps.add(new NameValuePair("bankCode", info.bankCode));
        nvps.add(new NameValuePair("back_account", info.back_account));
        super.addPagingParams(nvps);
    }
}
