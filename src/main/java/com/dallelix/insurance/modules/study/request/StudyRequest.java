/*
 * Holds four optional fields that callers set before posting and sends all of them as parameters.
 * Each subclass supplies only its path, and two subclasses also parse the reply.
 */
package com.dallelix.insurance.modules.study.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import org.json.JSONArray;

import java.util.List;

/**
 * The study requests: each sends the fields that were set, under the path of its subclass.
 */
public abstract class StudyRequest extends BaseHttpTask {
    private String categoryId;
    private String contentId;
    private String type;
    private List<String> list;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // All four pairs are added even when a field was never set; in that case the value is
        // null.
        params.add(new NameValuePair("categoryId", categoryId));
        params.add(new NameValuePair("contentId", contentId));
        params.add(new NameValuePair("type", type));
        // The list is sent as one JSON array string, for example ["a","b"], or as null when it was
        // not set.
        params.add(new NameValuePair("list", list == null ? null : new JSONArray(list).toString(), 2));
        super.addPagingParams(params);
    }
}
