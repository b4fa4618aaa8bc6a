/*
 * Wires RelationItemView to its inflated layout. The constructor finds each of the seven required
 * views by id, checks its type and assigns it into the view's package-private fields, and fails
 * with the quoted field name if an id is missing. unbind only forgets the target and throws if
 * called a second time.
 */
package com.dallelix.insurance.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybelor.fosunhealth.R;

public class RelationItemView_ViewBinding implements Unbinder {
    private RelationItemView target;

    public RelationItemView_ViewBinding(RelationItemView target, View source) {
        this.target = target;

        target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelTextView'", TextView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.ageTextView = Utils.findRequiredViewAsType(source, R.id.ageTextView, "field 'ageTextView'", TextView.class);
        target.mobileTextView = Utils.findRequiredViewAsType(source, R.id.mobileTextView, "field 'mobileTextView'", TextView.class);
        target.relationTextView = Utils.findRequiredViewAsType(source, R.id.relationTextView, "field 'relationTextView'", TextView.class);
        target.deleteTextView = Utils.findRequiredViewAsType(source, R.id.deleteTextView, "field 'deleteTextView'", TextView.class);
        // The avatar is bound as a SimpleDraweeView, so the layout view with this id must be that
        // type or a subclass of it.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        RelationItemView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

    }
}
