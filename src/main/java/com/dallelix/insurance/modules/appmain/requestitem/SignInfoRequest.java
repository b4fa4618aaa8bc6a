/*
 * Requests sign-in information from /indexSign/signInfo, sends only the base class's parameters,
 * and relies on BaseHttpTask to handle the response.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 签到信息
 */
public class SignInfoRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/indexSign/signInfo";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        super.addPagingParams(params);
    }
}
