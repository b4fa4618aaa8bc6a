/*
 * Camera preview surface built on the android.hardware.Camera API. The camera opens when the
 * surface is created and is released when the surface is destroyed, so the camera field is null
 * outside that window and the methods that use it check for that. open picks the first camera
 * facing the requested way, chooses the supported preview size nearest the preferred one, enables
 * auto focus when offered, applies JPEG quality, starts the preview and then restarts face
 * detection if it was on. setFaceDetection and switchToCamera record their choice in fields, so a
 * later open applies it again.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.ICameraCover;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.ICameraPreview;

import java.util.Collections;

/**
 * 相机预览：Surface 建好后打开前/后置摄像头（预览尺寸取最接近 width x height 的），提供对焦、拍照、切换与人脸检测
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback, ICameraPreview {
    /** 摄像头支持自动对焦 */
    public boolean supportAutoCamera;
    /**
     * Preferred preview size in pixels, and the JPEG quality passed to setJpegQuality, which the
     * Camera API accepts from 1 to 100.
     */
    private final int prefWidth, prefHeight, quality;
    /**
     * Requested side; switchToCamera changes it and open reads it.
     */
    private boolean front;
    /**
     * Remembers whether face detection was requested, so open can restart it after the camera is
     * reopened.
     */
    private boolean faceDetection;
    /**
     * Index of the camera that open tried; 0 when no camera faces the requested way.
     */
    private int cameraId;
    private Camera camera;
    private CameraCallback callback;
    private ICameraCover cover;

    public Preview(Context context, int width, int height, boolean front, int quality) {
        super(context);
        this.prefWidth = width;
        this.prefHeight = height;
        this.front = front;
        this.quality = quality;
        // The surface lifecycle callbacks below open and close the camera.
        getHolder().addCallback(this);
    }

    public void setCameraCallback(CameraCallback callback) {
        this.callback = callback;
    }

    public void setCameraCover(ICameraCover cover) {
        this.cover = cover;
    }

    /**
     * Null before the surface exists, after it is destroyed or after a failed open.
     */
    public Camera getCameraInstance() {
        return camera;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The callback learns whether open succeeded; one set after the surface is created misses
        // this call.
        boolean ok = open();
        if (callback != null) callback.onCamerInit(ok);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        close();
    }

    private boolean open() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Default when nothing matches; for example, asking for the front camera on a device with
        // only a back camera opens camera 0.
        cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // Equality of two booleans: front true matches a front camera, while false matches any
            // camera that is not front-facing.
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters p = camera.getParameters();
            Camera.Size best = null;
            for (Camera.Size s : p.getSupportedPreviewSizes()) {
                // Distance is |dw| + |dh|. For a preferred 1280x720, 1280x768 scores 48 and
                // 1920x1080 scores 1000, so 1280x768 wins; with strict <, a tie keeps the size
                // listed first.
                if (best == null || Math.abs(s.width - prefWidth) + Math.abs(s.height - prefHeight)
                        < Math.abs(best.width - prefWidth) + Math.abs(best.height - prefHeight)) best = s;
            }
            // best is null only if the list is empty; the camera's default size then stays.
            if (best != null) p.setPreviewSize(best.width, best.height);
            // Checked on every open, so after a switch it reflects the new camera.
            supportAutoCamera = p.getSupportedFocusModes() != null
                    && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
            if (supportAutoCamera) p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            p.setJpegQuality(quality);
            camera.setParameters(p);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            // Face detection can start only while the preview runs, so it comes after
            // startPreview.
            if (faceDetection) setFaceDetection(true);
            return true;
        } catch (Exception e) {
            AnySignLogger.w("camera open failed: " + e.getMessage());
            // Releases a half-opened camera so that a later open can acquire it again; close does
            // nothing if the camera is null.
            close();
            return false;
        }
    }

    private void close() {
        // Safe to call repeatedly: the field is cleared after release.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setFaceDetection(boolean on) {
        // The flag is saved before the null check, so a request made before the camera opens is
        // applied by open.
        faceDetection = on;
        if (camera == null) return;
        try {
            // When on is requested but the camera reports no face support, neither branch runs and
            // detection stays off.
            if (on && camera.getParameters().getMaxNumDetectedFaces() > 0) {
                camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                    @Override
                    public void onFaceDetection(Camera.Face[] faces, Camera c) {
                        if (cover != null) cover.setDetectedFaces(faces);
                    }
                });
                camera.startFaceDetection();
            } else if (!on) {
                camera.stopFaceDetection();
            }
        } catch (RuntimeException e) {
            // Camera errors here, such as starting detection twice, are only logged.
            AnySignLogger.w("face detection: " + e.getMessage());
        }
    }

    /**
     * 对焦，area 为预览中的对焦区域（px，可为 null）；开始对焦返回 true
     */
    @Override
    public boolean autoFocus(Rect area, Camera.AutoFocusCallback cb) {
        // Without a camera or auto focus it returns false, and the callback is never called.
        if (camera == null || !supportAutoCamera) return false;
        try {
            Camera.Parameters p = camera.getParameters();
            // A focus area is set only when the camera supports one and the view has a size, which
            // also avoids dividing by zero.
            if (area != null && p.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                // Maps view pixels to the camera's -1000..1000 space by x * 2000 / width - 1000;
                // e.g. on a 1000 px wide view, left 250 becomes -500 and right 750 becomes 500.
                Rect r = new Rect(area.left * 2000 / getWidth() - 1000, area.top * 2000 / getHeight() - 1000,
                        area.right * 2000 / getWidth() - 1000, area.bottom * 2000 / getHeight() - 1000);
                // Trims the parts of the area outside the allowed range; weight 1000 is the
                // highest the API allows.
                r.intersect(-1000, -1000, 1000, 1000);
                p.setFocusAreas(Collections.singletonList(new Camera.Area(r, 1000)));
                camera.setParameters(p);
            }
            // The focus area stays in the parameters for later focus calls until it is replaced.
            camera.autoFocus(cb);
            return true;
        } catch (RuntimeException e) {
            // Camera failures while setting the area or starting focus are reported as false.
            return false;
        }
    }

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Without an open camera nothing happens and no callback fires.
        if (camera != null) camera.takePicture(shutter, raw, jpeg);
    }

    /** 切换前/后置摄像头，失败时回到原来的摄像头并返回 false */
    public boolean switchToCamera(boolean useFront) {
        // Already on the requested side with an open camera: nothing to do. If the camera is null,
        // it reopens even on the same side.
        if (useFront == front && camera != null) return true;
        close();
        front = useFront;
        if (open()) return true;
        // On failure the previous side is restored and reopened; that reopen's result is not
        // checked, so camera may stay null.
        front = !useFront;
        open();
        return false;
    }

    public void stopPreview() {
        // Stops frames but keeps the camera open; only close releases it.
        if (camera != null) camera.stopPreview();
    }
}
