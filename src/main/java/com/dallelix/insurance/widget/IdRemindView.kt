/*
 * A ConstraintLayout that inflates a fixed layout showing an icon, an image and a reminder text.
 * The XML constructors read the standard android:icon, android:src and android:text attributes.
 * They pass the values through the same setters that code calls, and each setter stores its value
 * and pushes it to the matching child view.
 */
package com.dallelix.insurance.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.cybelor.fosunhealth.R
import kotlinx.android.synthetic.main.view_id_remind_view.view.*

class IdRemindView : ConstraintLayout {

    private var text: String? = null

    private var src: Drawable? = null

    private var icon: Drawable? = null

    constructor(context: Context?) : super(context) {
        // No attributes are read here, so the children keep whatever the layout file sets.
        View.inflate(context, R.layout.view_id_remind_view, this)
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        View.inflate(context, R.layout.view_id_remind_view, this)
        readAttributes(context, attributeSet)
    }

    constructor(context: Context?, attributeSet: AttributeSet?, i: Int)
            : super(context, attributeSet, i) {
        View.inflate(context, R.layout.view_id_remind_view, this)
        readAttributes(context, attributeSet)
    }

    fun setText3(text: String?) {
        this.text = text
        remind_text.text = this.text
    }

    fun setSrc(src: Drawable?) {
        this.src = src
        src_image.setImageDrawable(src)
    }

    fun setIcon(icon: Drawable?) {
        this.icon = icon
        icon_image.setImageDrawable(this.icon)
    }

    // Indices 0, 1 and 2 follow the order of ATTRS. An attribute missing from XML yields null.
    // With a null context the array itself is null, so every setter receives null and clears its
    // child.
    private fun readAttributes(context: Context?, attributeSet: AttributeSet?) {
        val array = context?.obtainStyledAttributes(attributeSet, ATTRS)
        setIcon(array?.getDrawable(0))
        setSrc(array?.getDrawable(1))
        setText3(array?.getString(2))
        array?.recycle()
    }

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.icon, android.R.attr.src, android.R.attr.text)
    }

}
