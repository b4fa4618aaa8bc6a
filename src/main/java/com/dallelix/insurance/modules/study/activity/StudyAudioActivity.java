/*
 * Plays one audio item identified by the "contentId" extra and shows its trainer, description,
 * upload date, play count and favourite state. Each network step is driven by a StudyAudioHandler
 * message: msgLoad fetches the detail, msgRefresh fills the screen, msgRead reports a play, and
 * msgCollect and msgCancelCollect change the favourite. read, collect and cancelCollect each post
 * msgLoad again on success, so the count and favourite button come from a fresh detail fetch.
 * Player callbacks tie the back button to the player controls and send the play report once
 * playback is prepared. The lifecycle methods pause, resume and release the player.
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
import com.dallelix.insurance.modules.study.data.StudyDataApi;
import com.dallelix.insurance.modules.study.jsonbean.VideoInfo;
import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.HQAudioPlayer;
import com.dallelix.insurance.widget.HQVideoView;
import com.dallelix.insurance.widget.HomeScrollView;
import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

public class StudyAudioActivity  extends ActivityBase implements View.OnClickListener{

    //音频
    HQAudioPlayer audioPlayer;                 //播放器
    private ViewGroup titleLayout;              //title
    private Context appContext;
    private HomeScrollView scrollView;
    private LinearLayout backLayout;
    private TextView trainerNameText; //讲师姓名
    private TextView titleText;   //视频标题

    private TextView trainerIntroText;   //讲师介绍

    private SimpleDraweeView trainerAvatar;  //讲师头像
    private TextView detailText;  //简介
    private TextView createTimeText;
    private TextView playCountText;
    private LinearLayout noDataLayout;    //无数据
    private VideoInfo videoInfo;

    //向handler传递的消息
    private final int msgLoad = 0;
    private final int msgRefresh = 1;
    private final int msgRead = 2;
    private final int msgCollect = 3;
    private final int msgCancelCollect = 4;

    private boolean isLoaded=false;
    private String contentId = "";
    /**
     * Counts prepared events on this screen. While it is 0, refresh sets the player source and the
     * static details; after the first prepare only the play count and favourite button are
     * updated, so later reloads leave the player's URL alone.
     */
    private int playCount = 0;

    private Handler handler;

    StudyDataApi dataControl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_audio);
        showActionBar(false);
        appContext = this.getApplicationContext();
        handler = new StudyAudioHandler(this);

        dataControl = (StudyDataApi) HQAppManager
                .getModuleDataControl("study");

        initView();
        initData();
    }

    public void initView() {
        titleLayout = (ViewGroup)findViewById(R.id.title_group);
        titleLayout.setPadding(0,
                StatusBarUtil.getStatusBarHeight(this), 0, 0);
        audioPlayer = (HQAudioPlayer) findViewById(R.id.audio_player);
        backLayout = (LinearLayout) titleLayout.findViewById(R.id.back);
        trainerNameText = (TextView)findViewById(R.id.name);
        titleText = (TextView) findViewById(R.id.about);
        trainerIntroText = (TextView)findViewById(R.id.trainerIntroduction);
        trainerAvatar = (SimpleDraweeView)findViewById(R.id.icon);
        detailText = (TextView)findViewById(R.id.detail);
        createTimeText = (TextView)findViewById(R.id.creatTime);
        playCountText = (TextView)findViewById(R.id.reading);
        scrollView = (HomeScrollView) findViewById(R.id.scrollView);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data);

        backLayout.setOnClickListener(this);

    }

    public void initData() {
        contentId = getIntent().getStringExtra("contentId");
        // The player is initialised and its callbacks attached before msgLoad is posted, so they
        // are in place before refresh calls setUrl.
        audioPlayer.initVideo(this);
        audioPlayer.setStandardVideoAllCallBack(new HQVideoView.FullscreenCallback() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                ToastUtil.show(appContext, "退出全屏");
            }

            @Override
            public void onCollectionClick() {
                collection();
            }

            @Override
            public void onControlsShown() {
                super.onControlsShown();
                backLayout.setVisibility(View.VISIBLE);
                // Each time the controls appear, the back button is shown with them and the
                // favourite button is enabled; hiding the controls hides the back button again.
                audioPlayer.setNeedShowCollection(true);
            }

            @Override
            public void onControlsHidden() {
                super.onControlsHidden();
                backLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // A playback error brings the back button back even if the controls are hidden.
                backLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                // The message is handled later on the same thread, so playCount is already above 0
                // when the read report's reload reaches refresh, which then updates only the count
                // and favourite state.
                handler.sendEmptyMessage(msgRead);
                playCount ++;
            }

        });

        handler.sendEmptyMessage(msgLoad);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    public void collection(){
        // "1" is the favourite state, matching the button state in refresh; any other value is
        // treated as not favourited, so the click adds it.
        if(videoInfo.getCollection().equals("1")){
            handler.sendEmptyMessage(msgCancelCollect);
        }
        else{
            handler.sendEmptyMessage(msgCollect);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume and pause to the player so playback follows the activity's visibility.
        if(audioPlayer !=null) audioPlayer.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(audioPlayer !=null) audioPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A static call that releases every player instance, not only this screen's.
        HQAudioPlayer.releaseAllVideos();
    }

    public class StudyAudioHandler extends Handler {
        /**
         * The argument is not stored; handleMessage reaches the activity through the inner-class
         * reference, on the looper of the thread running onCreate.
         */
        public StudyAudioHandler(StudyAudioActivity studyAudioActivity) {
        }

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
                    // These three read videoInfo. It is non-null once getData's callback has run,
                    // because success stores the result and failure makes refresh put in an empty
                    // VideoInfo.
                    read(videoInfo.getContentId());
                    break;
                case msgCollect:
                    collect(videoInfo.getContentId());
                    break;
                case msgCancelCollect:
                    cancelCollect(videoInfo.getContentId());
                    break;
                default:
                    break;
            }
        }
    }

    //获取详细数据
    public void getData() {
        showProgressDialog(true);
        dataControl.getVideoDetail(contentId, new RequestCallback() {
            @Override
            public void onResult(int code, String msg, Object result,
                                 Object extraValue) {
                showProgressDialog(false);
                // On failure refresh runs with the old videoInfo. If none was loaded it shows the
                // no-data view; otherwise the previous details are drawn again.
                if (code != 0) {
                    refresh();
                    return;
                } else {
                    videoInfo = (VideoInfo) result;
                    handler.sendEmptyMessage(msgRefresh);
                }

            }

            @Override
            public boolean isCancelled() {
                return StudyAudioActivity.this.isPageDestroyed();
            }
        });
        return;
    }
    //显示刷新界面
    public void refresh() {
        // With no detail yet, the no-data view, the player's wifi dialog and a toast are shown. An
        // empty VideoInfo is stored so that later handler messages reading videoInfo do not see
        // null.
        if (videoInfo == null) {
            scrollView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            videoInfo = new VideoInfo();
            audioPlayer.showWifiDialog();
            ToastUtil.show(appContext, "获取后台服务数据失败");
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        if(playCount==0)
        {
            audioPlayer.setUrl(videoInfo.getUrl(),videoInfo.getTitle(),videoInfo.getPic());
            trainerNameText.setText(videoInfo.getTrainerName());
            titleText.setText(videoInfo.getTitle());
            trainerIntroText.setText(videoInfo.getTrainerIntroduction());
            trainerAvatar.setImageURI(videoInfo.getTrainerImgHeader());
            detailText.setText(videoInfo.getProfile());
            // The creation time is formatted as a date only, followed by the upload label.
            createTimeText.setText(DateUtils2.formatMillis("yyyy-MM-dd",videoInfo.getCreatTime())+"上传");
        }
        // The play count and favourite icon change on every refresh, including reloads after read,
        // collect and cancelCollect.
        playCountText.setText(videoInfo.getReading()+"次播放");
        if(videoInfo.getCollection().equals("1"))
            audioPlayer.updateCollectionButton(true);
        else
            audioPlayer.updateCollectionButton( false);
    }

    public void read(String contentId) {
        dataControl.loadContent(contentId, new RequestCallback() {

            @Override
            public void onResult(int code, String msg, Object result,
                                 Object extraValue) {
                // A failed play report is ignored; success reloads the detail to show the new play
                // count.
                if (code != 0) {
                    return;
                } else {
                    handler.sendEmptyMessage(msgLoad);
                }
            }

            @Override
            public boolean isCancelled() {
                return StudyAudioActivity.this.isPageDestroyed();
            }
        });
        return;
    }
    public void collect(String contentId) {
        // Adds the favourite. On success a toast confirms it and msgLoad reloads the detail so
        // refresh switches the favourite button.
        dataControl.loadContentStatus(contentId, new RequestCallback() {
            @Override
            public void onResult(int code, String msg, Object result,
                                 Object extraValue) {
                if (code != 0)
                    ToastUtil.show(appContext,
                            "添加收藏失败~");
                else {
                    ToastUtil.show(appContext,
                            "成功添加至“我的收藏”");
                    handler.sendEmptyMessage(msgLoad);
                }

            }

            @Override
            public boolean isCancelled() {
                return StudyAudioActivity.this.isPageDestroyed();
            }
        });
    }
    public void cancelCollect(String contentId) {
        List<String> contentIdList = new ArrayList<>();
        contentIdList.add(contentId);
        // Removes the favourite by submitting a one-item id list; success shows a toast and
        // reloads the detail, as collect does.
        dataControl.submitStudyRecord("", "1",contentIdList, new RequestCallback() {

            @Override
            public void onResult(int type, String msg, Object data, Object requestKey) {
                if (type != 0) {
                    ToastUtil.show(appContext, "取消收藏失败~");
                } else {
                    ToastUtil.show(appContext, "取消收藏成功~");
                    handler.sendEmptyMessage(msgLoad);
                }
            }

            @Override
            public boolean isCancelled() {
                return StudyAudioActivity.this.isPageDestroyed();
            }
        });
    }

}
