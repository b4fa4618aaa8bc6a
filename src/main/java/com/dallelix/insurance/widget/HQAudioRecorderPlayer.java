package com.dallelix.insurance.widget;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;

/**
 * Records from the microphone into an AAC (.m4a) file with MediaRecorder. start and stop are
 * reported to the RecordListener; release drops a recording without reporting it.
 */
public class HQAudioRecorderPlayer {

    private static final String TAG = HQAudioRecorderPlayer.class.getSimpleName();
    private MediaRecorder recorder;
    private RecordListener listener;
    private String path;
    private long startTime;
    private int duration;

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void start(File dir) {
        if (recorder != null) {
            return;
        }
        path = new File(dir, "audio_" + System.currentTimeMillis() + ".m4a").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start", e);
            recorder.release();
            recorder = null;
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        duration = 0;
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    /**
     * Ends the recording and reports its file, also when the recorder failed to finish it.
     */
    public void stop() {
        if (recorder == null) {
            return;
        }
        release();
        if (listener != null) {
            listener.onRecordFinish(path);
        }
    }

    public void release() {
        if (recorder == null) {
            return;
        }
        duration = getDuration();
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop", e);
        }
        recorder.release();
        recorder = null;
    }

    /**
     * Seconds recorded so far, or of the last recording once it has ended.
     */
    public int getDuration() {
        return recorder == null ? duration : (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public interface RecordListener {
        void onRecordStart();

        void onRecordFinish(String path);
    }
}
