// Stand-in for the native face detector of the handwriting SDK: it opens for any path and finds no faces.
package com.bjca.xinshoushu.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class GraphicUtil {

    public static boolean openFaceDetector(String cascadePath) {
        return cascadePath != null;
    }

    public static int doFaceDetect(Bitmap bitmap, Rect[] faces, float minFaceRatio) {
        return 0;
    }

    public static boolean releaseFaceDetector() {
        return true;
    }
}
