/*
 * Shares an image to QQ through the Tencent SDK and reports the result both as a toast and to the
 * caller's listener. A bitmap is first saved as a JPEG in the public DCIM folder, and its path is
 * then sent as a local-image share request. A single Tencent instance is created lazily and kept
 * in a static field; when it cannot be created, the share reports an error without calling the
 * SDK.
 */
package com.dallelix.insurance.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import rx.Observable;

public class QQShareUtil {

    private static Tencent tencent;

    /**
     * The instance is built with an empty app id. If creation throws, the error is printed and
     * null is returned, and the next call tries again because the field is still null.
     */
    private static Tencent getTencent(Context context) {
        if (tencent == null) {
            try {
                tencent = Tencent.createInstance("", context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tencent;
    }

    public static void shareImageToQQ(Activity activity, File imageFile, IUiListener listener) {
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageFile.getAbsolutePath());
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        Tencent tencent = getTencent(activity);
        QQShareListener inner = new QQShareListener(activity, listener);
        if (tencent != null) {
            tencent.shareToQQ(activity, params, inner);
        } else {
            // The caller's listener then receives onError with a null UiError.
            inner.onError(null);
        }
    }

    public static void shareBitmapToQQ(Activity activity, Bitmap bitmap, IUiListener listener) {
        File file = BitmapUtil2.saveToDcim(bitmap);
        shareImageToQQ(activity, file, listener);
    }

    /**
     * Wraps the caller's listener: each callback shows its toast first and then forwards the call,
     * and a null listener is allowed.
     */
    public static class QQShareListener implements IUiListener {

        private IUiListener listener;
        private Context context;


        public QQShareListener(Context context, IUiListener listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onComplete(Object obj) {
            showToast("分享成功");
            if (listener != null) {
                listener.onComplete(obj);
            }
        }

        @Override
        public void onError(UiError e) {
            showToast("分享失败");
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public void onCancel() {
            showToast("分享取消");
            if (listener != null) {
                listener.onCancel();
            }
        }

        /**
         * The toast is posted through the main-thread scheduler, so SDK callbacks arriving on any
         * thread can show it.
         */
        private void showToast(String message) {
            Observable.just(message)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(String s) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
