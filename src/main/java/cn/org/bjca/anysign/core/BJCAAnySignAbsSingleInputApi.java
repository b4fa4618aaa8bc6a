/*
 * Abstract base for a single-box handwriting input: it copies pen and size settings from a
 * BJCAAnySignSignatureObj, turns dip sizes into pixels and builds one TouchDrawView to draw on.
 * confirm and cancel tell the listener, clear the view and finish the static mActivity, so
 * setmActivity must be called before either runs or finish throws a NullPointerException. On
 * confirm the drawn track is written back onto the signature object, and scaleSignature shrinks
 * the drawn bitmap to fit inside the width and height box.
 */
package cn.org.bjca.anysign.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignISingleInputApi;
import cn.org.bjca.anysign.core.UI.Interface.DoodleViewCallback;
import cn.org.bjca.anysign.core.UI.TouchDrawView;
import cn.org.bjca.anysign.core.domain.BJCAAnySignSignDialogAttribute;

/**
 * 单榜绘制api实现类
 *
 */
public abstract class BJCAAnySignAbsSingleInputApi implements BJCAAnySignISingleInputApi, DoodleViewCallback {
    /**
     * Static, so it is shared by every instance; the last value given to setmActivity is the
     * activity that cancel and confirm close.
     */
    protected static Activity mActivity;

    private BJCAAnySignOnConfirmListener listener;
    /**
     * Receives the view's track string on confirm, so whoever holds this object can read the
     * stroke data afterwards.
     */
    private BJCAAnySignSignatureObj mToShow_sign;
    protected Activity mContext;
    private BJCAAnySignSignDialogAttribute mDialoog_attr;//针对diaog话控制参数
    /**
     * 手写签批的宽和高
     */
    private float width, height;


    protected TouchDrawView touch_view;
    private BJCAAnySignConfigManager mBConfigManager;//配置文件管理


    /**
     * obj must be a BJCAAnySignSignatureObj, or the cast throws ClassCastException; the assert is
     * only checked when assertions are enabled.
     */
    public BJCAAnySignAbsSingleInputApi(Activity ctx, Object obj) throws Throwable {
        assert obj != null;
        mContext = ctx;
        mDialoog_attr = new BJCAAnySignSignDialogAttribute();
        mToShow_sign = (BJCAAnySignSignatureObj) obj;
        // Must run before the sizes below are read, because it fills the dialog attribute with the
        // object's sizes, pen and title settings.
        copySignatureObj(obj);
        mBConfigManager = BJCAAnySignConfigManager.getInstance(mContext);
        width = mBConfigManager.dipToPixel(mDialoog_attr.single_width);
        height = mBConfigManager.dipToPixel(mDialoog_attr.single_height);
        int dialogWidth = mBConfigManager.dipToPixel(mDialoog_attr.single_dialog_width);
        int dialogHeight = mBConfigManager.dipToPixel(mDialoog_attr.single_dialog_height);
        touch_view = new TouchDrawView(mContext, mBConfigManager, dialogWidth, dialogHeight, true, 1, mDialoog_attr.antialias);
        touch_view.setPenColor(mDialoog_attr.penColor);
        touch_view.setPenSize(mDialoog_attr.penSize);
    }


    private void initView(BJCAAnySignSignDialogAttribute attr) throws Throwable {
        mDialoog_attr = attr;
        mBConfigManager = BJCAAnySignConfigManager.getInstance(mContext);
        width = mBConfigManager.dipToPixel(attr.single_width);
        height = mBConfigManager.dipToPixel(attr.single_height);
        int dialogWidth = mBConfigManager.dipToPixel(attr.single_dialog_width);
        int dialogHeight = mBConfigManager.dipToPixel(attr.single_dialog_height);
        touch_view = new TouchDrawView(mContext, mBConfigManager, dialogWidth, dialogHeight, true, 1, attr.antialias);
        touch_view.setPenColor(mDialoog_attr.penColor);
        touch_view.setPenSize(mDialoog_attr.penSize);
    }


    /**
     * Each call makes a fresh attribute object and copies only the listed fields into it; any
     * other attribute field keeps its default.
     */
    private void copySignatureObj(Object obj) {
        mDialoog_attr = new BJCAAnySignSignDialogAttribute();
        mToShow_sign = (BJCAAnySignSignatureObj) obj;
        mDialoog_attr.antialias = mToShow_sign.antialias;
        mDialoog_attr.penColor = mToShow_sign.penColor;
        mDialoog_attr.penSize = mToShow_sign.penSize;
        mDialoog_attr.single_dialog_height = mToShow_sign.single_dialog_height;
        mDialoog_attr.single_dialog_width = mToShow_sign.single_dialog_width;
        mDialoog_attr.single_height = mToShow_sign.single_height;
        mDialoog_attr.single_width = mToShow_sign.single_width;
        mDialoog_attr.title = mToShow_sign.title;
        mDialoog_attr.titleSpanFromOffset = mToShow_sign.titleSpanFromOffset;
        mDialoog_attr.titleSpanToOffset = mToShow_sign.titleSpanToOffset;
    }


    public static Activity getmActivity() {
        return mActivity;
    }


    public static void setmActivity(Activity activity) {
        mActivity = activity;
    }


    /**
     * Runs getFitPxSize on the current width and height, so a second call refits values that were
     * already fitted.
     */
    @Override
    public void adjustViewDip() {
        width = mBConfigManager.getFitPxSize(width);
        height = mBConfigManager.getFitPxSize(height);
    }


    /**
     * The listener is told first, then the drawing is cleared and the activity is finished.
     */
    @Override
    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }

        clearDrawing();
        mActivity.finish();
    }


    //清除绘制的内容
    @Override
    public void clearDrawing() {
        if (touch_view != null)
            touch_view.clear();
    }


    /**
     * With nothing drawn, only a centred toast is shown and the screen stays open.
     */
    @Override
    public void confirm() {
        if (!touch_view.drawn) {
            Toast toast = Toast.makeText(mContext, "请输入签名信息", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        } else {
            if (mToShow_sign != null) {
                // Stored before onConfirm so the listener can already read the track from the
                // signature object.
                mToShow_sign.pointStrackString = touch_view.getTrackString();
            }
            if (listener != null) {
                listener.onConfirm();
            }
            clearDrawing();
            mActivity.finish();
            return;
        }
    }


    @Override
    public void destroy() {
        if (touch_view != null) {
            touch_view.release();
        }
    }


    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }

        clearDrawing();
    }


    @Override
    public View getDoodleView() {
        return touch_view;
    }


    @Override
    public Bitmap getOrignalSignature() throws Throwable {
        // Returns null when there is no drawing view.
        if (touch_view == null) {
            return null;
        } else {
            return touch_view.getSignatureBitmap(null);
        }
    }


    public BJCAAnySignSignatureObj getmToShow_sign() {
        return mToShow_sign;
    }


    @Override
    public boolean isDrawn() {
        if (touch_view != null) {
            return touch_view.drawn;
        } else {
            return false;
        }
    }


    /**
     * 根据屏幕控件getWidth和getHeight.
     *
     * @param hw_times the hw_times
     * @return the bitmap
     */
    @Override
    public Bitmap scaleSignature(float hw_times) throws Throwable {
        if (touch_view == null) {
            return null;
        }
        Bitmap bitmap = touch_view.getSignatureBitmap(null);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        Bitmap newBM = null;
        Matrix m = new Matrix();
        float scale = 1.0f;

        // A box whose width-to-height ratio is larger than the bitmap's is limited by height,
        // otherwise by width; a bitmap already smaller on that side is returned as is. Example:
        // box 400x200 (ratio 2) and bitmap 300x300 (ratio 1) gives scale 200/300, so the result is
        // 200x200; box 200x200 and bitmap 600x300 gives scale 200/600, so the result is 200x100.
        if ((width / height) > (w / h)) {
            if (h < height) {
                newBM = bitmap;
            } else {
                scale = height / h;
                m.postScale(scale, scale);
            }

        } else {
            if (w < width) {
                newBM = bitmap;
            } else {
                scale = width / w;
                m.postScale(scale, scale);
            }
        }
        if (newBM == null) {
            // One factor is used for both axes, so the aspect ratio is kept; true turns on
            // bilinear filtering.
            newBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }

        return newBM;
    }


    @Override
    public Bitmap superSignScaleSignature(float f) throws Throwable {
        return null;
    }


    @Override
    public void setAnimation(int i) {
    }


    /**
     * Only one listener is held, and a new one replaces the old; null is allowed because every
     * caller checks for it.
     */
    @Override
    public void setOnConfirmListener(BJCAAnySignOnConfirmListener listener) {
        this.listener = listener;

    }


    public void setmToShow_sign(BJCAAnySignSignatureObj sign) {
        mToShow_sign = sign;
    }

}
