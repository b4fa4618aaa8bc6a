/*
 * Contract for a recorder that can also replay and measure its output; MediaRecorderBase gets
 * stop, reset, setOnInfoListener and getMaxAmplitude directly from MediaRecorder.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.media;

import android.media.MediaRecorder;

/**
 * 录音器：录制、回放与音量
 */
public interface IMediaRecorder {
    void setOnInfoListener(MediaRecorder.OnInfoListener listener);

    void stop();

    void reset();

    void release();

    void play();

    void stopPlay();

    /** 录音时长（毫秒） */
    int getAudioDuration();

    /** 上次调用以来的最大振幅 */
    int getMaxAmplitude();
}
