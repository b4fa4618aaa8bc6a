/*
 * Posts one task id, given to the constructor, to /mission/completeShare. It is added as taskId
 * ahead of the parameters the base task adds.
 */
package com.dallelix.insurance.modules.taskcenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * Reports a successful WeChat share, which finishes the share task.
 */
public class CompleteShareRequest extends BaseHttpTask {
    private String taskId;

    public CompleteShareRequest(String taskId) {
        this.taskId = taskId;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/mission/completeShare";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        params.add(new NameValuePair("taskId", taskId));
        super.addPagingParams(params);
    }
}
