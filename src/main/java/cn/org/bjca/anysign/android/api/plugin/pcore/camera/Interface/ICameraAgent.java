/*
 * Takes a picture for the given PhotoObj and delivers the image data to the
 * Camera.PictureCallback.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

public interface ICameraAgent {
    void takePicture(PhotoObj photoObj, Camera.PictureCallback onPicTakenCallback);
}
