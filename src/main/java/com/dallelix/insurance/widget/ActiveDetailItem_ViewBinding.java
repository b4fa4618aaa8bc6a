/*
 * Binds ActiveDetailItem's package-private view fields to the image, title, description, list and
 * detail-button children of item_active_detail, by resource id. The constructor does all the
 * lookups. unbind clears the fields, and a second call on the same binding throws.
 */
package com.dallelix.insurance.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybelor.fosunhealth.R;

public class ActiveDetailItem_ViewBinding implements Unbinder {
    private ActiveDetailItem target;

    public ActiveDetailItem_ViewBinding(ActiveDetailItem target, View source) {
        this.target = target;

        // Each lookup throws when its id is missing or the view is not of the requested type.
        // Because of that, a layout mismatch fails when the view is built rather than at first
        // use.
        target.activeImageView = Utils.findRequiredViewAsType(source, R.id.activie_image, "field 'activeImageView'", SimpleDraweeView.class);
        target.activeTitleTextView = Utils.findRequiredViewAsType(source, R.id.active_title, "field 'activeTitleTextView'", TextView.class);
        target.activeDescTextView = Utils.findRequiredViewAsType(source, R.id.active_desc, "field 'activeDescTextView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.activeDetail = Utils.findRequiredViewAsType(source, R.id.activeDetail, "field 'activeDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        ActiveDetailItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activeImageView = null;
        target.activeTitleTextView = null;
        target.activeDescTextView = null;
        target.recyclerView = null;
        target.activeDetail = null;
    }
}
