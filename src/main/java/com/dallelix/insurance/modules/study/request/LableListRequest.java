package com.dallelix.insurance.modules.study.request;

/**
 * The tabs of a channel: categoryId is the channel, type the kind of menu.
 */
public class LableListRequest extends StudyRequest {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/study/lableList";
    }
}
