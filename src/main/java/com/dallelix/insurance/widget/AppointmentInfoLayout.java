/*
 * Inflates view_appointment_info into itself, fills its three text fields from an AppointmentEntry
 * and makes the whole row clickable. setAppointment must be called before a tap can post anything.
 * With no entry, or a null one, the fields are empty and taps are ignored.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.modules.proposal.entry.AppointmentEntry;
import com.dallelix.insurance.util.RxBus;
import com.cybelor.fosunhealth.R;

/**
 * One appointment row of a proposal: name, phone and time. A tap posts an AppointmentClickEvent on
 * RxBus; the proposal row that holds the appointment forwards it.
 */
public class AppointmentInfoLayout extends LinearLayout implements View.OnClickListener {

    private TextView nameTextView;
    private TextView phoneTextView;
    private TextView timeTextView;
    private AppointmentEntry appointment;

    public AppointmentInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public AppointmentInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_appointment_info, this);
        nameTextView = (TextView) findViewById(R.id.appointment_name);
        phoneTextView = (TextView) findViewById(R.id.appointment_phone);
        timeTextView = (TextView) findViewById(R.id.appointment_time);
        // The listener is on the row itself, so a tap anywhere on it counts.
        setOnClickListener(this);
    }

    public void setAppointment(AppointmentEntry appointment) {
        this.appointment = appointment;
        // null empties all three fields, so a reused row shows no old data.
        nameTextView.setText(appointment == null ? "" : appointment.appointmentName);
        phoneTextView.setText(appointment == null ? "" : appointment.appointmentPhone);
        timeTextView.setText(appointment == null ? "" : appointment.appointmentTime);
    }

    @Override
    public void onClick(View v) {
        if (appointment != null) {
            // The event carries the stored entry itself, so receivers can tell which appointment
            // was tapped.
            RxBus.getInstance().post(new AppointmentClickEvent(appointment));
        }
    }

    public static class AppointmentClickEvent implements RxBus.BusEvent {
        public AppointmentEntry appointment;

        public AppointmentClickEvent(AppointmentEntry appointment) {
            this.appointment = appointment;
        }
    }
}
