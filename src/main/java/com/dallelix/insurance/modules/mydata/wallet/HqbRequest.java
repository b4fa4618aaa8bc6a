/*
 * Sends a BaseHttpTask to the wallet's /wallet/hqb path under the base URL; only the URL is
 * overridden here.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;

/**
 * HQ币余额及明细
 */
public class HqbRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/wallet/hqb";
    }
}
