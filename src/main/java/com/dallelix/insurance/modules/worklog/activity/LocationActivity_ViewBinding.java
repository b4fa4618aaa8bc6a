/*
 * Connects LocationActivity's view fields to the views in its content layout and routes taps on
 * the refresh view to rePosition. The constructor looks up each required id in source and assigns
 * the result directly into the activity's fields, which therefore cannot be private. It must run
 * before setupLocationList, which dereferences currentLocation and otherLocationRecycler. unbind
 * nulls those fields and detaches the listener.
 */
package com.dallelix.insurance.modules.worklog.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallelix.insurance.widget.LocationItem;
import com.cybelor.fosunhealth.R;

public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  /**
   * Kept only so unbind can remove the click listener it was given.
   */
  private View refreshView;

  public LocationActivity_ViewBinding(final LocationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.work_log_location_refresh, "field 'refreshTextView' and method 'rePosition'");
    target.refreshTextView = Utils.castView(view, R.id.work_log_location_refresh, "field 'refreshTextView'", TextView.class);
    refreshView = view;
    // The debouncing listener suppresses rapid repeated clicks, so fast taps do not call
    // rePosition again and again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rePosition();
      }
    });
    target.currentLocation = Utils.findRequiredViewAsType(source, R.id.work_log_location_current, "field 'currentLocation'", LocationItem.class);
    target.otherLocationRecycler = Utils.findRequiredViewAsType(source, R.id.work_log_location_recyclerview, "field 'otherLocationRecycler'", RecyclerView.class);
    target.otherTextView = Utils.findRequiredViewAsType(source, R.id.work_log_location_other, "field 'otherTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // A second unbind throws instead of silently clearing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshTextView = null;
    target.currentLocation = null;
    target.otherLocationRecycler = null;
    target.otherTextView = null;

    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
