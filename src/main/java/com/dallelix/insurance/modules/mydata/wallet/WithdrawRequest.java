/*
 * Fetches the withdrawal fees and limits from "/wallet/withdrawInfo" with no extra parameters.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;

/**
 * 提现额度、手续费及限额
 */
public class WithdrawRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/wallet/withdrawInfo";
    }
}
