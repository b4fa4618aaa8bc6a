/*
 * Requests the app configuration from baseUrl plus /data/appconfig, adds no parameters beyond what
 * the base addPagingParams adds, and leaves response handling to BaseHttpTask.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * app配置
 */
public class AppConfigRequest extends BaseHttpTask {


    public AppConfigRequest() {
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/data/appconfig";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        super.addPagingParams(params);
    }

}
