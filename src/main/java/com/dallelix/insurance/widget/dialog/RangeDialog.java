/*
 * Three-option menu whose taps map to the string keys RANGE_CITY, RANGE_PROVINCE and
 * RANGE_COUNTRY. A tap never dismisses the dialog. Only a touch outside, or the host, closes it.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cybelor.fosunhealth.R;

/**
 * Ranking range menu: city, province or country. A tap reports the range key; the host closes it.
 */
public class RangeDialog extends Dialog implements View.OnClickListener {

    /**
     * The keys are strings, not ints, and go to the listener as given.
     */
    public static final String RANGE_CITY = "1";
    public static final String RANGE_PROVINCE = "2";
    public static final String RANGE_COUNTRY = "3";

    private RangeSelectListener listener;

    public RangeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_range);
        findViewById(R.id.range_city).setOnClickListener(this);
        findViewById(R.id.range_province).setOnClickListener(this);
        findViewById(R.id.range_country).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    public void setOnRangeSelectListener(RangeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.range_city) {
            listener.onRangeSelected(RANGE_CITY);
        } else if (v.getId() == R.id.range_province) {
            listener.onRangeSelected(RANGE_PROVINCE);
        } else {
            listener.onRangeSelected(RANGE_COUNTRY);
        }
    }

    public interface RangeSelectListener {
        void onRangeSelected(String key);
    }
}
