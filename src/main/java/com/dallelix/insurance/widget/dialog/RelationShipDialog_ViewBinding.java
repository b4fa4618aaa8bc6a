/*
 * Looks up the dialog's title text view and RecyclerView by id in the content view and assigns
 * them; each lookup throws if the view is missing or of another type. unbind nulls both fields and
 * throws IllegalStateException if called a second time.
 */
package com.dallelix.insurance.widget.dialog;

import com.cybelor.fosunhealth.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RelationShipDialog_ViewBinding implements Unbinder {
    private RelationShipDialog target;

    public RelationShipDialog_ViewBinding(RelationShipDialog target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, com.cybelor.fosunhealth.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RelationShipDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.recyclerView = null;
    }
}
