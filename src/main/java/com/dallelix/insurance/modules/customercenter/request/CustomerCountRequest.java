package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;

/**
 * The number of customers whose birthday comes within 30 days.
 */
public class CustomerCountRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/countBirthdays";
    }
}
