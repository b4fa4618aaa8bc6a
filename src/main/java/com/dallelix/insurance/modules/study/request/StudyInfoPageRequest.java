package com.dallelix.insurance.modules.study.request;

/**
 * The collected contents whose title holds the keyword sent as categoryId.
 */
public class StudyInfoPageRequest extends StudyRequest {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/study/searchCollection";
    }
}
