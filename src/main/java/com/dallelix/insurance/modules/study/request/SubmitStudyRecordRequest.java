package com.dallelix.insurance.modules.study.request;

/**
 * Removes the listed contents: type "1" from the collection, contentId "1" from the history.
 */
public class SubmitStudyRecordRequest extends StudyRequest {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/study/submitRecord";
    }
}
