/*
 * Plain RecyclerView subclass: each constructor only passes its arguments to the matching
 * RecyclerView constructor, so it behaves exactly like RecyclerView.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the relation list.
 */
public class HQRecyclerView extends RecyclerView {

    public HQRecyclerView(Context context) {
        super(context);
    }

    public HQRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HQRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
