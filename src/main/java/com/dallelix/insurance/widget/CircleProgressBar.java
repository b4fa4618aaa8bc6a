/*
 * Draws a grey full ring, an orange arc running clockwise from the top, and the rounded percentage
 * text in the ring's centre. All of it is sized from the smaller of the padded width and height.
 * percent holds the target and progress holds what is drawn; the animator moves progress from 0 to
 * percent and invalidates on each frame.
 */
package com.dallelix.insurance.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cybelor.fosunhealth.R;

/**
 * Ring with an arc for a percentage and the figure in its centre. setPercent only stores the
 * value; startProgressAnimation grows the arc from 0 to it.
 */
public class CircleProgressBar extends View {

    /**
     * Target value, read as a percentage: 100 fills the ring.
     */
    private int percent;
    private float progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        // Resetting progress shows 0% until startProgressAnimation runs.
        progress = 0;
        invalidate();
    }

    public void startProgressAnimation() {
        // Animates from 0 each time, not from the value currently shown.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, percent);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size / 12;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        // Insetting by half the stroke keeps the stroke inside the square. E.g. a 200x120 view
        // without padding gives size 120, stroke 10 and bounds from (45,5) to (155,115).
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.colorScroll));
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.orange));
        // -90 starts the arc at twelve o'clock. The sweep is progress as a share of 360, e.g. 75
        // sweeps 270 degrees.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.colorTitle));
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the text sits vertically centred in the ring.
        canvas.drawText(Math.round(progress) + "%", bounds.centerX(), bounds.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
