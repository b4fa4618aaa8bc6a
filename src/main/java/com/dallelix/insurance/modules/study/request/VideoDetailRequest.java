package com.dallelix.insurance.modules.study.request;

/**
 * The detail of one content.
 */
public class VideoDetailRequest extends StudyRequest {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/study/detail";
    }
}
