package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;

/**
 * The number of guests the agent's activities brought in.
 */
public class CustomerTotalRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/countGuests";
    }
}
