/*
 * Loads a face cascade for GraphicUtil's detector and passes detection and release straight
 * through to it. The resource-based init copies the raw resource into a private cascade directory
 * and opens the detector from that file. The path-based init opens it from a file the caller
 * supplies.
 */
package cn.org.bjca.anysign.android.api.plugin.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bjca.xinshoushu.utils.GraphicUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AnySignFaceDetector {
	
	public static  boolean init(Context context, int resId) {
		if(context == null) {
			return false;
		}
		
		try {
			InputStream is = context.getResources().openRawResource(resId);
			File cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
			File cascadeFile = new File(cascadeDir, "haarcascade_frontalface_alt.xml");
			try {
				// An existing file is reused as is, so a later call with a different resource
				// still opens the first copy.
				if (!cascadeFile.exists()) {
					FileOutputStream os = new FileOutputStream(cascadeFile);
					try {
						byte[] buffer = new byte[4096];
						int bytesRead;
						while ((bytesRead = is.read(buffer)) != -1) {
							os.write(buffer, 0, bytesRead);
						}
					} catch (IOException e) {
						// A partial copy is deleted so the next init does not find and reuse a
						// truncated file.
						cascadeFile.delete();
						throw e;
					} finally {
						os.close();
					}
				}
			} finally {
				is.close();
			}

			return GraphicUtil.openFaceDetector(cascadeFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean init(String absolutePath) {
		return GraphicUtil.openFaceDetector(absolutePath);
	}
	
	public static int doFaceDetect(Bitmap target) {
		return GraphicUtil.doFaceDetect(target, new Rect[5], 0.2f);
	}

	public static boolean release() {
		return GraphicUtil.releaseFaceDetector();
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

}
