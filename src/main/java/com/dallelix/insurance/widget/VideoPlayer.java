/*
 * Wraps an Android MediaPlayer for video playback and relays its events to a single
 * PlayerListener. setDataSource resets or recreates the player and starts asynchronous
 * preparation. Only after onPrepared sets the prepared flag does play() start playback, together
 * with a 20 ms Rx timer that reports position and duration. The prepared and playing flags gate
 * the control calls; pause, stop and completion end the timer. release() frees the player, after
 * which setDataSource builds a new one, and a surface must be given through setDisplay for the
 * picture to appear.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class VideoPlayer implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = VideoPlayer.class.getSimpleName();
    private Context context;
    private MediaPlayer player;
    private PlayerListener listener;
    /**
     * Set by onPrepared and cleared on each new source or stop; play() does nothing while it is
     * false.
     */
    private boolean prepared = false;
    private boolean playing = false;
    private Subscription subscription;

    public VideoPlayer(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
    }

    public void setDataSource(Uri uri) {
        // An existing player needs reset() to return to the idle state before it accepts a new
        // source.
        try {
            if (player == null) {
                init();
            } else {
                player.reset();
            }
            prepared = false;
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (IOException exc) {
            exc.printStackTrace();
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    public void play() {
        if (prepared && player != null) {
            player.start();
            playing = true;
            startProgressTimer();
        }
    }

    public void pause() {
        // Both the playing flag and isPlaying() must hold, so a pause after completion or an error
        // does nothing.
        if (playing && player != null && player.isPlaying()) {
            player.pause();
            playing = false;
            stopProgressTimer();
        }
    }

    public void stop() {
        pause();
        if (prepared && player != null) {
            player.stop();
            // A stopped player must be prepared again before it can start.
            prepared = false;
        }
    }

    /**
     * Duration in milliseconds, or 0 once the player has been released.
     */
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    public void release() {
        stop();
        if (player != null) {
            player.release();
        }
        player = null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        int duration = player.getDuration();
        if (listener != null) {
            listener.onBufferingUpdate2(percent, duration);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        playing = false;
        stopProgressTimer();
        if (listener != null) {
            int pos = this.player.getCurrentPosition();
            int total = this.player.getDuration();
            listener.onProgress(pos, total);
            listener.onCompletion2();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Returning false lets MediaPlayer go on to call onCompletion. The progress timer is not
        // stopped here; it ends itself on its next tick because playing is now false.
        Log.i(TAG, "onError\twhat:" + what + "\textra:" + extra);
        playing = false;
        if (listener != null) {
            return listener.onError2(what, extra);
        } else {
            return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        Log.i(TAG, "onPrepared:" + player.getDuration());
        if (listener != null) {
            listener.onPrepared2();
        }
    }

    private void startProgressTimer() {
        // Ticks every 20 ms on the Rx computation scheduler, so onProgress reaches the listener on
        // that thread rather than on the caller's thread. Each tick stops the timer as soon as
        // playback is no longer active.
        subscription = Observable.interval(20,
                TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .map(aLong -> playing && player.isPlaying())
                .subscribe(playing -> {
                    // Here playing is the lambda's mapped value, not the field.
                    if (playing) {
                        reportProgress();
                    } else {
                        stopProgressTimer();
                    }
                });
    }

    private void reportProgress() {
        int pos = player.getCurrentPosition();
        int duration = player.getDuration();

        if (listener != null) {
            listener.onProgress(pos, duration);
        }
    }

    private void stopProgressTimer() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        Log.i(TAG, "onVideoSizeChange\twidth:" + width + "\theight:" + height + "\tduration:" + player.getDuration());
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * No-op listener; onError2 returns true, so errors count as handled and MediaPlayer does not
     * follow them with onCompletion.
     */
    public static class EmptyPlayerListener implements PlayerListener {

        @Override
        public void onPrepared2() {

        }

        @Override
        public void onProgress(int pos, int total) {

        }

        @Override
        public void onCompletion2() {

        }

        @Override
        public void onBufferingUpdate2(int percent, int duration) {

        }

        @Override
        public boolean onError2(int what, int extra) {
            return true;
        }

    }

    /**
     * Positions and durations are in milliseconds and buffering is a percentage; the result of
     * onError2 goes back to MediaPlayer as its handled flag.
     */
    public interface PlayerListener {
        public void onPrepared2();

        public void onProgress(int pos, int total);

        public void onCompletion2();

        public void onBufferingUpdate2(int percent, int duration);

        public boolean onError2(int what, int extra);
    }
}
