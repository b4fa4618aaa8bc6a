/*
 * Sends a sign-in call to /indexSign/indexSign with only the base class's parameters and leaves
 * response handling to BaseHttpTask.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 签到
 */
public class IndexSignRequest extends BaseHttpTask {


    public IndexSignRequest() {
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/indexSign/indexSign";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        super.addPagingParams(params);
    }
}
