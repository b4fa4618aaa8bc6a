/*
 * Makes filtered copies of a bitmap and leaves the source unchanged.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageFilter {
    private final Bitmap source;

    public ImageFilter(Bitmap source) {
        this.source = source;
    }

    /** 灰度图 */
    public Bitmap grayFilter() {
        // Output is a new ARGB_8888 bitmap of the same size, so each call allocates a full-size
        // image.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel into its luminance-weighted gray while the colour matrix
        // keeps alpha.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }
}
