/*
 * A LinearLayout that keeps at most one child in the selected state. Every added child gets this
 * layout as its click listener. A click becomes a selectedIndex assignment, which marks only that
 * child as selected and then notifies the listener.
 */
package com.dallelix.insurance.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * 容器中的所用子View有且只有一个被选中; 为了统一性依赖 selected 状态
 */
class SingleSelectLinearLayout : LinearLayout, View.OnClickListener {

    /**
     * Reads as 0 while nothing has been chosen (-1), even though no child is marked selected then.
     * Assigning any value outside 0 until childCount throws.
     */
    var selectedIndex = -1
        set(value) {
            field = value
            if (value >= childCount || value < 0) {
                throw IndexOutOfBoundsException("index超出索引范围")
            }
            updateSelection(value)
        }
        get() {
            return if (field == -1) 0 else field
        }

    private var listener: OnItemSelectedListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i)

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        // All of ViewGroup's addView overloads funnel into this one, so children inflated from XML
        // are covered too. Any click listener set on a child earlier is replaced.
        child?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        selectedIndex = indexOfChild(v)
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    private fun updateSelection(index: Int) {
        val count = childCount - 1
        if (count >= 0) {
            (0..count).forEach { getChildAt(it).isSelected = it == index }
        }
        // Fires on every assignment, including re-selecting the child that is already selected.
        listener?.onItemSelected(this, getChildAt(index), index)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(parent: SingleSelectLinearLayout, view: View, position: Int)
    }

}
