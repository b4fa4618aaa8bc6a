package com.dallelix.insurance.modules.study.request;

/**
 * Counts a read of the content and puts it into the history.
 */
public class ContentRequest extends StudyRequest {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/study/read";
    }
}
