/*
 * Draws a page indicator for a ViewPager. Each page gets a small filled dot, and the current page
 * gets a wider rounded bar, all in one row centred in the view. Assigning viewPager registers this
 * view as the pager's page-change listener and watches its adapter, so a change in page count
 * triggers a new layout and redraw. Scroll callbacks turn the pager's position into a signed
 * fraction in positionOffset, which slides the bar between slots on each redraw and goes back to
 * zero when a page is selected. The dot diameter is always the content height.
 */
package com.dallelix.insurance.widget

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.cybelor.fosunhealth.R

/**
 * banner 指示器
 */
class BannerViewPagerIndicator : View, ViewPager.OnPageChangeListener {

    var spacing = defaultSpacing
        set(value) {
            field = value
            // readAttributes also runs these setters during construction, when parent is still
            // null, so at that point they only store the value.
            if (parent != null) requestLayout()
        }
    var selectedWidth = defaultSelectedWidth
        set(value) {
            field = value
            if (parent != null) requestLayout()
        }
    var dotColor = defaultDotColor
        set(value) {
            field = value
            if (parent != null) invalidate()
        }
    var highlightColor = defaultHighlightColor
        set(value) {
            field = value
            if (parent != null) invalidate()
        }

    /**
     * Signed fraction of one dot step, from -1 up to below 1, that moves the bar away from the
     * current slot. A negative value moves it left.
     */
    private var positionOffset = 0f
        set(value) {
            field = value
            if (parent != null) invalidate()
        }
    var viewPager: ViewPager? = null
        set(value) {
            field = value
            field?.addOnPageChangeListener(this)
            // Only the adapter present at assignment time is observed. An adapter set on the pager
            // afterwards is not watched.
            field?.adapter?.registerDataSetObserver(object : DataSetObserver() {
                override fun onInvalidated() {
                    requestLayout()
                    invalidate()
                }

                override fun onChanged() {
                    requestLayout()
                    invalidate()
                }
            })
            requestLayout()
            invalidate()
        }

    private val paint = Paint()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    fun readAttributes(context: Context, attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPagerIndicator)
        // Styleable indices are 0 spacing, 1 highlight colour, 2 selected width and 3 dot colour.
        // The defaults are raw pixel values and are not scaled by density.
        spacing = a.getDimensionPixelSize(0, defaultSpacing)
        selectedWidth = a.getDimensionPixelSize(2, defaultSelectedWidth)
        highlightColor = a.getColor(1, defaultHighlightColor)
        dotColor = a.getColor(3, defaultDotColor)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = viewPager?.adapter?.count ?: 0
        if (count == 0) return
        val position = viewPager?.currentItem ?: 0
        val diameter = height - paddingTop - paddingBottom
        // Centres the row using integer maths. For example, width 200, diameter 10, selectedWidth
        // 50, spacing 20 and 3 pages give (200 - 50 - 40 - 20) / 2 = 45, plus the left padding.
        var pivotX = paddingLeft + (width - selectedWidth - spacing * (count - 1) - diameter * (count - 1)) / 2
        val radius = diameter / 2f
        paint.style = Paint.Style.FILL
        paint.color = dotColor
        var x = pivotX
        (0 until count).forEach {
            // The selected slot gets no dot and is widened to selectedWidth. pivotX moves from the
            // row start to that slot's left edge.
            if (it == position) {
                // 选中项的位置留给长条绘制
                pivotX = x
                x += spacing + selectedWidth
            } else {
                canvas?.drawCircle(x + radius, paddingTop + radius, radius, paint)
                x += spacing + diameter
            }
        }
        // The bar moves in steps of diameter + spacing. With diameter 10, spacing 20 and
        // positionOffset -0.5, it is drawn 15 px left of its slot, on top of the dots.
        drawPill(canvas, pivotX + positionOffset * (diameter + spacing))
    }

    /**
     * Builds a stadium shape from three contours filled together: a left half-circle (arc starting
     * at 90° and sweeping 180°), a right half-circle (starting at 270°), and the rectangle between
     * their centres. For x 45, diameter 10 and selectedWidth 50, the centres sit at 50 and 90, so
     * the bar spans 45 to 95.
     */
    private fun drawPill(canvas: Canvas?, x: Float) {
        // This leaves the shared paint in highlightColor. onDraw sets it back to dotColor before
        // drawing the dots on the next pass.
        paint.color = highlightColor
        val diameter = height - paddingTop - paddingBottom
        val radius = diameter / 2f
        val circle1X = x + radius
        val circle2X = x + selectedWidth - radius
        val top = paddingTop.toFloat()
        val bottom = paddingTop + diameter.toFloat()
        val circle1Rect = RectF(circle1X - radius, top, circle1X + radius, bottom.toFloat())
        val circle2Rect = RectF(circle2X - radius, top, circle2X + radius, bottom)
        val path = Path()
        path.addArc(circle1Rect, 90f, 180f)
        path.addArc(circle2Rect, 270f, 180f)
        path.moveTo(circle1X, top)
        path.lineTo(circle2X, top)
        path.lineTo(circle2X, bottom)
        path.lineTo(circle1X, bottom)
        path.close()
        canvas?.drawPath(path, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = viewPager?.adapter?.count ?: 0
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Height comes from the spec, or from minimumHeight when the spec is UNSPECIFIED.
        val rawHeight = getDefaultSize(minimumHeight, heightMeasureSpec)
        val height = MeasureSpec.getSize(rawHeight) - paddingTop - paddingBottom
        // Row width for 3 pages with selectedWidth 50, content height 10 and spacing 20 is 50 + 30
        // * 2 = 110, plus padding.
        val rawWidth = selectedWidth + (height + spacing) * (count - 1) + paddingRight + paddingLeft
        // getDefaultSize keeps rawWidth only for an UNSPECIFIED spec. AT_MOST and EXACTLY both
        // take the spec size, and onDraw centres the row inside it.
        val width = getDefaultSize(rawWidth, widthMeasureSpec)
        setMeasuredDimension(width, rawHeight)
    }

    override fun onPageScrollStateChanged(state: Int) {
        Log.i(TAG, "onPageScrollStateChanged\tstate = $state")
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Log.i(TAG, "onPageScrolled\tposition = $position\tpositionOffset = $positionOffset\tpostionOffsetPixels = $positionOffsetPixels")
        val itemIdx = viewPager?.currentItem ?: 0
        // The pager reports the left page of the pair in view. Dragging back from page 2 gives
        // position 1 and, for example, offset 0.7, so the stored value is -0.3 and the bar moves
        // 0.3 of a step left. Dragging forward, position equals currentItem and the offset is used
        // as given.
        this.positionOffset = if (itemIdx > position) {
            positionOffset - 1
        } else {
            positionOffset
        }
    }

    override fun onPageSelected(position: Int) {
        Log.i(TAG, "onPageSelected\tposition = $position")
        // currentItem now names the new page, so the bar's base slot moves there. Later scroll
        // offsets are measured from it, so the bar does not jump.
        positionOffset = 0f
    }

    companion object {

        private var TAG = "BannerViewPagerIndicator"
        private var defaultSpacing = 20
        private var defaultSelectedWidth = 50
        private val defaultDotColor = Color.rgb(182, 208, 250)
        private val defaultHighlightColor = Color.rgb(86, 151, 255)
    }

}
