/*
 * Implements StudyDataApi on top of BaseService: each method builds one request object, copies its
 * arguments into it, in some cases names the class the response should be read into, and passes it
 * with the caller's callback to the inherited post. The label, video-detail and two study-list
 * requests name a response type (LableInfo, VideoInfo, StudyInfo); the channel-news, content,
 * status and record requests set none. init only delegates to the base class, and StudyModule
 * calls it once right after construction.
 */
package com.dallelix.insurance.modules.study.data;

import android.content.Context;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.study.request.ChannelNewsRequest;
import com.dallelix.insurance.modules.study.request.ContentRequest;
import com.dallelix.insurance.modules.study.request.ContentStatusRequest;
import com.dallelix.insurance.modules.study.request.LableListRequest;
import com.dallelix.insurance.modules.study.request.LoadChannelNewsRequest;
import com.dallelix.insurance.modules.study.request.StudyInfoPageRequest;
import com.dallelix.insurance.modules.study.request.StudyListRequest;
import com.dallelix.insurance.modules.study.request.SubmitStudyRecordRequest;
import com.dallelix.insurance.modules.study.request.VideoDetailRequest;
import com.dallelix.insurance.modules.study.jsonbean.LableInfo;
import com.dallelix.insurance.modules.study.jsonbean.StudyInfo;
import com.dallelix.insurance.modules.study.jsonbean.VideoInfo;

import java.util.List;

public class StudyDataControl extends BaseService implements StudyDataApi {
    @Override
    public void init(Context context, AppModule module) {
        super.init(context, module);
    }

    @Override
    public void getChannelNews(String categorId, int pageIndex, int pageSize,
                               ModuleDataControl.RequestCallback callback) {
        // Takes the same inputs as loadChannelNews but builds a different request class.
        ChannelNewsRequest request = new ChannelNewsRequest();
        request.setPageSize(pageSize);
        request.setPageIndex(pageIndex);
        request.setCategoryId(categorId);
        post(request, callback);
    }

    @Override
    public void getLableList(String categoryId, String type, ModuleDataControl.RequestCallback callback) {
        LableListRequest request = new LableListRequest();
        request.setCategoryId(categoryId);
        request.setType(type);
        // ChannelActivity casts this result to LableInfo, so this type and that cast must stay in
        // step.
        request.setResponseType(LableInfo.class);
        post(request, callback);
    }

    @Override
    public void loadChannelNews(String categorId, int pageIndex, int pageSize,
                                ModuleDataControl.RequestCallback callback) {

        // ChannelActivity casts the data from this call to a list of NewsInfo.
        LoadChannelNewsRequest request = new LoadChannelNewsRequest();
        request.setCategoryId(categorId);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        post(request, callback);
    }

    @Override
    public void loadStudyList(String categorId, int pageIndex, int pageSize,
                              ModuleDataControl.RequestCallback callback) {
        StudyListRequest request = new StudyListRequest();
        request.setCategoryId(categorId);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setResponseType(StudyInfo.class);
        post(request, callback);
    }


    @Override
    public void getVideoDetail(String contentId, ModuleDataControl.RequestCallback callback) {
        // StudyUtil casts the returned data to VideoInfo and reads its url and title.
        VideoDetailRequest request = new VideoDetailRequest();
        request.setContentId(contentId);
        request.setResponseType(VideoInfo.class);
        post(request, callback);
    }

    @Override
    public void loadContent(String contentId, ModuleDataControl.RequestCallback callback) {
        // StudyUtil checks only the error code of this call before asking for the video detail.
        ContentRequest request = new ContentRequest();
        request.setContentId(contentId);
        post(request, callback);
    }

    @Override
    public void loadContentStatus(String contentId, ModuleDataControl.RequestCallback callback) {
        ContentStatusRequest request = new ContentStatusRequest();
        request.setContentId(contentId);
        post(request, callback);
    }

    @Override
    public void submitStudyRecord(String contentId, String studyTimes, List<String> studytimesIds,
                                  ModuleDataControl.RequestCallback callback) {
        SubmitStudyRecordRequest request = new SubmitStudyRecordRequest();
        // studyTimes goes into the type field and studytimesIds into the list field.
        request.setList(studytimesIds);
        request.setType(studyTimes);
        request.setContentId(contentId);
        post(request, callback);
    }

    @Override
    public void loadStudyInfoPage(String categoryId, int currentPage, int
            pageSize, final ModuleDataControl.RequestCallback callback) {
        StudyInfoPageRequest request = new StudyInfoPageRequest();
        request.setPageSize(pageSize);
        // currentPage is sent as the page index.
        request.setPageIndex(currentPage);
        request.setCategoryId(categoryId);
        request.setResponseType(StudyInfo.class);
        post(request, callback);
    }
}
