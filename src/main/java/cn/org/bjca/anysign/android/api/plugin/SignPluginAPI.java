/*
 * Provides the plugin's public entry points by implementing ISignPluginAPI and passing each call
 * unchanged to a PluginCore created in the constructor. The int constants are the status codes for
 * these calls: SUCCESS is 0, one general code means not initialized, and separate groups cover
 * photo and audio failures. Building an instance already runs the core's configuration and
 * manifest checks, so it is ready for takePicture or startAudioRecording. After finalizeAPI the
 * capture calls fail until a new instance is created.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.ISignPluginAPI;
import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;

/**
 * 类：<br>
 * SignPluginAPI类是针对开发者的插件主类，其中封装了所有对外功能的状态码，<br>
 * 以及拍照、录音等功能函数。
 */
public class SignPluginAPI implements ISignPluginAPI {

    /* 正常情况：回调信息的为接口返回信息 */
    public static final int SUCCESS = 0;

    /* ---------以下状态码为通用状态码---------- */
    /* 引擎未初始化 */
    public static final int ERROR_API_NOT_INITED                     = 31050101;

    /* ---------以下状态码为拍照相关----------- */
    /* 所传入的配置参数为null */
    public static final int ERROR_TAKEPIC_CONFIG_NULL                = 31050201;
    /* 重复启动或即将重复启动 */
    public static final int ERROR_TAKEPIC_IS_REPEAT_CALL             = 31050202;
    /* 上下文错误，如使用了BroadCastReceiver或是Services的上下文 */
    public static final int ERROR_TAKEPIC_WRONG_CONTEXT              = 31050203;
    /* Manifest中缺少相应权限配置 */
    public static final int ERROR_TAKEPIC_WRONG_PERMISSION_CONFIG    = 31050204;
    /* Manifest中缺少相应Activity配置 */
    public static final int ERROR_TAKEPIC_WRONG_MANIFESTACTIVITY_CONFIG = 31050205;
    /* 相机初始化错误 */
    public static final int ERROR_TAKEPIC_CAMERA_INIT_FAILED         = 31050206;
    /* 相机抛出底层错误 */
    public static final int ERROR_TAKEPIC_NATIVE_EXCEPTION           = 31050207;
    /* 拒绝权限 */
    public static final int ERROR_TAKEPIC_PERMISSION_DENIED           = 31050208;

    /* ---------以下状态码为录音相关-------------- */
    /* 所传入的配置参数为null */
    public static final int ERROR_AUDIO_CONFIG_NULL                  = 31050301;
    /* 重复启动或即将重复启动 */
    public static final int ERROR_AUDIO_IS_REPEAT_CALL               = 31050302;
    /* mediaRecorder为空 */
    public static final int ERROR_AUDIO_MEDIARECORDER_NULL           = 31050303;
    /* Manifest中缺少相应权限配置 */
    public static final int ERROR_AUDIO_WRONG_PERMISSION_CONFIG      = 31050304;
    /* mediaRecorder占用 */
    public static final int ERROR_AUDIO_OCCUPIED                     = 31050305;
    /* mediaRecorder已经结束 */
    public static final int ERROR_AUDIO_RECORDING_IS_OVER            = 31050306;

    /* 权限被拒绝 */
    public static final int ERROR_AUDIO_PERMISSION_DENIED            = 31050307;


    /**
     * Created once per instance. The methods below add no checks of their own, so null arguments
     * reach PluginCore, which rejects them with its own codes.
     */
    PluginCore              core;

    /**
     * The context goes straight to PluginCore. It should be an Activity if pictures will be taken,
     * because the core rejects other contexts for photos.
     */
    public SignPluginAPI(Context context) {
        core = new PluginCore(context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.org.bjca.anysign.android.api.Interface.ISignPluginAPI#takePicture(cn.org.bjca.anysign.android.api.plugin.PhotoObj)
     */
    @Override
    public int takePicture(PhotoObj photoObj) {
        // A return of 0 means the camera was launched; the image bytes arrive later through the
        // listener's onDataSaved.
        return core.takePluginPicture(photoObj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.org.bjca.anysign.android.api.Interface.ISignPluginAPI#startAudioRecording(cn.org.bjca.anysign.android.api.plugin.AudioObj)
     */
    @Override
    public int startAudioRecording(AudioObj audioObj) {
        // A return of 0 means the recorder accepted the start. A second start while a photo or
        // recording is in progress returns ERROR_AUDIO_IS_REPEAT_CALL.
        return core.startPluginAudioRecording(audioObj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.org.bjca.anysign.android.api.Interface.ISignPluginAPI#stopAudioRecording()
     */
    @Override
    public int stopAudioRecording() {
        // Returns ERROR_AUDIO_RECORDING_IS_OVER when nothing is recording. The recorder's callback
        // reports the final stop.
        return core.stopPluginAudioRecording();
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.org.bjca.anysign.android.api.Interface.ISignPluginAPI#setOnRecordStatusListener(cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener)
     */
    @Override
    public void setOnRecordStatusListener(OnRecordStatusListener l) {
        // One listener serves both photo and audio events, and setting a new one replaces the old.
        core.setOnRecordStatusListener(l);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.org.bjca.anysign.android.api.Interface.ISignPluginAPI#setContext(android.content.Context)
     */
    @Override
    public void setContext(Context context) {
        // A null context is ignored.
        core.setContext(context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.org.bjca.anysign.android.api.Interface.ISignPluginAPI#finalizeAPI()
     */
    @Override
    public void finalizeAPI() {
        // After this call the capture methods return ERROR_API_NOT_INITED, and the listener must
        // be set again on a new instance.
        core.finalizePluginAPI();
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.org.bjca.anysign.android.api.Interface.ISignPluginAPI#getAPIVersion()
     */
    @Override
    public String getAPIVersion() {
        // Returns the version string of the underlying core.
        return core.getAPIVersion();
    }
}
