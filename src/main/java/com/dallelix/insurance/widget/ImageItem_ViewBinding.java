/*
 * Connects an ImageItem to its inflated layout. It looks up the image and close views by id,
 * assigns them to draweeView and closeImage, and wires debounced clicks to imageViewClick and
 * closeClick. The views are kept so unbind can detach their listeners, and unbind clears
 * everything and throws if called twice.
 */
package com.dallelix.insurance.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybelor.fosunhealth.R;

public class ImageItem_ViewBinding implements Unbinder {
  private ImageItem target;

  private View imageView;

  private View closeView;

  public ImageItem_ViewBinding(final ImageItem target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in the error.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.imageview, "field 'draweeView' and method 'imageViewClick'");
    target.draweeView = butterknife.internal.Utils.castView(view, R.id.imageview, "field 'draweeView'", SimpleDraweeView.class);
    imageView = view;
    // The debouncing listener lets a quick double tap reach imageViewClick only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageViewClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.picture_delete, "field 'closeImage' and method 'closeClick'");
    target.closeImage = butterknife.internal.Utils.castView(view, R.id.picture_delete, "field 'closeImage'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
  }

  @Override
  public void unbind() {
    ImageItem target = this.target;
    // target doubles as the bound flag, so a second unbind fails here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeView = null;
    target.closeImage = null;

    imageView.setOnClickListener(null);
    imageView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
