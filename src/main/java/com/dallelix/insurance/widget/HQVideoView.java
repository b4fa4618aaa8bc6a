/*
 * Shows a cover, title and controls over a SurfaceView and drives a VideoPlayer through them.
 * initVideo creates the player and registers the view in a shared list. setUrl loads a new item
 * and marks it unstarted, so the next play hands the source and surface to the player, and
 * playback only begins when the player calls onPrepared2; later plays resume the same source. The
 * surface callbacks keep the player's display in step with the surface's life, and
 * releaseAllVideos tears down every registered player, after which initVideo must run again before
 * anything plays.
 */
package com.dallelix.insurance.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Player view: cover, title, play/pause and collection buttons over a surface, playing through
 * VideoPlayer. The source is only prepared on the first play, which then reports onPrepared. A tap
 * on the view shows or hides the controls.
 */
public class HQVideoView extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback, VideoPlayer.PlayerListener {

    // Views with a player, released together by releaseAllVideos
    private static final List<HQVideoView> VIEWS = new ArrayList<>();

    /**
     * Null until initVideo and again after releaseAllVideos; every play path checks it first.
     */
    private VideoPlayer player;
    /**
     * Kept so the first play can attach a surface that was created before the player had a source;
     * null while no surface exists.
     */
    private SurfaceHolder surfaceHolder;
    private SimpleDraweeView coverView;
    private TextView titleView;
    private TextView playView;
    private TextView collectionView;
    private View controlsLayout;
    /**
     * Never null: it starts as the no-op FullscreenCallback, and a null passed to the setter is
     * replaced by one.
     */
    private FullscreenCallback callback = new FullscreenCallback();
    private String url;
    private String title;
    /**
     * False means the current url has not been handed to the player yet, so the next play prepares
     * it instead of resuming.
     */
    private boolean started;
    /**
     * Set only when onVideoPause actually paused playback, so onVideoResume does not restart
     * something the user had paused.
     */
    private boolean resumeOnVideoResume;

    public HQVideoView(Context context) {
        super(context);
        init(context);
    }

    public HQVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_hq_video, this);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.video_surface);
        surfaceView.getHolder().addCallback(this);
        // For audio, where showsVideo is false, the surface is removed from layout and the cover
        // stays in its place.
        surfaceView.setVisibility(showsVideo() ? VISIBLE : GONE);
        coverView = (SimpleDraweeView) findViewById(R.id.video_cover);
        titleView = (TextView) findViewById(R.id.video_title);
        playView = (TextView) findViewById(R.id.video_play);
        collectionView = (TextView) findViewById(R.id.video_collection);
        controlsLayout = findViewById(R.id.video_controls);
        playView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * The audio player keeps its cover and has no picture.
     */
    protected boolean showsVideo() {
        return true;
    }

    public void initVideo(Activity activity) {
        if (player == null) {
            player = new VideoPlayer(activity);
            player.setListener(this);
            // The null guard keeps the view from being listed twice, so releaseAllVideos releases
            // each player once.
            VIEWS.add(this);
        }
    }

    public void setUrl(String url, String title, String cover) {
        this.url = url;
        this.title = title;
        // Resetting started makes the next play load this url rather than resume the previous
        // source.
        started = false;
        titleView.setText(title);
        coverView.setImageURI(cover);
        coverView.setVisibility(VISIBLE);
        playView.setText(R.string.video_play);
    }

    public void setStandardVideoAllCallBack(FullscreenCallback callback) {
        this.callback = callback == null ? new FullscreenCallback() : callback;
    }

    /**
     * Asks before playing over a mobile network; continuing starts playback.
     */
    public void showWifiDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.video_wifi_prompt)
                .setPositiveButton(R.string.video_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPlay();
                    }
                })
                .setNegativeButton(R.string.widget_cancel, null)
                .show();
    }

    private void startPlay() {
        // Without a player or url, a tap does nothing and the button text is left unchanged.
        if (player == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (started) {
            player.play();
        } else {
            started = true;
            player.setDataSource(Uri.parse(url));
            // surfaceHolder may still be null here, in which case surfaceCreated attaches the
            // surface later. Playback begins in onPrepared2, but the button already shows pause.
            player.setDisplay(surfaceHolder);
        }
        playView.setText(R.string.video_pause);
    }

    public void onVideoPause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            playView.setText(R.string.video_play);
            resumeOnVideoResume = true;
        }
    }

    public void onVideoResume() {
        if (resumeOnVideoResume) {
            resumeOnVideoResume = false;
            startPlay();
        }
    }

    public static void releaseAllVideos() {
        for (HQVideoView view : VIEWS) {
            // player is non-null for every listed view, because initVideo adds a view only
            // together with its new player.
            view.player.release();
            view.player = null;
            view.started = false;
        }
        VIEWS.clear();
    }

    public void setNeedShowCollection(boolean show) {
        collectionView.setVisibility(show ? VISIBLE : GONE);
    }

    public void updateCollectionButton(boolean collected) {
        collectionView.setSelected(collected);
        collectionView.setText(collected ? R.string.video_collected : R.string.video_collect);
    }

    @Override
    public void onClick(View v) {
        if (v == playView) {
            if (player != null && player.isPlaying()) {
                player.pause();
                playView.setText(R.string.video_play);
            } else {
                startPlay();
            }
        } else if (v == collectionView) {
            callback.onCollectionClick();
        } else {
            // Taps on the view itself, outside the two buttons, toggle the controls and report the
            // new state to the callback.
            boolean show = controlsLayout.getVisibility() != VISIBLE;
            controlsLayout.setVisibility(show ? VISIBLE : GONE);
            if (show) {
                callback.onControlsShown();
            } else {
                callback.onControlsHidden();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            // Detaches the surface from the player when it goes away; surfaceCreated attaches the
            // next one.
            player.setDisplay(null);
        }
    }

    @Override
    public void onPrepared2() {
        callback.onPrepared(url, title);
        // The audio variant keeps its cover visible for the whole playback.
        if (showsVideo()) {
            coverView.setVisibility(GONE);
        }
        player.play();
    }

    // Called on the timer's thread; nothing here shows the position.
    @Override
    public void onProgress(int pos, int total) {
    }

    @Override
    public void onCompletion2() {
        playView.setText(R.string.video_play);
        // At the end the controls are shown again, so the play button can be reached.
        controlsLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onBufferingUpdate2(int percent, int duration) {
    }

    @Override
    public boolean onError2(int what, int extra) {
        // Clearing started makes the next tap prepare the source again instead of resuming.
        started = false;
        playView.setText(R.string.video_play);
        callback.onPlayError(url, title);
        return true;
    }

    /**
     * Player events for the host page; every method does nothing unless overridden.
     */
    public static class FullscreenCallback {

        public void onPrepared(String url, Object... objects) {
        }

        public void onPlayError(String url, Object... objects) {
        }

        public void onQuitFullscreen(String url, Object... objects) {
        }

        public void onControlsShown() {
        }

        public void onControlsHidden() {
        }

        public void onCollectionClick() {
        }
    }
}
