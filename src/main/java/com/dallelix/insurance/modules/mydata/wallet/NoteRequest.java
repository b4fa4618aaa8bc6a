/*
 * Updates the head image at "/user/updateHeadImg". The string given to setDate is sent as
 * imgHeader.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 修改头像: date carries the uploaded image
 */
public class NoteRequest extends BaseHttpTask {

    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/user/updateHeadImg";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        // Whatever setDate stored goes out under imgHeader; it must be set before the task runs.
        nvps.add(new NameValuePair("imgHeader", date));
        super.addPagingParams(nvps);
    }
}
