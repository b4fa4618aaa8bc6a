/*
 * Supplies only the /user/pushMessage URL; parameters and response handling come from
 * BaseHttpTask.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.dallelix.insurance.modulebase.BaseHttpTask;

/**
 * 推送广播
 */
public class PushMessageRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/user/pushMessage";
    }

}
