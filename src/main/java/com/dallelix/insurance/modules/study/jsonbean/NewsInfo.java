package com.dallelix.insurance.modules.study.jsonbean;

import java.util.List;

/**
 * The contents of one category.
 */
public class NewsInfo {
    private List<StudyDTO> value;

    public List<StudyDTO> getValue() {
        return value;
    }
}
