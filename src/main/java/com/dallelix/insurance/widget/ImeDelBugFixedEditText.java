/*
 * An EditText that reports delete-key presses from the soft keyboard to an OnDeleteListener. It
 * wraps the editor's InputConnection so that both DEL key events and single-character backspaces
 * sent as deleteSurroundingText pass through sendKeyEvent. There a DEL press is handed to the
 * listener instead of the editor.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class ImeDelBugFixedEditText extends EditText {

    private OnDeleteListener deleteListener;

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps every connection the editor creates; passing mutable true lets the wrapper's
        // target be replaced later through setTarget.
        return new DelInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * Routes delete key presses from the IME to the delete listener.
     */
    private class DelInputConnection extends InputConnectionWrapper {

        public DelInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // With a listener set, the DEL down event is consumed and the editor deletes nothing,
            // leaving the listener to decide. Without a listener the event reaches the editor
            // unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if(null != deleteListener) {
                    deleteListener.onDelete();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }

        // A single-character backspace is turned into DEL key events
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Other lengths, such as a selection or a multi-character range, go to the editor
            // without the listener. For (1,0) with a listener, the down event calls onDelete and
            // returns true, and the up event then goes to the editor, whose result is returned. If
            // the down event returns false, the up event is never sent.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
