/*
 * Takes one picture at a time through a Preview. takePicture sets a lock and focuses if supported,
 * then captures with jpegCallback, which restarts the preview, passes the data to the caller's
 * callback and clears the lock.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.ICameraAgent;

public abstract class  BaseCameraAgent implements ICameraAgent {
	
	private Preview preview;
	private boolean lock = false;

	public BaseCameraAgent(Preview preview) {
		this.preview = preview;
	}

	@Override
	public void takePicture(PhotoObj photoObj, Camera.PictureCallback onPicTakenCallback) {
		this.photoObj = photoObj;
		if (preview !=null) {
			// Calls made while a capture is under way are ignored; only jpegCallback clears the
			// lock.
			if ( !lock) {
				lock = true;
				this.onPicTakenCallback = onPicTakenCallback;
				if (preview.supportAutoCamera) {
					preview.autoFocus(null, callback);
				} else {
					// Without auto-focus the focus callback is invoked directly, so both paths
					// capture the same way.
					callback.onAutoFocus(true, null);
				}
			}
		}
	}
	
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
			preview.getCameraInstance().startPreview();

			if (null != onPicTakenCallback) {
				onPicTakenCallback.onPictureTaken(data, preview.getCameraInstance());
			}
			lock = false;
		}

	};

	private Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			preview.takePicture(null, null, jpegCallback);
		}
	};

	private Camera.PictureCallback onPicTakenCallback;
	
	private PhotoObj photoObj;
	
}
