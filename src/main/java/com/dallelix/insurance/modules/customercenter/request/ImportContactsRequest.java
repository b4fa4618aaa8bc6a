/*
 * Sends a list of device contacts to /customer/importContacts. The list is passed in the
 * constructor and serialized as JSON under the name contacts.
 */
package com.dallelix.insurance.modules.customercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.widget.fragment.contacts.Contacts;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * Adds a customer for each contact ({name, phone}).
 */
public class ImportContactsRequest extends BaseHttpTask {

    private List<Contacts> contacts;

    public ImportContactsRequest(List<Contacts> contacts) {
        this.contacts = contacts;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/customer/importContacts";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // A null list is passed straight to Gson, and the base paging parameters follow it.
        params.add(new NameValuePair("contacts", JsonUtils.gson.toJson(contacts), 2));
        super.addPagingParams(params);
    }
}
