/*
 * Fetches notification messages from /notify/messages and returns them wrapped in a MessagesData.
 * MessagesData serves as both the container and the element type. The parsed list of MessagesData
 * objects is stored on a fresh MessagesData through setMessageData.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modules.appmain.jsonbean.MessagesData;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

/**
 * 消息通知
 */
public class MessagesRequest extends BaseHttpTask {


    public MessagesRequest() {
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/notify/messages";
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        super.parseResponse(response);
        MessagesData messagesData= new MessagesData();
        /**
         * 消息通知
         */
        Type messageData = new TypeToken<List<MessagesData>>() {
        }.getType();
        // Because of the cast, getData must already be a String that holds the array text.
        List<MessagesData> messageDataList = JsonUtils.fromJson((String) response.getData(), messageData);
        messagesData.setMessageData(messageDataList);

        response.setResult(messagesData);
    }
}
