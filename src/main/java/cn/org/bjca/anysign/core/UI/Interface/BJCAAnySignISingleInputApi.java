/*
 * Operations a writing pad offers its callers: dismissing, cancelling and destroying it, clearing
 * and checking ink, confirming through a listener, and producing the signature bitmap at original
 * or scaled size.
 */
package cn.org.bjca.anysign.core.UI.Interface;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;

/**
 * 书写板操作
 */
public interface BJCAAnySignISingleInputApi {
    void adjustViewDip();

    void cancel();

    void clearDrawing();

    void confirm();

    void destroy();

    void dismiss();

    Bitmap getOrignalSignature() throws Throwable;

    boolean isDrawn();

    Bitmap scaleSignature(float hw_times) throws Throwable;

    Bitmap superSignScaleSignature(float times) throws Throwable;

    void setAnimation(int animation);

    void setOnConfirmListener(BJCAAnySignOnConfirmListener listener);
}
