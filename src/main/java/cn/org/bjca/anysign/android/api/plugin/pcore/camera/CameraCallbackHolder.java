/*
 * Keeps a single process-wide CameraCallback: getInstance lazily creates the one holder under a
 * class lock, and each setCallback replaces the stored callback for later getCallback calls.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

public class CameraCallbackHolder {

	private static CameraCallbackHolder mInstance = null;
	private CameraCallback mCallback;

	public static CameraCallbackHolder getInstance() {
		synchronized (CameraCallbackHolder.class) {
			if(mInstance == null) {
				mInstance = new CameraCallbackHolder();
			}
			return mInstance;
		}
	}

	private CameraCallbackHolder() {}
	
	public void setCallback(CameraCallback callback) {
		mCallback = callback;
	}
	
	public CameraCallback getCallback() {
		return mCallback;
	}
}
