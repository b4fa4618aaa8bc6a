package com.dallelix.insurance.widget;

import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills FeatureItemView's package-visible fields. The title id comes from the support library R
 * and the grid id from the app R.
 */
public class FeatureItemView_ViewBinding implements Unbinder {

  private FeatureItemView target;

  public FeatureItemView_ViewBinding(FeatureItemView target, View source) {
    this.target = target;

    target.titleTextView = Utils.a(source, R.id.title, "field 'titleTextView'",
        TextView.class);
    target.layout = Utils.a(source, com.cybelor.fosunhealth.R.id.layout, "field 'layout'",
        DragConstraintLayout.class);
  }

}
