/*
 * Shows the clear icon in the right compound-drawable slot only, recomputing it after every focus
 * or text change and keeping the other three slots as they are. A touch that ends on the icon's
 * span clears the text. The cleared text then hides the icon again through onTextChanged.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cybelor.fosunhealth.R;

/**
 * EditText with a clear icon at its right end while it is focused and not empty; a tap on the
 * icon empties it. Losing focus is reported to an OnLostFocusListener. Focus is followed through
 * onFocusChanged, so callers keep their own OnFocusChangeListener.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;
    private OnLostFocusListener lostFocusListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size here, once.
        clearDrawable = getResources().getDrawable(R.drawable.clear_edit_icon);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    public void setOnLostFocusListener(OnLostFocusListener listener) {
        this.lostFocusListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
        // Called after the icon is hidden, once for each loss of focus.
        if (!focused && lostFocusListener != null) {
            lostFocusListener.onLostFocus(this);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand drawable. It is present while the icon is shown, or when a
        // layout sets one there.
        Drawable right = getCompoundDrawables()[2];
        // Only a release within the icon's width of the right padding counts. E.g. with width 300,
        // right padding 20 and a 40px icon, x from 240 up clears the text. Earlier parts of the
        // gesture get the normal handling.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            // Consuming the event keeps the EditText from handling this release itself.
            return true;
        }
        return super.onTouchEvent(event);
    }

    // onTextChanged already runs in the super constructor, before clearDrawable is set.
    private void updateClearIcon() {
        if (clearDrawable == null) {
            return;
        }
        // Unfocused, disabled or empty fields show no icon.
        boolean visible = isFocused() && isEnabled() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    public interface OnLostFocusListener {
        void onLostFocus(View view);
    }
}
