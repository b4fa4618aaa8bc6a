/*
 * Fetches the bound bank card from "/wallet/bankCard" with no extra parameters.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;

/**
 * 已绑定的银行卡
 */
public class BankCardRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/wallet/bankCard";
    }
}
