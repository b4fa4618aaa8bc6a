/*
 * Scrolls one line of text from right to left across the view. A Handler on the UI thread moves
 * the x offset by 2 px every 30 ms and redraws. setNotice starts a text. When a notice list is
 * set, each time the text has fully left the view the handler loads the next notice and waits 500
 * ms before moving it. Attaching to the window restarts the ticks and detaching stops them through
 * the stopped flag.
 */
package com.dallelix.insurance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallelix.insurance.modules.appmain.jsonbean.Notify;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

    private float offsetX = 1280f;//文本x坐标
    private String text;
    private float textWidth;//文本长度
    private int viewWidth = 1280;//控件宽度
    private int scrollStep = 2;//滚动步幅
    private boolean stopped;//是否停止滚动
    private List<Notify> notices;
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotices(List<Notify> notices) {
        this.notices = notices;
    }

    /**
     * Measures the text once so the handler can tell when it has scrolled out. It then puts the
     * text back at the right edge and replaces any pending tick with one 30 ms away. Example: a
     * 200 px wide text starting at 1280 needs 741 steps of 2 px to pass -200, about 22 s.
     */
    public void setNotice(String notify) {
        text = notify;
        textWidth = getPaint().measureText(text);
        offsetX = viewWidth;
        if(scrollHandler.hasMessages(0)) {
            scrollHandler.removeMessages(0);
        }
        scrollHandler.sendEmptyMessageDelayed(0, 30);
    }

    @Override
    protected void onAttachedToWindow() {
        stopped = false;
        // Ticks restart only when there is text. Removing first keeps a single chain of delayed
        // messages running.
        if(!isEmpty(text)) {
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 30);
        }
        super.onAttachedToWindow();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }


    @Override
    protected void onDetachedFromWindow() {
        stopped = true;
        if(scrollHandler.hasMessages(0)) {
            scrollHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline roughly centres the text vertically. With height 60 and text size 40, y =
        // 60 - (60 - 40 + 10) / 2 = 45.
        float y = getHeight() - (getHeight() - getPaint().getTextSize() + 10) / 2f;
        if(!isEmpty(text)) {
            canvas.drawText(text, offsetX, y, getPaint());
        }
    }


    /**
     * Only ever grows. The modulo below keeps it within the list.
     */
    int noticeIndex = 0;
    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The text has fully left on the left side, so the next notice is loaded; without
                // notices the same text starts again. The modulo wraps the index, so 3 notices
                // cycle 0, 1, 2, 0.
                if(offsetX < -textWidth && (notices == null || notices.isEmpty())) {
                    setNotice(text);
                } else if(offsetX < -textWidth) {
                    int i = noticeIndex%notices.size();
                    offsetX = viewWidth;
                    invalidate();
                    noticeIndex++;
                    setNotice(notices.get(i).getContent());
                    // setNotice just queued a 30 ms tick. Replacing it makes each new notice wait
                    // 500 ms before it starts to move.
                    removeMessages(0);
                    if (!stopped) {
                        sendEmptyMessageDelayed(0, 500);
                    }
                } else {
                    offsetX = offsetX - scrollStep;
                    invalidate();
                    if (!stopped) {
                        sendEmptyMessageDelayed(0, 30);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
}
