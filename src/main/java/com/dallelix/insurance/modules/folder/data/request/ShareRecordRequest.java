/*
 * Sends the four share fields as form parameters to the poster share-record endpoint.
 * FolderRepository.postShareRecord fills the public fields before posting.
 */
package com.dallelix.insurance.modules.folder.data.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * Records that the agent shared a poster.
 */
public class ShareRecordRequest extends BaseHttpTask {

    public String staffNo;
    public String type;
    public String subType;
    public String adId;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/poster/shareRecord";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // All four are added even when null, and super runs afterwards, so these come first in the
        // list.
        params.add(new NameValuePair("staffNo", staffNo));
        params.add(new NameValuePair("type", type));
        params.add(new NameValuePair("subType", subType));
        params.add(new NameValuePair("adId", adId));
        super.addPagingParams(params);
    }
}
