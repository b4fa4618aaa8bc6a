/*
 * Binds the image view of ItemPosterView's layout to its simpleDraweeView field, failing at once
 * if the id or type does not match; unbind clears the field.
 */
package com.dallelix.insurance.widget;

import android.view.View;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybelor.fosunhealth.R;

public class ItemPosterView_ViewBinding implements Unbinder {
  private ItemPosterView target;

  public ItemPosterView_ViewBinding(ItemPosterView target, View source) {
    this.target = target;

    target.simpleDraweeView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imageview, "field 'simpleDraweeView'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    ItemPosterView target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleDraweeView = null;
  }
}
