/*
 * Draws a white sine line whose height follows the latest amplitude. Each update shifts the phase
 * by 0.3 rad, so repeated updates make the wave move.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 录音音量波形：振幅 0..1 决定波高，每次更新波形前移一点
 */
public class WaveformView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude;
    private float phase;

    public WaveformView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void updateAmplitude(float amplitude) {
        this.amplitude = amplitude;
        // Phase changes only on updates, so without new amplitudes the wave stands still.
        phase -= 0.3f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        path.reset();
        path.moveTo(0, mid);
        // Samples one point every 4 px.
        for (int x = 0; x <= w; x += 4) {
            // Two full periods (4π) fit across the width. Amplitude 1 reaches both edges; e.g.
            // height 200 gives mid 100 and peaks at 0 and 200. Math.max guards against a zero
            // width.
            path.lineTo(x, mid + amplitude * mid * (float) Math.sin(4 * Math.PI * x / Math.max(1, w) + phase));
        }
        canvas.drawPath(path, paint);
    }
}
