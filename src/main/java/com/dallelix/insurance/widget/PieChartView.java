/*
 * Draws a pie or donut chart with callout labels for the entries held by ChartView.
 * onEntriesChanged turns entry values into slices with a start angle and sweep, stored per entry
 * in sliceMap. Animation progress from ChartView scales each sweep, chains the slice starts and
 * then redraws. onDraw paints a background circle, then each slice with its dot, leader lines and
 * label, then the centre hole and finally the multi-line centre text. All geometry comes from the
 * view size minus padding, a 50 px callout margin on each side and room for label text above and
 * below.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieChartView extends ChartView {
    /**
     * -1 means unset; only an attribute value of 0 or more replaces it. Unset, the first size fits
     * the pie into the content area.
     */
    private float radius = -1;
    private Paint paint;
    /**
     * Zero means no hole is drawn.
     */
    private float centerRadius = 0;
    private int centerColor = Color.WHITE;
    /**
     * Rebuilt on every onEntriesChanged. Entries that are null or have a zero value get no slice
     * and are skipped when drawing.
     */
    private Map<ChartEntry, Slice> sliceMap = new HashMap();
    private float gap;
    private int backgroundColor;

    public PieChartView(Context context) {
        super(context);
        initView(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Attribute indexes: 0 is the background colour (grey by default), 2 the centre radius, 3 the
     * radius and 4 the gap in degrees before the first slice.
     */
    private void initView(Context context, AttributeSet attributeSet) {
        if(attributeSet != null){
            TypedArray ta = context.obtainStyledAttributes(attributeSet,
                    R.styleable.pieChartView);
            centerRadius = ta.getDimension(2, 0);
            float radius = ta.getDimension(3, -1);
            gap = ta.getFloat(4, 0);
            backgroundColor = ta.getColor(0, Color.GRAY);
            if(radius >= 0) {
                this.radius = radius;
            }
            ta.recycle();
        }

        paint = createPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Set only while still unset, so later size changes keep the first computed radius.
        // Example: a 1080 by 800 view with no padding and label size 30 gives content 980 by 640
        // and radius 320.
        if (radius < 0) {
            radius = Math.min(getContentWidth(), getContentHeight()) / 2f;
        }
    }

    private int getContentWidth() {
        // 50 px on each side is kept for the dots and leader lines around the pie.
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2*50;
    }

    private int getContentHeight() {
        // Also leaves one label text height above and one below. The int cast applies to the text
        // size before it is doubled.
        return getHeight() - getPaddingTop() - getPaddingBottom() - 2*50 - (int) getLabelTextSize() * 2;
    }

    private RectF getOuterBounds() {
        return getBoundsForRadius(radius);
    }

    private RectF getCenterBounds() {
        return getBoundsForRadius(centerRadius);
    }

    // Point at the given distance from center, in the middle of the slice's current sweep
    private ChartPoint polarPoint(Slice slice, float radius, ChartPoint center) {
        // Angles are in degrees as used by Canvas.drawArc, where 0 points right and angles grow
        // clockwise on screen. The callout is placed at the midpoint of the currently drawn sweep.
        double midAngle = slice.startAngle + slice.animatedSweep/2.0f;
        double angle = (float) (midAngle * Math.PI / 180.0);
        double x = (center.x + radius * Math.cos(angle));
        double y = (center.y + radius * Math.sin(angle));
        return new ChartPoint((float) x, (float) y);
    }

    private void drawLabel(Canvas canvas, String name, ChartPoint point){
        paint.setColor(getLabelTextColor());
        paint.setTextSize(getLabelTextSize());
        Rect bounds = new Rect();
        paint.getTextBounds(name, 0, name.length(), bounds);
        // Left-side labels, with x at the left padding, start at x. Right-side labels, with x at
        // the right padding edge, end at x, since that edge lies beyond the content width when
        // padding is non-negative. Text sits 20 px above the line.
        if(point.x < getContentWidth()) {
            canvas.drawText(name, 0, name.length(), point.x, point.y - 20, paint);
        }else {
            canvas.drawText(name, 0, name.length(), point.x - bounds.width(), point.y - 20, paint);
        }
    }

    /**
     * Returns a square of side 2 * radius centred in the content area. In the 1080 by 800 example
     * with radius 320, the horizontal inset of 170 gives left 220 and right 860. The vertical
     * inset of 0 plus margin and label size gives top 80 and bottom 720.
     */
    private RectF getBoundsForRadius(float radius) {
        float text_size = getLabelTextSize();
        float width = getContentWidth();
        float diameter = radius * 2;
        float horizontalInset = (width - diameter) / 2;
        float height = getContentHeight();
        float verticalInset = (height - diameter) / 2;
        float left = getPaddingLeft() + horizontalInset + 50;
        float top = getPaddingTop() + verticalInset + 50 + text_size;
        float right = getWidth() - getPaddingRight() - horizontalInset - 50;
        float bottom = getHeight() - getPaddingBottom() - verticalInset - 50 - text_size;
        return new RectF(left, top, right, bottom);
    }

    @Override
    public void onEntriesChanged(List<ChartEntry> entries) {
        // A null list leaves the previous slices in place.
        if(entries == null) {
            return;
        }
        double total = 0;
        for (ChartEntry entry : entries) {
            if(entry != null) {
                total += entry.value;
            }
        }
        sliceMap.clear();
        // starts at the gap, then each slice starts after the previous slice's unadjusted sweep
        float angle = gap;
        float start = 0;
        float sweepTotal = 0;
        float largeSliceCount = 0;
        float minAngle = 20;
        for (ChartEntry entry : entries) {
            if(entry == null || entry.value == 0) {
                continue;
            }
            start += angle;
            // The sweep is proportional to the value, but slices of 20° or less are raised to 20°.
            // largeSliceCount counts only the larger slices.
            angle = (float) (entry.value / total) * 360;
            if(angle <= minAngle) {
                angle = minAngle;
            }else {
                largeSliceCount ++;
            }
            sweepTotal += angle;
            sliceMap.put(entry, new Slice(start, angle));
        }
        // Raising small slices can push the total past 360, so the surplus is taken evenly from
        // the large slices. Example: values 90, 5 and 5 give sweeps 324, 20 and 20, a total of
        // 364, so the one large slice drops to 320. When no slice is large the division gives
        // infinity or NaN, but then no slice is adjusted.
        float excessPerSlice = sweepTotal - 360;
        excessPerSlice = excessPerSlice != 0 ? excessPerSlice/largeSliceCount : 0;
        // Start angles keep the unadjusted values (gap, gap + 324, gap + 344 in the example) until
        // applyProgress rechains them.
        for (ChartEntry entry : sliceMap.keySet()) {
            Slice slice = sliceMap.get(entry);
            if(slice.sweepAngle > minAngle) {
                slice.sweepAngle -= excessPerSlice;
            }
        }
    }


    private void drawSlice(ChartEntry entry, Canvas canvas, RectF bounds){
        Slice slice = sliceMap.get(entry);
        if(slice == null) {
            return;
        }
        paint.setColor(entry.color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(bounds, slice.startAngle, slice.animatedSweep, true, paint);
        // The pie's centre, taken from the square returned by getOuterBounds.
        ChartPoint center = new ChartPoint(bounds.left + radius, bounds.top + radius);
        // The dot sits 20 px outside the rim and the elbow 50 px farther out. A horizontal line
        // then runs to the left or right padding edge, depending on which side of the centre the
        // dot lies.
        ChartPoint firstDot = polarPoint(slice, radius + 20, center);
        canvas.drawCircle(firstDot.x, firstDot.y, 10, paint);
        ChartPoint point2 = polarPoint(slice, radius + 70, center);
        paint.setStrokeWidth(2);
        canvas.drawLine(firstDot.x, firstDot.y, point2.x, point2.y, paint);
        float x = firstDot.x > center.x ? (getWidth() - getPaddingRight()) : getPaddingLeft();
        canvas.drawLine(point2.x, point2.y, x, point2.y, paint);
        drawLabel(canvas, entry.label, new ChartPoint(x, point2.y));
    }

    private void drawCenter(Canvas canvas) {
        if(centerRadius > 0) {
            paint.setColor(centerColor);
            paint.setStyle(Paint.Style.FILL);
            RectF bounds = getCenterBounds();
            // Shares the outer circle's centre, since both bounds come from getBoundsForRadius.
            canvas.drawCircle(bounds.left + centerRadius, bounds.top + centerRadius, centerRadius, paint);
        }
    }

    private void drawLabels(Canvas canvas){
        String[] texts = getCenterText().split("\n");
        List<Rect> boundsList = new ArrayList<>();
        for (String text : texts) {
            Rect r = new Rect();
            paint.getTextBounds(text, 0, text.length(),r);
            boundsList.add(r);
        }
        int height = 0;
        int maxWidth = 0;
        for (Rect rect : boundsList) {
            height += rect.height();
            if(maxWidth < rect.width()) {
                maxWidth = rect.width();
            }
        }
        RectF rect = getCenterBounds();
        float offsetH = rect.top + (rect.height() - height)/2;
        paint.setColor(getLabelTextColor());
        paint.setTextSize(getLabelTextSize());
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            Rect bounds = boundsList.get(i);
            offsetH += bounds.height();
            canvas.drawText(text, rect.left + (rect.width() - bounds.width())/2, offsetH, paint);
        }

    }

    /**
     * Overwrites startAngle of every slice after the first so partly grown slices stay adjacent,
     * following the order of getEntries. Example: sweeps 320, 20 and 20 with gap 0 at progress 0.5
     * draw 160 at 0, 10 at 160 and 10 at 170.
     */
    private void applyProgress(float progress) {
        List<ChartEntry> entries = getEntries();
        if(entries == null) {
            return;
        }
        float nextStart = -1;
        for (ChartEntry entry : entries) {
            Slice slice = sliceMap.get(entry);
            if(slice == null) {
                continue;
            }
            if(nextStart != -1) {
                slice.startAngle = nextStart;
            }
            slice.animatedSweep = slice.sweepAngle * progress;
            nextStart = slice.startAngle + slice.animatedSweep;
        }
    }

    @Override
    public void onAnimationProgress(float progress) {
        applyProgress(progress);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<ChartEntry> entries = getEntries();
        RectF bounds = getOuterBounds();
        // A full circle behind the slices, visible wherever they have not yet grown.
        drawBackground(canvas);
        if(entries != null) {
            for (ChartEntry entry : entries) {
                drawSlice(entry, canvas, bounds);
            }
        }
        // The hole is painted over the slices and the text over the hole, so this order matters.
        drawCenter(canvas);
        drawLabels(canvas);
    }

    private void drawBackground(Canvas canvas) {
        RectF bounds = getOuterBounds();
        paint.setColor(backgroundColor);
        canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The chart animates again each time the view is attached.
        startChartAnimation();
    }

    /**
     * animatedSweep stays 0 until the first progress update, so each wedge has no sweep before
     * then.
     */
    private static class Slice {
        public float startAngle;
        public float sweepAngle;
        private float animatedSweep;

        public Slice(float startAngle, float sweepAngle) {
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
        }

    }
}
