/*
 * Plugin contract for taking a photo and recording audio: set a Context and a status listener,
 * start and stop recording, then release everything with finalizeAPI.
 */
package cn.org.bjca.anysign.android.api.Interface;

import android.content.Context;

import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

/**
 * 插件接口：拍照与录音
 */
public interface ISignPluginAPI {
    int takePicture(PhotoObj photoObj);

    int startAudioRecording(AudioObj audioObj);

    int stopAudioRecording();

    void setOnRecordStatusListener(OnRecordStatusListener l);

    void setContext(Context context);

    void finalizeAPI();

    String getAPIVersion();
}
