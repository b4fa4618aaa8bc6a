/*
 * Fetches the account info from "/user/accountInfo" with only the base task's parameters.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;

/**
 * 个人账户信息
 */
public class AccountRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/user/accountInfo";
    }
}
