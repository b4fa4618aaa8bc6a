/*
 * Plays a study course video and shows its trainer, description, upload date, play count and
 * collection state, fetched by content id from the study module's data API. Work is funnelled
 * through a Handler: a load message fetches the details, and a successful fetch posts a refresh
 * message that fills the views. Starting playback, collecting and uncollecting each send their
 * request. On success each one posts a new load, so the screen is redrawn from fresh server data.
 * playCount keeps later refreshes away from the player and the fixed text, so after playback
 * starts only the play count and collection button change.
 */
package com.dallelix.insurance.modules.study.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.study.data.StudyDataApi;
import com.dallelix.insurance.modules.study.jsonbean.VideoInfo;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.HQVideoView;
import com.dallelix.insurance.widget.HomeScrollView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 研习课程展示页面
 */

public class StudyVideoActivity extends ActivityBase implements View.OnClickListener{

    HQVideoView videoView;
    StudyDataApi studyData;

    private ViewGroup titleGroup;
    private TextView nameView;
    private TextView aboutView;
    private TextView introView;
    private SimpleDraweeView avatarView;
    private TextView detailView;
    private TextView readingView;
    private TextView timeView;
    private HomeScrollView scrollView;
    private LinearLayout noDataView;
    private LinearLayout backButton;

    private Context appContext;
    private boolean loaded = false;
    private Handler handler;
    /**
     * Message codes dispatched by StudyVideoHandler; each maps to one method of this activity.
     */
    private final int msgLoad = 0;
    private final int msgRefresh = 1;
    private final int msgRead = 2;
    private final int msgCollect = 3;
    private final int msgCancel = 4;

    /**
     * Read from the "contentId" extra in initData and used for every detail fetch.
     */
    private String contentId = "";
    /**
     * Number of times the player reported prepared; while it is 0, refresh sets the player URL and
     * all the fixed text fields.
     */
    private int playCount = 0;
    /**
     * Null until the first fetch succeeds; refresh replaces a null value with an empty VideoInfo.
     */
    private VideoInfo videoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_video);
        showActionBar(false);

        appContext = getApplicationContext();
        // The no-argument Handler constructor binds to the current thread's looper, so messages
        // posted from request callbacks are handled on the main thread.
        handler = new StudyVideoHandler(this);
        studyData = (StudyDataApi) HQAppManager.getModuleDataControl("study");

        initView();
        initData();
    }

    public void initView(){
        titleGroup = (ViewGroup)findViewById(R.id.title_group);
        // Pushes the overlaid title row down by the status bar height.
        titleGroup.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0,0);

        videoView = (HQVideoView) findViewById(R.id.video_player);
        backButton = (LinearLayout) titleGroup.findViewById(R.id.back);
        nameView = (TextView) findViewById(R.id.name);
        aboutView = (TextView) findViewById(R.id.about);
        introView = (TextView) findViewById(R.id.trainerIntroduction);
        avatarView = (SimpleDraweeView) findViewById(R.id.icon);
        detailView = (TextView) findViewById(R.id.detail);
        timeView = (TextView) findViewById(R.id.creatTime);
        readingView = (TextView) findViewById(R.id.reading);
        scrollView = (HomeScrollView)findViewById(R.id.scrollView);
        noDataView = (LinearLayout)findViewById(R.id.no_data);

        backButton.setOnClickListener(this);
    }

    public void initData(){

        contentId = getIntent().getStringExtra("contentId");

        videoView.initVideo(this);
        // These callbacks keep the overlaid back button in step with the player's controls and
        // start the play counting.
        videoView.setStandardVideoAllCallBack(new HQVideoView.FullscreenCallback() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                ToastUtil.show(appContext,"退出全屏");
            }

            @Override
            public void onCollectionClick() {
                collection();
            }

            @Override
            public void onControlsShown() {
                super.onControlsShown();
                backButton.setVisibility(View.VISIBLE);
                // Also tells the player to show its collection button whenever the controls
                // appear.
                videoView.setNeedShowCollection(true);
            }

            @Override
            public void onControlsHidden() {
                super.onControlsHidden();
                backButton.setVisibility(View.GONE);
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // On a playback error the back button is shown again so the user can still leave.
                backButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                // Each prepare posts a read request for the current item and bumps playCount; the
                // read's success triggers a reload.
                handler.sendEmptyMessage(msgRead);
                playCount ++;
            }

        });

        // The first load goes through the handler, after the player has been set up above.
        handler.sendEmptyMessage(msgLoad);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Decides from the last fetched flag: "1" posts an uncollect, anything else posts a collect.
     */
    public void collection(){
        if (videoInfo.getCollection().equals("1")){
            handler.sendEmptyMessage(msgCancel);
        }else{
            handler.sendEmptyMessage(msgCollect);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onBackPressed so a full-screen player is closed first; other keys
        // return false without reaching the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // Player pause and resume follow the activity lifecycle.
            videoView.onVideoResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onVideoPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases players through a static call rather than through this view alone.
        HQVideoView.releaseAllVideos();
    }

    /**
     * As an inner class it reaches the activity's fields and methods directly; the constructor
     * argument is not kept.
     */
    public class StudyVideoHandler extends Handler{

        public StudyVideoHandler(StudyVideoActivity activity) {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgLoad:
                    getData();
                    break;
                case msgRefresh:
                    refresh();
                    break;
                case msgRead:
                    // The read, collect and cancel messages take the id from videoInfo, not from
                    // contentId.
                    read(videoInfo.getContentId());
                    break;
                case msgCollect:
                    collect(videoInfo.getContentId());
                    break;
                case msgCancel:
                    cancelCollect(videoInfo.getContentId());
                    break;
            }
        }
    }

    /**
     * 课程详情
     */
    public void getData() {
        // The progress dialog is shown before the request and hidden at the start of the callback,
        // on success or failure.
        showProgressDialog(true);
        studyData.getVideoDetail(contentId,new RequestCallback() {
            @Override
            public void onResult(int i, String s, Object o, Object o2) {
                showProgressDialog(false);
                // On failure refresh runs directly: with no earlier data it shows the no-data
                // view, and with earlier data it redraws the old values.
                if (i != 0) {
                    refresh();
                    return;
                }
                videoInfo = (VideoInfo) o;
                // Success is passed through the handler instead of calling refresh directly.
                handler.sendEmptyMessage(msgRefresh);
            }

            @Override
            public boolean isCancelled() {
                return StudyVideoActivity.this.isPageDestroyed();
            }
        });
    }

    public void refresh() {
        if (null==videoInfo) {
            scrollView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            // Besides the no-data view, the player is asked to show its wifi dialog.
            videoView.showWifiDialog();
            // After this assignment the field is no longer null for later calls that read it.
            videoInfo = new VideoInfo();
            ToastUtil.show(appContext, "获取后台服务数据失败");
            return;
        } else {
            scrollView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }

        // Example: the first successful fetch has playCount 0, so the URL, title, trainer and date
        // are set. After the player prepares, playCount is 1, and the reload from read only
        // updates the play-count text and collection button below.
        if (0 == playCount){
            videoView.setUrl(videoInfo.getUrl(), videoInfo.getTitle(), videoInfo.getPic());
            nameView.setText(videoInfo.getTrainerName());
            aboutView.setText(videoInfo.getTitle());
            introView.setText(videoInfo.getTrainerIntroduction());
            avatarView.setImageURI(videoInfo.getTrainerImgHeader());
            detailView.setText(videoInfo.getProfile());
            timeView.setText(DateUtils2.formatMillis("yyyy-MM-dd", videoInfo.getCreatTime()) + "上传");
        }

        readingView.setText(videoInfo.getReading() + "次播放");

        // The collection button reflects the server value from the latest fetch.
        if (videoInfo.getCollection().equals("1")){
            videoView.updateCollectionButton(true);
        }else{
            videoView.updateCollectionButton(false);
        }
    }

    /**
     * 阅读计数
     * @param contentId
     */
    public void read(String contentId) {
        // Records a view of the content; a failure is ignored silently, and a success reloads the
        // details so the play count updates.
        studyData.loadContent(contentId, new RequestCallback() {
            @Override
            public void onResult(int i, String s, Object o, Object o2) {
                if (i != 0) {
                    return;
                }
                handler.sendEmptyMessage(msgLoad);
            }

            @Override
            public boolean isCancelled() {
                return StudyVideoActivity.this.isPageDestroyed();
            }
        });
    }

    /**
     * 研习收藏
     * @param contentId
     */
    public void collect(String contentId) {
        studyData.loadContentStatus(contentId, new RequestCallback() {
            @Override
            public void onResult(int i, String s, Object o, Object o2) {
                if (i != 0) {
                    ToastUtil.show(appContext, "添加收藏失败~");
                    return;
                }
                ToastUtil.show(appContext,"成功添加至“我的收藏”");
                // The new state is not set locally; the reload fetches it from the server.
                handler.sendEmptyMessage(msgLoad);
            }

            @Override
            public boolean isCancelled() {
                return StudyVideoActivity.this.isPageDestroyed();
            }
        });
    }

    /**
     * 取消收藏
     * @param contentId
     */
    public void cancelCollect(String contentId) {
        List<String> contentIds = new ArrayList<>();
        contentIds.add(contentId);
        // Uncollect posts a one-element id list; success reloads the details.
        studyData.submitStudyRecord("","1", contentIds, new RequestCallback() {
            @Override
            public void onResult(int i, String s, Object o, Object o2) {
                if (i != 0) {
                    ToastUtil.show(appContext, "取消收藏失败~");
                    return;
                }
                ToastUtil.show(appContext, "取消收藏成功~");
                handler.sendEmptyMessage(msgLoad);
            }

            @Override
            public boolean isCancelled() {
                return StudyVideoActivity.this.isPageDestroyed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If the player was in full-screen window mode, this call leaves that mode and the
        // activity stays open.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }
}
