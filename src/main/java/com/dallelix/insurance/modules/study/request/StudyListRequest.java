package com.dallelix.insurance.modules.study.request;

/**
 * The collected (categoryId "collection") or viewed ("history") contents.
 */
public class StudyListRequest extends StudyRequest {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/study/studyList";
    }
}
