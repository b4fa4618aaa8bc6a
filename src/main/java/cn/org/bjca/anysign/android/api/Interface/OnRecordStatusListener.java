/*
 * Capture status callback: recording start and stop, saved data tagged with its media type, and
 * permission refusal.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

/**
 * 拍照/录音状态回调
 */
public interface OnRecordStatusListener {
    void onStartRecording();

    void onStopRecording();

    void onDataSaved(MediaType mediaType, Object data);

    void onPermissionDenied();
}
