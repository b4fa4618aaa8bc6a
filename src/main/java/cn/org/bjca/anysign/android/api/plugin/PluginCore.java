/*
 * Runs the photo and audio-recording plugin behind SignPluginAPI. The constructor loads
 * configuration, logs and records which required permissions and manifest activities are missing,
 * and marks the core initialized. takePluginPicture and startPluginAudioRecording check that state
 * and then hand the work to the camera or recorder along with a callback that forwards events to
 * the single OnRecordStatusListener and clears the busy flag. mIsShowing and mIsRecording together
 * allow only one capture at a time, photo or audio. finalizePluginAPI stops any recording and
 * drops the listener, recorder and context, after which the capture methods return
 * ERROR_API_NOT_INITED.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.config.ActivityList;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraCallbackHolder;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraManager;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;
import cn.org.bjca.anysign.android.api.plugin.pcore.media.AnySignMediaRecorder;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

import java.util.ArrayList;

/**
 * 类PluginCore，负责初始化并实现插件API的拍照与录音功能
 */
public class PluginCore {

    /**
     * Set to true only at the end of the constructor and cleared by finalizePluginAPI. Nothing
     * sets it back, so a finalized core stays unusable for capture.
     */
    private boolean                           isInitialized     = false;                              // 初始化的标志位

    /**
     * Must be an Activity for photos, as takePluginPicture checks. setContext replaces it and
     * finalize clears it.
     */
    private Context                           mContext;                                               // 初始化的上下文

    /**
     * One listener receives both photo and audio events. It may be null, and every forward checks
     * for that.
     */
    private OnRecordStatusListener            mOnRecordStatusListener;

    /**
     * True from a successful camera launch until the camera callback reports an init failure or a
     * result. While true, audio starts are blocked too.
     */
    private boolean                           mIsShowing        = false;                              // 是否正在显示相机状态

    /**
     * Becomes true only after the recorder accepts a start. The recorder's stop, data-saved and
     * permission-denied callbacks clear it.
     */
    private boolean                           mIsRecording      = false;                              // 是否正在录音状态

    /**
     * Kept so that stop and finalize pass the recorder the same settings that start used.
     */
    private AudioObj                          mAudioObj;

    /**
     * Fetched from AnySignMediaRecorder on the first recording start and set to null on finalize.
     */
    private AnySignMediaRecorder              recorder;

    private ConfigManager                     mConfigManager;                                         // 配置管理器
    
    private final String API_VERSION           = "AnySign_V1.3.1_Plugin_1.0.3.28399";

    /**
     * 构造方法1
     *
     * @param context
     *            完整的Activity或是Application（不能是BroadCastReceiver等其他容器体），并通过这个上下文，将状态通知给回调函数。
     */
    public PluginCore(Context context) {
        mContext = context;

        // 加载配置信息
        mConfigManager = ConfigManager.getInstance(context);
        mConfigManager.clearBuffer();

        // permission list
        @SuppressWarnings("unchecked")
        ArrayList<String> lacksPermissionList = mConfigManager.getUnsupportedPermissions();
        String printLog = "";
        // Each missing permission becomes one row, left-justified to 55 characters and closed with
        // "|", such as "| android.permission.CAMERA" padded with spaces. All rows go to logcat as
        // one warning and are appended to the log file through saveLogIfDebug.
        if (lacksPermissionList != null && lacksPermissionList.size() != 0) {
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires permissions:"));
            AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
            AnySignLogger.w("--------------------------------------------------------");
            for (String itemRequired : lacksPermissionList) {
                printLog += String.format("%-55s|\n", "| " + itemRequired);
            }
            AnySignLogger.w(printLog);
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.saveLogIfDebug(printLog, true);
        }
        // Stored even when the list is null or empty. The capture methods later ask PermissionList
        // about CAMERA and RECORD_AUDIO.
        PermissionList.setUnsupportedList(lacksPermissionList);

        // activity list
        @SuppressWarnings("unchecked")
        ArrayList<String> lacksActivityList = mConfigManager.getUndeclaredActivities();
        printLog = "";
        if (lacksActivityList != null && lacksActivityList.size() != 0) {
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires activities in manifest:"));
            AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
            AnySignLogger.w("--------------------------------------------------------");
            for (String item : lacksActivityList) {
                printLog += String.format("%-55s|\n", "| " + item);
            }
            AnySignLogger.w(printLog);
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.saveLogIfDebug(printLog, true);
        }
        // Stored the same way so takePluginPicture can check that CameraActivity is declared.
        ActivityList.setUnsupportedList(lacksActivityList);

        isInitialized = true;

    }

    /**
     * 功能方法：启动拍照流程，可在各种应用场景中使用：输出三个参数 boolean相机初始化结果、拍照处理成功与否、图片的数据。
     *
     * @param photoObj
     *            传入的照相机的所有功能配置参数。
     * @return 调用结果。 0为成功，其它见{@linkplain SignPluginAPI#ERROR_API_NOT_INITED}
     *
     * @see SignPluginAPI#ERROR_API_NOT_INITED
     * @see SignPluginAPI#ERROR_TAKEPIC_IS_REPEAT_CALL
     * @see SignPluginAPI#ERROR_TAKEPIC_CONFIG_NULL
     * @see SignPluginAPI#ERROR_TAKEPIC_WRONG_CONTEXT
     */
    public int takePluginPicture(final PhotoObj photoObj) {
        // The checks run in a fixed order and the first failure is returned. For example, a null
        // photoObj on a busy core returns ERROR_TAKEPIC_CONFIG_NULL, not the repeat-call code.
        if (!isInitialized) {
            return SignPluginAPI.ERROR_API_NOT_INITED;
        }

        if (null == photoObj) {
            return SignPluginAPI.ERROR_TAKEPIC_CONFIG_NULL;
        }

        if (mIsShowing || mIsRecording) {
            return SignPluginAPI.ERROR_TAKEPIC_IS_REPEAT_CALL;
        }

        // Opening the camera needs an Activity, so an Application context gets
        // ERROR_TAKEPIC_WRONG_CONTEXT.
        if (!(mContext instanceof Activity)) {
            return SignPluginAPI.ERROR_TAKEPIC_WRONG_CONTEXT;
        }

        if (!PermissionList.hasPermission(Manifest.permission.CAMERA)) {
            return SignPluginAPI.ERROR_TAKEPIC_WRONG_PERMISSION_CONFIG;
        }

        if (!ActivityList.hasActivity(CameraActivity.class.getName())) {
            return SignPluginAPI.ERROR_TAKEPIC_WRONG_MANIFESTACTIVITY_CONFIG;
        }

        // If camera init fails, this callback sends onPermissionDenied and frees the core, and it
        // sends no onStopRecording in that branch.
        CameraCallback callback = new CameraCallback() {

            @Override
            public void onCamerInit(boolean isCameraInitSucessfully) {
                // sucess
                if (isCameraInitSucessfully) {
                    if (mOnRecordStatusListener != null) {
                        mOnRecordStatusListener.onStartRecording();
                    }
                }
                // camera init error or permission denied
                else {
                    if (mOnRecordStatusListener != null) {
                        mOnRecordStatusListener.onPermissionDenied();
                    }
                    mIsShowing = false;
                }
            }

            @Override
            public void onCameraResult(boolean isTakePictureSucessfully) {
                // sucess
                if (isTakePictureSucessfully) {
                    // On success the bitmap comes from CameraManager, is compressed at
                    // photoObj.quality by BitmapUtil, and is delivered as bytes tagged
                    // MEDIA_TYPE_PHOTO. A null bitmap sends no data.
                    Bitmap bitmap = CameraManager.getInstance(mContext).getImage();

                    if (null != bitmap) {
                        byte[] bytes = BitmapUtil.getByteJpg(photoObj.quality, bitmap);
                        if (mOnRecordStatusListener != null) {
                            mOnRecordStatusListener.onDataSaved(MediaType.MEDIA_TYPE_PHOTO, bytes);
                        }
                    }
                }
                // onStopRecording is sent whether or not the picture succeeded, and then the core
                // is free for another capture.
                if (mOnRecordStatusListener != null) {
                    mOnRecordStatusListener.onStopRecording();
                }
                mIsShowing = false;
            }

        };

        // The callback is registered before the camera opens so it is already in place when camera
        // events arrive.
        CameraCallbackHolder.getInstance().setCallback(callback);

        CameraManager.getInstance(mContext).setPhotoConfig(photoObj);
        CameraManager.getInstance(mContext).openMyCamera((Activity) mContext);
        mIsShowing = true;

        // A return of 0 only means the camera was launched. The picture or the failure arrives
        // later through the listener.
        return 0;
    }

    /**
     * 功能方法：启动录音流程，可在各种应用场景中使用。
     * 
     * @param audioObj
     *            音频流录制的配置参数
     * 
     * @return 调用结果。 0表示录音开始，其它为错误码
     * 
     * @see SignPluginAPI#ERROR_API_NOT_INITED
     * @see SignPluginAPI#ERROR_AUDIO_IS_REPEAT_CALL
     * @see SignPluginAPI#ERROR_AUDIO_CONFIG_NULL
     * @see SignPluginAPI#ERROR_AUDIO_WRONG_PERMISSION_CONFIG
     * @see SignPluginAPI#ERROR_AUDIO_OCCUPIED
     */
    public int startPluginAudioRecording(final AudioObj audioObj) {
        if (!isInitialized) {
            return SignPluginAPI.ERROR_API_NOT_INITED;
        }

        if (audioObj == null) {
            return SignPluginAPI.ERROR_AUDIO_CONFIG_NULL;
        }

        if (mIsShowing || mIsRecording) {
            return SignPluginAPI.ERROR_AUDIO_IS_REPEAT_CALL;
        }

        if (!PermissionList.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            return SignPluginAPI.ERROR_AUDIO_WRONG_PERMISSION_CONFIG;
        }

        // The settings are stored before the recorder accepts the start, so they hold the new
        // values even when the start fails with ERROR_AUDIO_OCCUPIED.
        mAudioObj = audioObj;
        if (recorder == null) {
            recorder = AnySignMediaRecorder.getInstance();
        }
        // A new listener is installed on every start. It forwards events to
        // mOnRecordStatusListener, relabels saved data as MEDIA_TYPE_AUDIO whatever type the
        // recorder reports, and clears mIsRecording on stop, save or denial.
        recorder.setMediaStatusListener(new OnRecordStatusListener() {

            @Override
            public void onStartRecording() {
                if (mOnRecordStatusListener != null) {
                    mOnRecordStatusListener.onStartRecording();
                }
            }

            @Override
            public void onStopRecording() {
                if (mOnRecordStatusListener != null) {
                    mOnRecordStatusListener.onStopRecording();
                }
                mIsRecording = false;
            }

            @Override
            public void onDataSaved(MediaType mediaType, Object path) {
                if (mOnRecordStatusListener != null) {
                    mOnRecordStatusListener.onDataSaved(MediaType.MEDIA_TYPE_AUDIO, path);
                }
                mIsRecording = false;
            }

            @Override
            public void onPermissionDenied() {
                if (mOnRecordStatusListener != null) {
                    mOnRecordStatusListener.onPermissionDenied();
                }
                mIsRecording = false;
            }
        });

        // A false result from interfaceStartRecording is reported as ERROR_AUDIO_OCCUPIED, and the
        // core stays not recording.
        if (recorder.interfaceStartRecording(mContext, mAudioObj)) {
            mIsRecording = true;
            return 0;
        }
        else {
            return SignPluginAPI.ERROR_AUDIO_OCCUPIED;
        }

    }

    /**
     * 停止录制音频流
     * 
     * @return 调用结果。 0表示录音停止，其它为错误码
     * @see SignPluginAPI#ERROR_API_NOT_INITED
     * @see SignPluginAPI#ERROR_AUDIO_MEDIARECORDER_NULL
     * @see SignPluginAPI#ERROR_AUDIO_RECORDING_IS_OVER
     */
    public int stopPluginAudioRecording() {
        if (!isInitialized) {
            return SignPluginAPI.ERROR_API_NOT_INITED;
        }

        // This check comes before the recorder check, so stopping while idle returns
        // ERROR_AUDIO_RECORDING_IS_OVER even when recorder is null.
        if (!mIsRecording) {
            return SignPluginAPI.ERROR_AUDIO_RECORDING_IS_OVER;
        }

        if (recorder == null) {
            return SignPluginAPI.ERROR_AUDIO_MEDIARECORDER_NULL;
        }

        // mIsRecording is not cleared here; the recorder's callback clears it. A false result is
        // reported as ERROR_AUDIO_OCCUPIED.
        if (recorder.interfaceStopRecording(mContext, mAudioObj)) {
            return 0;
        }
        else {
            return SignPluginAPI.ERROR_AUDIO_OCCUPIED;
        }
    }

    public void setOnRecordStatusListener(OnRecordStatusListener l) {
        // Replaces any earlier listener and accepts null. The capture callbacks read this field
        // each time they fire.
        mOnRecordStatusListener = l;
    }

    /**
     *
     * @param context
     *            完整的Activity或是Application（不能是BroadCastReceiver等其他容器体），并通过这个上下文，将状态通知给回调函数。
     * @see PluginCore#PluginCore(Context)
     */
    public void setContext(Context context) {
        // A null context is ignored and the old one kept. Otherwise ConfigManager receives the new
        // context as well.
        if (null != context) {
            mContext = context;
            mConfigManager.setContext(mContext);
        }
    }

    /**
     * 功能方法：finalizePluginAPI（没有返回值），重置所有状态并释放配置管理器，回到未初始化状态。
     */
    public void finalizePluginAPI() {
        // An active recording is stopped with the stored settings before the references below are
        // dropped.
        if (mIsRecording && recorder != null) {
            recorder.interfaceStopRecording(mContext, mAudioObj);
        }
        isInitialized = false;
        mIsShowing = false;
        mIsRecording = false;

        // reset all
        mOnRecordStatusListener = null;

        recorder = null;
        mAudioObj = null;
        mContext = null;

        // clean config object
        if (mConfigManager != null) {
            mConfigManager.recycle();
        }
    }

    /**
     * 获取API的版本号
     *
     * @return 版本号:a_b_c_d
     */
    public String getAPIVersion() {
        // Returns the fixed string held in API_VERSION.
        return API_VERSION;
    }
}
