/*
 * Opens a study item's detail screen for a host activity, choosing the screen by content type.
 * Video and audio items start their own activities with request code ACTION_READ. Article items go
 * through two requests, loadContent and then getVideoDetail, whose result is kept in videoInfo and
 * handed to ArticleNavigator. The data control is fetched in startActivityForDetail, so that call
 * must come before intentNext, read or getDetailData. Each callback reports itself cancelled once
 * the host activity is finishing or destroyed.
 */
package com.dallelix.insurance.modules.study;

import android.app.Activity;
import android.content.Intent;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.study.activity.StudyAudioActivity;
import com.dallelix.insurance.modules.study.activity.StudyVideoActivity;
import com.dallelix.insurance.modules.study.activity.adapter.NewsAdapter;
import com.dallelix.insurance.modules.study.data.StudyDataApi;
import com.dallelix.insurance.modules.study.jsonbean.VideoInfo;
import com.dallelix.insurance.util.ArticleNavigator;

public class StudyUtil extends ActivityBase {

    /**
     * Request code for both detail screens; ChannelActivity reloads its news when a result with
     * this code comes back.
     */
    public static int ACTION_READ = 100;
    public static int PDF_REQUEST_CODE = 20000;
    StudyDataApi dataControl;

    private Activity activity;
    private VideoInfo videoInfo;

    public StudyUtil(Activity activity) {
        this.activity = activity;
    }

    public void startActivityForDetail(String contentId, String type) {
        // Looked up by the same name that StudyModule.getModuleName returns.
        dataControl = (StudyDataApi) HQAppManager.getModuleDataControl("study");
        intentNext(contentId, type);
    }

    public void intentNext(String contentId, String type) {
        // articles are loaded and opened here; video and audio open their own screens
        if (type.equals(NewsAdapter.TYPE_ARTICLE)) {
            read(contentId);
        } else if (type.equals(NewsAdapter.TYPE_VIDEO)) {
            Intent intent = new Intent(activity, StudyVideoActivity.class);
            intent.putExtra("contentId", contentId);
            activity.startActivityForResult(intent, ACTION_READ);
        } else {
            Intent intent = new Intent(activity, StudyAudioActivity.class);
            intent.putExtra("contentId", contentId);
            activity.startActivityForResult(intent, ACTION_READ);
        }
    }

    public void getDetailData(String contentId) {
        dataControl.getVideoDetail(contentId, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int errorCode, String msg, Object data, Object extra) {
                // On error nothing is opened and the failure is dropped silently.
                if (errorCode != 0) {
                    return;
                }
                videoInfo = (VideoInfo) data;
                // A null payload becomes an empty VideoInfo, so intentForPDFNext still has an
                // object to read.
                if (videoInfo == null) {
                    videoInfo = new VideoInfo();
                }
                intentForPDFNext();
            }

            @Override
            public boolean isCancelled() {
                return activity.isFinishing() || activity.isDestroyed();
            }
        });
    }

    public void read(final String contentId) {
        dataControl.loadContent(contentId, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int errorCode, String msg, Object data, Object extra) {
                if (errorCode != 0) {
                    return;
                }
                // The loaded content is not used here; a successful load only gates the detail
                // request.
                getDetailData(contentId);
            }

            @Override
            public boolean isCancelled() {
                return activity.isFinishing() || activity.isDestroyed();
            }
        });
    }

    /**
     * Reads videoInfo as getDetailData left it, so this runs only after that request has
     * succeeded.
     */
    public void intentForPDFNext() {
        ArticleNavigator.open(activity, videoInfo.getUrl(),
                null, videoInfo.getTitle(), videoInfo);
    }

}
