/*
 * Checks one handwritten character against its expected text off the UI thread, then reports back
 * through the handler.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * 在后台识别一个字：通过时把写好的字交给输入框（消息 1），否则清空书写区并提示（消息 3）
 */
class RecognitionThread extends Thread {
    private final InputEventHandler handler;
    private final StringBuilder strokes;
    private final String text;
    private final Bitmap image;

    RecognitionThread(Handler handler, StringBuilder strokes, String text) {
        // Only an InputEventHandler works here; any other Handler fails this cast.
        this.handler = (InputEventHandler) handler;
        this.strokes = strokes;
        this.text = text;
        // The image is cut in the constructor, on the caller's thread, so the pad's ink is
        // captured before run starts.
        this.image = this.handler.owner.drawView.getSignatureBitmap(null);
    }

    @Override
    public void run() {
        BJCAAnySignOCRObj ocr = BJCAAnySignOCRObj.getSingleton();
        if (ocr.SUCCESS.equals(ocr.recognition(strokes, text))) {
            handler.obtainMessage(1, image).sendToTarget();
        } else {
            handler.sendEmptyMessage(3);
        }
    }
}
