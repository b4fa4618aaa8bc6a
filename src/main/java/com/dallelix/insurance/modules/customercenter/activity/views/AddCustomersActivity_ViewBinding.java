/*
 * Looks up the avatar view, the "add" text and the remark box in the given root and assigns them
 * to the activity's fields, failing if an id is missing or has another type. unbind clears those
 * fields once.
 */
package com.dallelix.insurance.modules.customercenter.activity.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybelor.fosunhealth.R;

public class AddCustomersActivity_ViewBinding implements Unbinder {
  private AddCustomersActivity target;

  public AddCustomersActivity_ViewBinding(AddCustomersActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.headerImageView, "field 'imageView'", SimpleDraweeView.class);
    target.addTextView = Utils.findRequiredViewAsType(source, R.id.add_text, "field 'addTextView'", TextView.class);
    target.remarkEditText = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remarkEditText'", EditText.class);
  }

  public void unbind() {
    AddCustomersActivity target = this.target;
    // A null target marks a binder that was already unbound, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.addTextView = null;
    target.remarkEditText = null;
  }
}
