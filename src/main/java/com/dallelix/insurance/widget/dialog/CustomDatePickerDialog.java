/*
 * Extends the platform date picker dialog and applies the bounds and the day hiding after the base
 * constructor has built the picker.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Date picker with optional bounds (0 means no bound) and a year-month mode that hides the day.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    /**
     * Any mode other than MODE_YEAR_MONTH, this one included, leaves the picker showing the day.
     */
    public static final int DEFAULT_TYPE = 0;
    public static final int MODE_YEAR_MONTH = 1;

    public CustomDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
                                  int dayOfMonth, long maxDate, long minDate, int mode) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        DatePicker picker = getDatePicker();
        // A value of 0 skips the bound, so the epoch instant itself cannot serve as a limit.
        if (maxDate != 0) {
            picker.setMaxDate(maxDate);
        }
        if (minDate != 0) {
            picker.setMinDate(minDate);
        }
        if (mode == MODE_YEAR_MONTH) {
            // Looks up the platform's internal id named "day". When a picker layout has no such
            // view, the day stays visible.
            View day = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
    }
}
