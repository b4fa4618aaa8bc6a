/*
 * Preview passes the faces it detects to setDetectedFaces from its face detection listener.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.hardware.Camera;

/**
 * 预览上的覆盖层（对焦框、人脸框）
 */
public interface ICameraCover {
    void setCameraPreview(ICameraPreview preview);

    void setDetectedFaces(Camera.Face[] faces);
}
