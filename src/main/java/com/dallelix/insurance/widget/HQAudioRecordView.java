/*
 * Wraps HQAudioRecorderPlayer in a panel. A tap on the record text either starts a recording into
 * the app's cache directory or stops the one that is running. While it runs, a ticker rewrites the
 * elapsed time once a second. pause reports the finished file through the listener, while reset
 * and release drop the recording without reporting it. init must hand in the Activity, or the
 * microphone permission check is skipped.
 */
package com.dallelix.insurance.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * Recording panel: one button starts and ends a recording, the time counts the seconds. Without
 * the microphone permission the first tap asks for it.
 */
public class HQAudioRecordView extends LinearLayout implements View.OnClickListener {

    private Activity activity;
    private HQAudioRecorderPlayer recorder = new HQAudioRecorderPlayer();
    private TextView timeTextView;
    private TextView recordTextView;

    /**
     * Reposts itself every second and stops only when removeCallbacks runs in pause or release;
     * the first post runs at once, so the time shows immediately.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showTime();
            postDelayed(this, 1000);
        }
    };

    public HQAudioRecordView(Context context) {
        super(context);
        initView(context);
    }

    public HQAudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_audio_record, this);
        timeTextView = (TextView) findViewById(R.id.audio_time);
        recordTextView = (TextView) findViewById(R.id.audio_record);
        recordTextView.setOnClickListener(this);
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setRecordListener(HQAudioRecorderPlayer.RecordListener listener) {
        recorder.setRecordListener(listener);
    }

    public int getDuration() {
        return recorder.getDuration();
    }

    @Override
    public void onClick(View v) {
        if (recorder.isRecording()) {
            pause();
        } else if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        } else {
            recorder.start(getContext().getCacheDir());
            // start can fail and leave no recorder; the button text and time then stay as they
            // were.
            if (recorder.isRecording()) {
                recordTextView.setText(R.string.audio_record_stop);
                post(ticker);
            }
        }
    }

    /**
     * Ends a running recording, which reports its file.
     */
    public void pause() {
        removeCallbacks(ticker);
        recordTextView.setText(R.string.audio_record_start);
        recorder.stop();
    }

    /**
     * Drops a running recording and clears the time for a new one.
     */
    public void reset() {
        release();
        recordTextView.setText(R.string.audio_record_start);
        timeTextView.setText(R.string.audio_time_zero);
    }

    public void release() {
        removeCallbacks(ticker);
        recorder.release();
    }

    private void showTime() {
        int seconds = recorder.getDuration();
        // For example, 125 seconds shows as 02:05.
        timeTextView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }
}
