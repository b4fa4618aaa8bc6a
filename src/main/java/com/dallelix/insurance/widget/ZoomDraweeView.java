/*
 * Shows an image through the drawee base class and zooms it by drawing onto a canvas scaled around
 * the last pinch focus. On each gesture step the scale detector updates the scale and focus and
 * invalidates the view. onDraw then applies them before the base class draws.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image that fits the view and can be pinched between 1x and 4x around the fingers' focus.
 */
public class ZoomDraweeView extends SimpleDraweeView {

    private float scale = 1f;
    private float focusX;
    private float focusY;
    private ScaleGestureDetector scaleDetector;

    public ZoomDraweeView(Context context) {
        // Only this constructor sets FIT_CENTER in code; the XML constructor takes its hierarchy
        // from the attributes.
        super(context, new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        init(context);
    }

    public ZoomDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale and clamps it to [1, 4]: at 3.5, a factor of 1.5
                // gives 5.25, which is stored as 4.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                invalidate();
                return true;
            }
        });
    }

    public void setImageUri(Uri uri) {
        setImageURI(uri);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Claims every touch so the detector receives whole gesture sequences.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the scale from carrying over into later drawing on the same
        // canvas.
        canvas.save();
        canvas.scale(scale, scale, focusX, focusY);
        super.onDraw(canvas);
        canvas.restore();
    }
}
