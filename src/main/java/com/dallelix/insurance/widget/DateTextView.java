package com.dallelix.insurance.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.widget.dialog.CustomDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Text view that holds a date as yyyy-MM-dd; a tap opens a date picker seeded from the current
 * text.
 */
public class DateTextView extends AppCompatTextView implements
    View.OnClickListener {

  /**
   * SimpleDateFormat is not thread-safe; each view has its own instance and only onClick uses it.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  public DateTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    Calendar calendar = Calendar.getInstance();
    String date = getText().toString().trim();
    // If the text is empty or not in yyyy-MM-dd form, parsing fails and the calendar keeps today's
    // date.
    try {
      calendar.setTime(dateFormat.parse(date));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
    CustomDatePickerDialog dialog = new CustomDatePickerDialog(getContext(),
        AlertDialog.THEME_HOLO_LIGHT,
        new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            setText(DateUtils2.formatYmd(year, month + 1, dayOfMonth));
          }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH), System.currentTimeMillis(), 0L,
        CustomDatePickerDialog.DEFAULT_TYPE);
    dialog.show();
  }

}
