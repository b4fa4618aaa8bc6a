/*
 * Binds the views of a work-log add screen to fields of WorkLogAddActivity and sends their text,
 * click and check events to that activity's methods, then undoes all of it in unbind. The
 * constructor looks up each view by resource id inside source, casts it to the field's type and
 * attaches listeners. Views that carry a listener are also kept in private fields, so unbind can
 * later detach exactly those listeners. unbind may run only once per binding: it clears target
 * first, so a second call throws IllegalStateException.
 */
package com.dallelix.insurance.modules.worklog.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class WorkLogAddActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind, and that null is what makes a
   * repeated unbind throw.
   */
  private WorkLogAddActivity target;

  /**
   * Kept together with titleTextWatcher because removeTextChangedListener must receive the same
   * watcher instance that was added; a new instance would not match and the old one would stay
   * attached.
   */
  private View titleView;

  private TextWatcher titleTextWatcher;

  private View typeView;

  private TextWatcher typeTextWatcher;

  /**
   * Kept only so unbind can clear the checked-change listener on this switch.
   */
  private View allDaySwitchView;

  private View startTimeView;

  private View endTimeView;

  private View contactsView;

  private View locationView;

  private View startCalendarView;

  private View commentButtonView;

  /**
   * findRequiredView throws rather than returning null when an id is missing from source, and
   * castView fails when the view is not the expected class; the description strings name the
   * affected field and method in that error.
   */
  public WorkLogAddActivity_ViewBinding(WorkLogAddActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.work_log_add_title, "field 'titleEditText' and method 'contextChanged'");
    target.titleEditText = Utils.castView(view, R.id.work_log_add_title, "field 'titleEditText'", EditText.class);
    titleView = view;
    // onTextChanged calls contextChanged for every change, typed or set from code; the other two
    // callbacks are left empty on purpose.
    titleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.contextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(titleTextWatcher);
    // This view gets both a click listener and a text watcher, so a tap calls showLogType while
    // any change to its text, including setText from code, calls contextChanged.
    view = Utils.findRequiredView(source, R.id.work_log_add_type, "field 'typeTextView', method 'showLogType', and method 'contextChanged'");
    target.typeTextView = Utils.castView(view, R.id.work_log_add_type, "field 'typeTextView'", TextView.class);
    typeView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before its reset has run, so a
    // quick double tap does not call showLogType twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
          target.showLogType();
      }
    });
    typeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.contextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(typeTextWatcher);
    view = Utils.findRequiredView(source, R.id.work_log_add_all_day_switch, "field 'isAllDaySwitch' and method 'onCheckedChange'");
    target.isAllDaySwitch = Utils.castView(view, R.id.work_log_add_all_day_switch, "field 'isAllDaySwitch'", Switch.class);
    allDaySwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChange(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_log_add_start_time, "field 'startTimeTextView' and method 'showTimePicker'");
    target.startTimeTextView = Utils.castView(view, R.id.work_log_add_start_time, "field 'startTimeTextView'", TextView.class);
    startTimeView = view;
    // Start and end time share showTimePicker, and the clicked view is passed in so one handler
    // can serve both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
          target.showTimePicker(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_log_add_end_time, "field 'endTimeTextView' and method 'showTimePicker'");
    target.endTimeTextView = Utils.castView(view, R.id.work_log_add_end_time, "field 'endTimeTextView'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
          target.showTimePicker(v);
      }
    });
    // Views without listeners are found and cast in one step and are not kept here, because unbind
    // only has to null the target field.
    target.addressEditText = Utils.findRequiredViewAsType(source, R.id.work_log_add_address, "field 'addressEditText'", EditText.class);
    target.customerNameEditText = Utils.findRequiredViewAsType(source, R.id.work_log_add_customer_name, "field 'customerNameEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.work_log_add_contacts, "field 'contactImageView' and method 'importContacts'");
    target.contactImageView = Utils.castView(view, R.id.work_log_add_contacts, "field 'contactImageView'", ImageView.class);
    contactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
          target.importContacts();
      }
    });
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.work_log_add_phone, "field 'phoneEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.work_log_add_location, "field 'locationTextView' and method 'openLocation'");
    target.locationTextView = Utils.castView(view, R.id.work_log_add_location, "field 'locationTextView'", TextView.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
          target.openLocation();
      }
    });
    target.locationIconImageView = Utils.findRequiredViewAsType(source, R.id.work_log_add_location_icon, "field 'locationIconImageView'", ImageView.class);
    target.locationAddressTextView = Utils.findRequiredViewAsType(source, R.id.work_log_location_address, "field 'locationAddressTextView'", TextView.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.work_log_add_image_layout, "field 'photoLayout'", LinearLayout.class);
    target.remarksEditText = Utils.findRequiredViewAsType(source, R.id.work_log_add_remarks, "field 'remarksEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.work_log_add_start_calendar, "field 'startCalendarTextView' and method 'showCalendarDialog'");
    target.startCalendarTextView = Utils.castView(view, R.id.work_log_add_start_calendar, "field 'startCalendarTextView'", TextView.class);
    startCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
          target.showCalendarDialog();
      }
    });
    target.purposeTextView = Utils.findRequiredViewAsType(source, R.id.work_log_add_purpose, "field 'purposeTextView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.comment_button, "field 'commentButton' and method 'showCommentView'");
    target.commentButton = Utils.castView(view, R.id.comment_button, "field 'commentButton'", TextView.class);
    commentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
          target.showCommentView();
      }
    });
    target.commentLabel = Utils.findRequiredViewAsType(source, R.id.comment_label, "field 'commentLabel'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.branchEditText = Utils.findRequiredViewAsType(source, R.id.work_log_add_branch, "field 'branchEditText'", EditText.class);
    target.branchLabelTextView = Utils.findRequiredViewAsType(source, R.id.work_log_add_branch_label, "field 'branchLabelTextView'", TextView.class);
    target.financialManagerEditText = Utils.findRequiredViewAsType(source, R.id.work_log_add_financial_manager, "field 'financialManagerEditText'", EditText.class);
    target.financialManagerTextView = Utils.findRequiredViewAsType(source, R.id.work_log_add_financial_manager_label, "field 'financialManagerTextView'", TextView.class);
    // Resolved once from the source view's context at bind time; it is an int, so unbind has
    // nothing to clear for it.
    target.titleColor = ContextCompat.getColor(source.getContext(), R.color.colorBlock);
  }

  @Override
  public void unbind() {
    // A local copy is taken before this.target is cleared, so the fields below can still be nulled
    // on the activity.
    WorkLogAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleEditText = null;
    ((TextView)titleView).removeTextChangedListener(titleTextWatcher);
    titleTextWatcher = null;
    titleView = null;
    target.typeTextView = null;
    // The click listener and the watcher are both removed before typeView is nulled, since each
    // removal needs the view reference.
    typeView.setOnClickListener(null);
    ((TextView)typeView).removeTextChangedListener(typeTextWatcher);
    typeTextWatcher = null;
    typeView = null;
    target.isAllDaySwitch = null;
    ((CompoundButton)allDaySwitchView).setOnCheckedChangeListener(null);
    allDaySwitchView = null;
    target.startTimeTextView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    target.endTimeTextView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    // Fields bound without listeners only need their reference dropped.
    target.addressEditText = null;
    target.customerNameEditText = null;
    target.contactImageView = null;
    contactsView.setOnClickListener(null);
    contactsView = null;
    target.phoneEditText = null;
    target.locationTextView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    target.locationIconImageView = null;
    target.locationAddressTextView = null;
    target.photoLayout = null;
    target.remarksEditText = null;
    target.startCalendarTextView = null;
    startCalendarView.setOnClickListener(null);
    startCalendarView = null;
    target.purposeTextView = null;
    target.commentButton = null;
    commentButtonView.setOnClickListener(null);
    commentButtonView = null;
    target.commentLabel = null;
    target.recyclerView = null;
    target.branchEditText = null;
    target.branchLabelTextView = null;
    target.financialManagerEditText = null;
    target.financialManagerTextView = null;
  }
}
