/*
 * Caps input at LENGTH digits with a length filter, asks for a numeric password keyboard, and
 * hides the real text by drawing it transparent. onDraw skips the normal text drawing. Instead it
 * paints an outlined box, LENGTH-1 dividers and one dot per character, while onTextChanged reports
 * each change to the listener.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.cybelor.fosunhealth.R;

/**
 * Six-cell numeric password field. It is an EditText that draws its own cells and a dot per
 * typed digit; every change goes to onTextChanged, the sixth digit also to onInputFinished.
 */
public class GridPasswordView extends AppCompatEditText {

    private static final int LENGTH = 6;
    private PasswordInputListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridPasswordView(Context context) {
        super(context);
        init();
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Longer pastes are cut to LENGTH characters. Replacing the filters also drops any filters
        // set from XML.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // No cursor is shown and long presses do nothing, so text cannot be selected that way.
        setCursorVisible(false);
        setLongClickable(false);
        // The digits themselves stay invisible; only the dots drawn in onDraw show how many were
        // typed.
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.WHITE);
    }

    public void setPasswordInputListener(PasswordInputListener listener) {
        this.listener = listener;
    }

    public void clear() {
        // Goes through onTextChanged, so the listener hears an empty string.
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Changes made before a listener is set, including those during construction, are not
        // reported.
        if (listener == null) {
            return;
        }
        String password = text.toString();
        listener.onTextChanged(password);
        // Fires each time the text reaches exactly LENGTH, including when setText puts six digits
        // in.
        if (password.length() == LENGTH) {
            listener.onInputFinished(password);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // E.g. a 600px wide view has cells 100px wide, with dividers at 100, 200, …, 500.
        float cell = getWidth() / (float) LENGTH;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(getResources().getColor(R.color.grey_1));
        // Inset by 1 so the 2px stroke is not clipped at the edges.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.colorTitle));
        for (int i = 0; i < length(); i++) {
            // Dot i is centred in cell i. Its radius is an eighth of the smaller of cell width and
            // view height, e.g. 10px for 100px cells in an 80px tall view.
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, Math.min(cell, getHeight()) / 8, paint);
        }
    }

    public interface PasswordInputListener {
        void onTextChanged(String text);

        void onInputFinished(String password);
    }
}
