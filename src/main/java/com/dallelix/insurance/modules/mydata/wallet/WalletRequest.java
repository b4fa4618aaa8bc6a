/*
 * Fetches the wallet summary from "/wallet/info" with no extra parameters.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;

/**
 * 钱包
 */
public class WalletRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/wallet/info";
    }
}
