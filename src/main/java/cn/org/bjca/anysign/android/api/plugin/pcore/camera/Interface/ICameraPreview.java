/*
 * What an overlay needs from the preview: focus on an area and report the camera id.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.graphics.Rect;
import android.hardware.Camera;

public interface ICameraPreview {
    /** 对焦开始返回 true */
    boolean autoFocus(Rect area, Camera.AutoFocusCallback callback);

    int getCameraId();
}
