/*
 * Holds the three period lists of one collected or viewed response; each getter returns its list
 * itself, which can be null.
 */
package com.dallelix.insurance.modules.study.jsonbean;

import java.util.List;

/**
 * Collected or viewed contents in three periods, newest first.
 */
public class StudyInfo {
    private List<StudyDTO> weekList;
    private List<StudyDTO> threemonthList;
    private List<StudyDTO> threeMonthListAgo;

    public List<StudyDTO> getWeekList() {
        return weekList;
    }

    public List<StudyDTO> getThreemonthList() {
        return threemonthList;
    }

    public List<StudyDTO> getThreeMonthListAgo() {
        return threeMonthListAgo;
    }
}
