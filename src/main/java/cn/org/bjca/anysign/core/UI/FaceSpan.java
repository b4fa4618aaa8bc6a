/*
 * Shows a handwritten character as an inline image that fits within 32 dp, while getBitmap still
 * returns the full bitmap.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;

/**
 * 批注输入框中的一个手写字（显示为 32dp 见方内），index 为它在已写文字中的序号
 */
public class FaceSpan extends ImageSpan {
    public int index;

    public FaceSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
        // k scales the longer side to 32 dp: at density 2, a 128x64 bitmap gives k = 0.5 and
        // bounds of 64x32 px. The max(1, ...) guards protect against empty bitmaps.
        float k = 32 * context.getResources().getDisplayMetrics().density / Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()));
        getDrawable().setBounds(0, 0, Math.max(1, Math.round(bitmap.getWidth() * k)), Math.max(1, Math.round(bitmap.getHeight() * k)));
    }

    public Bitmap getBitmap() {
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }
}
