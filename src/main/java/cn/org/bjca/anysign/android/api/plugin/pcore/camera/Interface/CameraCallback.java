/*
 * Two success callbacks; Preview calls onCamerInit after trying to open the camera.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

public interface CameraCallback {
    void onCamerInit(boolean success);

    void onCameraResult(boolean success);
}
