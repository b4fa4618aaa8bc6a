/*
 * Wraps a white CalendarView in a dialog of the normal style, opened at the given time. Any change
 * of the selected day closes the dialog. If a listener is set, the new day is also passed on as a
 * Calendar.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CalendarView;

import com.cybelor.fosunhealth.R;

import java.util.Calendar;

/**
 * Month calendar opened on the given day; picking a day reports it and closes the dialog.
 */
public class CalendarDialog extends Dialog implements CalendarView.OnDateChangeListener {

    private OnDateSelectListener listener;

    public CalendarDialog(Context context, Calendar calendar) {
        super(context, R.style.dialog_normal);
        CalendarView calendarView = new CalendarView(context);
        calendarView.setBackgroundColor(Color.WHITE);
        calendarView.setDate(calendar.getTimeInMillis());
        calendarView.setOnDateChangeListener(this);
        setContentView(calendarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        // Dismisses even without a listener, so any change of the selected day closes the dialog.
        dismiss();
        if (listener != null) {
            // The returned Calendar keeps the current time of day; only year, month and day come
            // from the view. The month is zero-based in both CalendarView and Calendar.set, so it
            // passes through unchanged.
            Calendar day = Calendar.getInstance();
            day.set(year, month, dayOfMonth);
            listener.onDateSelected(day);
        }
    }

    public interface OnDateSelectListener {
        void onDateSelected(Calendar day);
    }
}
