/*
 * Arranges the visible children left to right in rows and starts a new row when the next child
 * would overrun the width left inside padding and this view's own margins. horizontalSpacing
 * separates children and verticalSpacing separates rows. measureLayout walks the children once to
 * size each against the space already used and to find the widest row and the total height.
 * onLayout then repeats the same wrap test on the measured sizes to place the children. When this
 * view's own width is WRAP_CONTENT nothing wraps and all children share one row, and a maxLines
 * value other than -1 caps how many rows are measured.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cybelor.fosunhealth.R;

public class HorizontalLinerLayout extends ViewGroup {

    /**
     * Gap between neighbouring children in a row, read from styleable index 2 and 0 when absent.
     */
    public int horizontalSpacing;
    /**
     * Gap between rows, read from styleable index 1 and 0 when absent.
     */
    public int verticalSpacing;
    /**
     * -1 means no limit; otherwise measureLayout stops once this many wraps have happened.
     */
    private int maxLines = -1;
    private static final int[] attrs = new int[] {
            android.R.attr.columnCount, // index 0
            android.R.attr.dividerHeight // index 1
    };
    private int lineIndex = 0;
    private int rowIndex = 0;

    public HorizontalLinerLayout(Context context) {
        super(context);
    }

    public HorizontalLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HorizontalLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public HorizontalLinerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Reads pixel sizes for both spacings and the row limit, then recycles the TypedArray, which
     * must not be touched afterwards. The one-argument constructor skips this, leaving both
     * spacings at 0 and no row limit.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.horizontalLinerLayout);
        verticalSpacing = a.getDimensionPixelSize(1, 0);
        horizontalSpacing = a.getDimensionPixelSize(2, 0);
        maxLines = a.getInt(0, -1);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int xPosition = 0;
        int maxHeight = 0;
        int childTop = 0;
        // Width available to one row, computed the same way as wAvailable in measureLayout so both
        // passes wrap at the same point.
        int rowWidth = r - l - getPaddingLeft() - getPaddingRight();
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) getLayoutParams();
            rowWidth -= (margins.leftMargin + margins.rightMargin);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and add no spacing.
            if (child.getVisibility() == View.GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // childRight and childBottom are the child's full footprint including margins, not
            // coordinates.
            int childRight = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childBottom = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Compares against the row width left inside padding and margins. Example: a 300px
            // row, xPosition=210 and a 100px child gives 310 > 300, so the child starts a new row.
            if (xPosition + childRight > rowWidth && getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The new row sits below the tallest child of the finished row, and its height
                // starts from this child.
                childTop += maxHeight + verticalSpacing;
                xPosition = 0;
                maxHeight = childBottom;
            } else {
                maxHeight = Math.max(maxHeight, childBottom);
            }
            int left = getPaddingLeft() + xPosition + lp.leftMargin;
            int top = getPaddingTop() + childTop + lp.topMargin;

            // The right and bottom edges are clamped to the inner edge of the padding, so a child
            // larger than the space left is cut short rather than drawn over the padding.
            child.layout(left, top,
                    Math.min(left + child.getMeasuredWidth(), r - getPaddingRight()),
                    Math.min(top + child.getMeasuredHeight(), b - getPaddingBottom()));
            // The gap is added after every child, so the next wrap test already includes it.
            // Example with spacing 8 and children 100 and 90 wide: measureLayout sees 100 + 8 + 90
            // = 198, and here 108 + 90 = 198, so both passes agree.
            xPosition += horizontalSpacing + childRight;
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        measureLayout(wSpec, hSpec);
    }

    /**
     * The measured width comes from the widest row extent in maxRowWidth, and the measured height
     * from summed row heights plus padding.
     */
    private void measureLayout(int wSpec, int hSpec) {
        int width = MeasureSpec.getSize(wSpec);
        int height = 0;

        int xPosition = 0;
        int maxHeight = 0;
        int deltaY = 0;
        // Widest row extent seen so far; it becomes the measured width before resolving against
        // wSpec.
        int maxRowWidth = 0;
        // Combined child measured states, so a child that got less than it wanted is reported
        // upward by resolveSizeAndState.
        int state = 0;

        ViewGroup.LayoutParams thisLayoutParams = getLayoutParams();

        int wAvailable = width - getPaddingLeft() - getPaddingRight();

        if (thisLayoutParams != null && thisLayoutParams instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) thisLayoutParams;
            wAvailable -= (margins.leftMargin + margins.rightMargin);
        }

        boolean newRow = false;
        int wrapCount = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams params = (LayoutParams) child.getLayoutParams();

            // Passes the width already used in this row and the height used by earlier wraps, so
            // the child is offered only what is left.
            measureChildWithSpec(child, wSpec, xPosition, hSpec, deltaY);

            state = combineMeasuredStates(state, child.getMeasuredState());

            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;


            if (thisLayoutParams.width != LayoutParams.WRAP_CONTENT) {
                // The gap is added only when the row already holds a child. Example: wAvailable
                // 300, row at 210, spacing 10 and a 100px child give 320 > 300, so the child wraps
                // and xPosition restarts at 100.
                xPosition += (xPosition == 0 ? 0 : horizontalSpacing) + childWidth;
                if (xPosition > wAvailable) {
                    deltaY += verticalSpacing + childHeight;
                    wrapCount++;
                    xPosition = childWidth;
                    newRow = true;
                } else {
                    maxHeight = Math.max(maxHeight, childHeight);
                    newRow = false;
                }
                if (xPosition > maxRowWidth) {
                    maxRowWidth = xPosition;
                }
            } else {
                // Single-row case: the width sums every child plus a trailing gap after each, and
                // the height is the tallest child plus one verticalSpacing.
                xPosition += childWidth + horizontalSpacing;
                height = Math.max(height, childHeight + verticalSpacing);
                maxRowWidth = xPosition;
                newRow = false;
            }
            // This check runs before the pending row's height is added. With maxLines 2, the first
            // wrap adds row one plus spacing, the second wrap breaks here, and the final maxHeight
            // adds row two, so two rows are measured.
            if (maxLines != -1 && wrapCount >= maxLines) {
                break;
            }
            if (newRow) {
                // Closes the previous row by adding its tallest child plus the gap, then starts
                // the new row's height from the child that wrapped.
                height += verticalSpacing + maxHeight;
                maxHeight = childHeight;
            }
        }
        if (thisLayoutParams.width != LayoutParams.WRAP_CONTENT) {
            // Adds the still-open last row; the single-row branch has already counted its height.
            height += maxHeight;
        }
        height += getPaddingTop() + getPaddingBottom();

        // resolveSizeAndState clamps the sizes to the spec limits under AT_MOST or EXACTLY and
        // carries the combined child states.
        setMeasuredDimension(resolveSizeAndState(maxRowWidth, wSpec, state),
                resolveSizeAndState(height, hSpec, state));
    }

    /**
     * Offers the child the parent specs minus the space already used, but a child whose width is
     * WRAP_CONTENT is measured against the full specs for both axes. measureChildWithMargins also
     * removes this view's padding and the child's margins. Example: a spec width of 400 with no
     * padding or margins and xPosition 120 offers a MATCH_PARENT child 280.
     */
    private void measureChildWithSpec(View child, int wSpec, int xPosition, int hSpec, int deltaY) {
        if (child.getVisibility() == GONE) return;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();

        int childWs = lp.width == LayoutParams.WRAP_CONTENT ? 0 : xPosition;

        int childHs = lp.width == LayoutParams.WRAP_CONTENT ? 0 : deltaY;

        measureChildWithMargins(child, wSpec, childWs, hSpec, childHs);
    }

    /**
     * Children added without params get WRAP_CONTENT margin params, which both passes cast to
     * LayoutParams.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Margin-aware params; every child must carry this type because onLayout and measureLayout
     * cast to it.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Children inflated from XML get these params, with margins read from their attributes.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

}
