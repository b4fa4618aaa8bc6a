/*
 * Fetches the common occupations from "/occupation/common" with no extra parameters.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;

/**
 * 常用职业
 */
public class OverviewRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/occupation/common";
    }
}
