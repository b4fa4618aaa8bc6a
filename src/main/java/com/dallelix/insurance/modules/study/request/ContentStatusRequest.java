/*
 * Posts whichever StudyRequest fields were set to /study/collect.
 */
package com.dallelix.insurance.modules.study.request;

/**
 * Collects the content.
 */
public class ContentStatusRequest extends StudyRequest {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/study/collect";
    }
}
