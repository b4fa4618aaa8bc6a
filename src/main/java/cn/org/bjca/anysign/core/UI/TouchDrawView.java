/*
 * Pen view. Each stroke is built as a smoothed Path while the finger moves, then painted on lift
 * into an off-screen bitmap that onDraw shows beneath the live path. Every recorded point also
 * feeds the stroke text, the ink bounds and, when enabled, the timed track. getSignatureBitmap
 * crops the bitmap to those bounds, and clear resets all of them together.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;

/**
 * 书写板：把笔画画到位图上，并记下笔画坐标（识别用，"x,y," 每点，笔画间 "-1,0,"）和轨迹（"x,y,t;" 每点，t 为落笔后毫秒数）。
 * width/height 为希望的尺寸（px），放不下时取可用尺寸；penScale 为笔宽倍数。
 */
public class TouchDrawView extends View {
    /** 是否已有笔迹 */
    public boolean drawn;
    private final BJCAAnySignConfigManager config;
    private final int prefWidth, prefHeight, penScale;
    private final boolean recordTrack;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private final StringBuilder strokes = new StringBuilder();
    private final StringBuilder track = new StringBuilder();
    /**
     * Holds the committed strokes; canvas draws into it, and both stay null until the first
     * non-zero size.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private float lastX, lastY;

    public TouchDrawView(Context context, BJCAAnySignConfigManager config, int width, int height,
                         boolean recordTrack, int penScale, boolean antialias) {
        super(context);
        this.config = config;
        this.prefWidth = width;
        this.prefHeight = height;
        this.recordTrack = recordTrack;
        this.penScale = penScale;
        paint.setAntiAlias(antialias);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setBackgroundColor(Color.WHITE);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    /** 笔宽（dp） */
    public void setPenSize(int size) {
        paint.setStrokeWidth(config.dipToPixel(size) * penScale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the preferred size unless the parent imposes an exact size or a
        // smaller limit.
        setMeasuredDimension(resolveSize(prefWidth, widthMeasureSpec), resolveSize(prefHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero size has nothing to hold, so the old bitmap is kept.
        if (w <= 0 || h <= 0) return;
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        if (old != null) {
            // Old ink is copied to the top-left of the new bitmap, so a resize doesn't lose it.
            canvas.drawBitmap(old, 0, 0, null);
            old.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
        c.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The separator goes in only between strokes, so the text never starts with it.
                if (strokes.length() > 0) strokes.append("-1,0,");
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point and the midpoint is the end, which
                // rounds the corners between touch samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // canvas is null before layout or after release, and in that case the stroke is
                // not kept.
                if (canvas != null) canvas.drawPath(path, paint);
                path.reset();
                drawn = true;
                break;
            default:
                // Other actions, such as a cancel or extra pointers, drop the stroke in progress
                // and record no point.
                path.reset();
                invalidate();
                return true;
        }
        // The first point of a fresh record resets the bounds. For example, (10,20) then (30,5)
        // give strokes "10,20,30,5," and bounds 10..30 by 5..20.
        if (strokes.length() == 0) bounds.set(x, y, x, y);
        else bounds.union(x, y);
        strokes.append((int) x).append(',').append((int) y).append(',');
        // t restarts at 0 with each stroke, because the down time belongs to each gesture.
        if (recordTrack) track.append((int) x).append(',').append((int) y).append(',')
                .append(event.getEventTime() - event.getDownTime()).append(';');
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public void clear() {
        // Erased to transparent; the white shown comes from the view background.
        if (bitmap != null) bitmap.eraseColor(Color.TRANSPARENT);
        path.reset();
        strokes.setLength(0);
        track.setLength(0);
        drawn = false;
        invalidate();
    }

    public String getTrackString() {
        return track.toString();
    }

    /** 识别用的笔画坐标（副本） */
    public StringBuilder getStrokeBuilder() {
        // Returns a copy, so the caller can change it without touching the view's record.
        return new StringBuilder(strokes);
    }

    /**
     * area 内的笔迹图；area 为 null 时取笔迹所在区域（无笔迹时取整个书写区）
     */
    public Bitmap getSignatureBitmap(Rect area) {
        if (bitmap == null) return null;
        Rect r = area;
        if (r == null) {
            // The margin is the stroke width plus one, so round caps beyond the sampled points
            // aren't cut: width 8 with bounds 10..30 by 5..20 gives (1,-4,39,29).
            int m = (int) paint.getStrokeWidth() + 1;
            r = drawn ? new Rect((int) bounds.left - m, (int) bounds.top - m, (int) bounds.right + m, (int) bounds.bottom + m)
                    : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // intersect clips r in place, here moving top to 0; an area that misses the bitmap
        // entirely falls back to the whole bitmap.
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    public void release() {
        // After release, getSignatureBitmap returns null and strokes are not kept until a size
        // change makes a new bitmap.
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
        canvas = null;
    }
}
