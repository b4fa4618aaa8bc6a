// Stand-in for the quick side bar's tip: the touched letter in a circle at the touch height.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class QuickSideBarTipsView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private String letter;
    private float y;

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
    }

    public void setText(String letter, int position, float y) {
        this.letter = letter;
        this.y = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letter == null) {
            return;
        }
        float r = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
        float cx = getWidth() - r;
        float cy = Math.max(r, Math.min(getHeight() - r, y));
        // Both colours are fixed here, while the library takes the tip's colours from the view's
        // XML attributes.
        paint.setColor(Color.parseColor("#2196F3"));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r);
        canvas.drawText(letter, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
