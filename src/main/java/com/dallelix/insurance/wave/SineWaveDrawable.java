/*
 * Draws two stroked cosine curves across the canvas, each spanning one full period over the width,
 * offset from each other by three quarters of pi. They animate through a shared phase that runs
 * from 0 to 2π once per second. Each animator update stores the phase and invalidates the
 * drawable. draw records the canvas size that the path builders read, starts the animator on first
 * use, then strokes both paths in the two configurable colours. Hiding the drawable cancels the
 * animator, and the next draw starts it again.
 */
package com.dallelix.insurance.wave;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 双色正弦波动画
 */

public class SineWaveDrawable extends Drawable {
    private final static String TAG = SineWaveDrawable.class.getSimpleName();
    /**
     * Canvas size from the latest draw; zero until the first draw, and read by buildWavePath and
     * waveY.
     */
    private int width, height;
    private Paint paint;
    private ValueAnimator animator;
    private float phase;
    private int firstColor = Color.BLACK;
    private int secondColor = Color.BLUE;

    public SineWaveDrawable() {
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        // One full turn per second, linear and repeating; RESTART jumps from 2π back to 0, which
        // gives the same cosine value, so the motion has no visible jump.
        animator = ValueAnimator.ofFloat(0f, (float) (Math.PI * 2));
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        width = canvas.getWidth();
        height = canvas.getHeight();
        // The animator starts on the first draw. It repeats while the drawable is visible and every
        // update calls invalidateSelf, so draw keeps being called.
        if (!animator.isStarted()) {
            animator.start();
        }
        drawWaves(canvas);
    }

    private void drawWaves(Canvas canvas) {
        Path first = buildWavePath(0);
        Path second = buildWavePath((float) (Math.PI * 3 / 4));

        // Both curves share one Paint and only the colour changes between them, so setAlpha and
        // setColorFilter apply to both.
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(firstColor);
        canvas.drawPath(first, paint);

        paint.setColor(secondColor);
        canvas.drawPath(second, paint);
    }

    private Path buildWavePath(float offset) {
        Path path = new Path();
        // re-build the whole path.
        int half = height / 2;
        // draw the y curve.
        int step = 10;
        // Samples every 10 pixels from x = 0; for example, width 95 gives points at 0 to 90, and
        // the lineTo after the loop adds the edge at 95.
        for (int x = 0; x < width; x += step) {
            float y = half + waveY(x, offset);
            if (path.isEmpty()) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        float y = waveY(width, offset);
        path.lineTo(width, half + y);
        return path;
    }

    private float waveY(int x, float offset) {
        // Integer division happens before the float conversion: height 101 gives a = 81 / 2 = 40
        // and half = 50, so peaks sit at y = 10 and 90.
        float a = (height - 20) / 2;
        // frequencyFor(width) * x runs from 0 to 2π across the width, so each curve shows exactly
        // one period, slid by phase plus its offset.
        return (float) (a * Math.cos(frequencyFor(width) * x + phase + offset));
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // Only hiding acts here; when shown again, the next draw finds the animator stopped and
        // restarts it.
        if (!visible) {
            animator.cancel();
        }
        return changed;
    }

    private float frequencyFor(int width) {
        return (float) (2 * Math.PI / width);
    }

    /**
     * Colour setters don't invalidate; the new colour appears on the next draw, which the running
     * animator triggers.
     */
    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
    }
}
