/*
 * Declares the study module's server calls; each takes its inputs plus a RequestCallback that
 * receives the outcome. StudyDataControl implements it, and callers get it by casting the data
 * control looked up under "study".
 */
package com.dallelix.insurance.modules.study.data;

import com.dallelix.insurance.modulebase.ModuleDataControl;

import java.util.List;

public interface StudyDataApi {

    void getChannelNews(String categorId, int pageIndex, int pageSize, ModuleDataControl.RequestCallback callback);

    void loadChannelNews(String categorId, int pageIndex, int pageSize, ModuleDataControl.RequestCallback callback);

    void loadStudyList(String categorId, int pageIndex, int pageSize, ModuleDataControl.RequestCallback callback);

    void getVideoDetail(String contentId, ModuleDataControl.RequestCallback callback);

    void loadContent(String contentId, ModuleDataControl.RequestCallback callback);

    void loadContentStatus(String contentId, ModuleDataControl.RequestCallback callback);

    /**
     * In StudyDataControl, studyTimes is sent as the request's type and studytimesIds as its list.
     */
    void submitStudyRecord(String contentId, String studyTimes, List<String> studytimesIds,
                           ModuleDataControl.RequestCallback callback);

    void loadStudyInfoPage(String categoryId, int currentPage, int
            pageSize, final ModuleDataControl.RequestCallback callback);

    /**
     * The parameter order is category first, then type.
     */
    void getLableList(String categoryId, String type, ModuleDataControl.RequestCallback callback);
}
