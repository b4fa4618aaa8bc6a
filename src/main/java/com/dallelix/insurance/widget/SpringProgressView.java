/*
 * Draws a full-size rounded track in the scroll colour, then a rounded fill from the left edge
 * whose width is the progress share of the view's width.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cybelor.fosunhealth.R;

/**
 * Rounded horizontal bar filled to a percentage (0 to 100) in the progress colour.
 */
public class SpringProgressView extends View {

    private float progress;
    private int progressColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public SpringProgressView(Context context) {
        super(context);
        progressColor = getResources().getColor(R.color.blue);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressColor = getResources().getColor(R.color.blue);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height makes both ends semicircles.
        float radius = getHeight() / 2f;
        bounds.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(R.color.colorScroll));
        canvas.drawRoundRect(bounds, radius, radius, paint);
        if (progress > 0) {
            // The fill is never narrower than its height, so tiny values still show a round cap.
            // For width 200 and height 10, progress 3 gives max(10, 6) = 10, while 50 gives 100.
            bounds.right = Math.max(getHeight(), getWidth() * progress / 100);
            paint.setColor(progressColor);
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }
    }
}
