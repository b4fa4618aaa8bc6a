/*
 * Draws a row of small bars, one per adapter page of the attached ViewPager, and repaints when the
 * page or the adapter's data changes. Bar size and gap are set at construction from
 * density-independent units. Subclasses may change itemWidth and itemHeight, or override drawItem
 * to draw another shape in each bar's bounds.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cybelor.fosunhealth.R;

/**
 * One short bar per page of a ViewPager, centred in a row; the current page's bar is highlighted.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    protected int itemWidth;
    protected int itemHeight;
    private int gap;

    public LinePageIndicator(Context context) {
        super(context);
        init();
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // At density 2, a bar is 24 by 4 pixels, with 8 pixels between bars.
        itemWidth = (int) (12 * density);
        itemHeight = (int) (2 * density);
        gap = (int) (4 * density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Only the adapter present now is observed, so new data redraws the bars.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    invalidate();
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height wraps one bar plus vertical padding unless the
        // spec fixes it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager, no adapter or zero pages, nothing is drawn.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count < 1) {
            return;
        }
        // Left edge of the first bar, chosen so the whole row is centred. For width 200 with three
        // 24-pixel bars and 8-pixel gaps, this gives (200 - 72 - 16) / 2 = 56, so the bars start
        // at 56, 88 and 120.
        float x = (getWidth() - count * itemWidth - (count - 1) * gap) / 2f;
        float top = (getHeight() - itemHeight) / 2f;
        for (int i = 0; i < count; i++) {
            // Only the bar at the pager's current item gets the highlight colour.
            paint.setColor(getResources().getColor(i == viewPager.getCurrentItem() ? R.color.blue : R.color.grey_1));
            bounds.set(x, top, x + itemWidth, top + itemHeight);
            drawItem(canvas, bounds, paint);
            x += itemWidth + gap;
        }
    }

    protected void drawItem(Canvas canvas, RectF bounds, Paint paint) {
        canvas.drawRect(bounds, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
