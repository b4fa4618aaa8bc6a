/*
 * Detects the soft keyboard opening or closing by measuring the visible display frame of the
 * activity's content view on each global layout pass. The constructor registers the watcher on
 * that view's tree observer. Each callback compares the visible height with the last accepted
 * height and notifies the listener set through setKeyboardListener. A null activity or missing
 * content view leaves it unregistered, so no callbacks arrive.
 */
package com.dallelix.insurance.modules.worklog

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardHeightWatcher(activity: Activity?) : ViewTreeObserver.OnGlobalLayoutListener {

    private val TAG = "ListenerHandler"
    private var keyboardListener: OnKeyboardChangeListener? = null
    private var rootView: View? = null
    /**
     * Last accepted visible height; zero means nothing has been measured yet, so the first layout
     * only records a baseline.
     */
    private var previousHeight: Int = 0

    init {
        if (activity != null) {
            rootView = getContentView(activity)
            if (rootView != null) {
                registerLayoutListener()
            }
        }
    }

    fun setKeyboardListener(keyBoardListen: OnKeyboardChangeListener) {
        this.keyboardListener = keyBoardListen
    }

    private fun getContentView(activity: Activity): View? {
        return activity.findViewById(android.R.id.content)
    }

    private fun registerLayoutListener() {
        var viewTreeObserver = rootView?.viewTreeObserver
        viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        var rect = Rect()
        rootView?.run { getWindowVisibleDisplayFrame(rect) }

        var currentHeight = rect.height()
        println("" + currentHeight)
        if (previousHeight == 0) {
            previousHeight = currentHeight
            return
        }
        if (previousHeight == currentHeight) {
            return
        }

        // A change of more than 200px in the visible height counts as the keyboard opening or closing
        if (previousHeight - currentHeight > 200) {
            keyboardListener?.onKeyboardChange(true, previousHeight - currentHeight)
            previousHeight = currentHeight;
            return
        }
        // Changes of 200px or less leave previousHeight unchanged, so small shifts are measured
        // against the same baseline. Example: 1800 to 1000 reports showing with 800, and 1000 back
        // to 1800 reports hiding with -800.
        if (currentHeight - previousHeight > 200) {
            keyboardListener?.onKeyboardChange(false, previousHeight - currentHeight)
            previousHeight = currentHeight;
        }

    }

    interface OnKeyboardChangeListener {
        fun onKeyboardChange(showing: Boolean, heightDiff: Int)
    }


}
