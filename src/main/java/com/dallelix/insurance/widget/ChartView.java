/*
 * Abstract base for animated chart views. It stores the entry list and centre text, invalidating
 * on each change, supplies a 12sp label size and a theme label colour, and drives a one-second
 * 0-to-1 animation. Subclasses derive their drawing data in onEntriesChanged, which setEntries
 * calls before the redraw. They draw their partial state from the fraction that
 * onAnimationProgress receives.
 */
package com.dallelix.insurance.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cybelor.fosunhealth.R;

import java.util.List;

/**
 * Base of the charts: holds the entries, the centre text and the label style, and runs the
 * 0 to 1 grow animation that subclasses draw from.
 */
public abstract class ChartView extends View {

    /**
     * Null until setEntries is called. getEntries returns it as stored.
     */
    private List<ChartEntry> entries;
    private String centerText;
    private float labelTextSize;
    private int labelTextColor;
    private ValueAnimator animator;

    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // 12sp converted to pixels using the font scale, e.g. 24px when that scale is 2.
        labelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        labelTextColor = getResources().getColor(R.color.occContent);
    }

    protected Paint createPaint() {
        // Each call gives a new anti-aliased Paint, so a subclass can style its own without
        // affecting others.
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public List<ChartEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<ChartEntry> entries) {
        this.entries = entries;
        // Subclasses rebuild their data here, before invalidate, so the next draw sees the new
        // entries. A null list is passed through as is.
        onEntriesChanged(entries);
        invalidate();
    }

    public abstract void onEntriesChanged(List<ChartEntry> entries);

    public abstract void onAnimationProgress(float progress);

    public float getLabelTextSize() {
        return labelTextSize;
    }

    public int getLabelTextColor() {
        return labelTextColor;
    }

    public String getCenterText() {
        // Never null, so subclasses can measure or draw it directly.
        return centerText == null ? "" : centerText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
        invalidate();
    }

    /**
     * Restarts from 0 each time; progress reaches 1 after one second.
     */
    public void startChartAnimation() {
        if (animator != null) {
            // Cancelling first keeps an older run from feeding progress values alongside the new
            // one.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the fraction is passed on. Nothing here calls invalidate, so
                // onAnimationProgress must ask for a redraw itself.
                onAnimationProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static class ChartEntry {
        public String label;
        public double value;
        public int color;

        public ChartEntry(String label, double value, int color) {
            this.label = label;
            this.value = value;
            this.color = color;
        }
    }

    public static class ChartPoint {
        public float x;
        public float y;

        public ChartPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
