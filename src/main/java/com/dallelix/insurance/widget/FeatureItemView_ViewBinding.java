package com.dallelix.insurance.widget;

import com.cybelor.fosunhealth.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills FeatureItemView's package-visible fields from the app's ids.
 */
public class FeatureItemView_ViewBinding implements Unbinder {

  private FeatureItemView target;

  public FeatureItemView_ViewBinding(FeatureItemView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'",
        TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, com.cybelor.fosunhealth.R.id.layout, "field 'layout'",
        DragConstraintLayout.class);
  }

  @Override
  public void unbind() {
    FeatureItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.layout = null;
  }
}
