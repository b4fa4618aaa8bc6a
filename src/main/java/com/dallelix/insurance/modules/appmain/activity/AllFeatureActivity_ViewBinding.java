/*
 * Finds the activity's four views by id in the source view, casts each to its field type and
 * stores it in the activity's package-private fields; unbind sets them back to null. Each lookup
 * is required, so a layout missing any of these ids fails right at binding time instead of leaving
 * a null field.
 */
package com.dallelix.insurance.modules.appmain.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallelix.insurance.widget.DragConstraintLayout;
import com.cybelor.fosunhealth.R;

public class AllFeatureActivity_ViewBinding implements Unbinder {
    private AllFeatureActivity target;

    public AllFeatureActivity_ViewBinding(AllFeatureActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.editTextView = Utils.findRequiredViewAsType(source, R.id.common_tools_edit, "field 'editTextView'", TextView.class);
        target.toolsViewLayout = Utils.findRequiredViewAsType(source, R.id.common_tools_view_layout, "field 'toolsViewLayout'", LinearLayout.class);
        target.commonLayout = Utils.findRequiredViewAsType(source, R.id.common_tools_layout, "field 'commonLayout'", DragConstraintLayout.class);
    }

    @CallSuper
    public void unbind() {
        AllFeatureActivity target = this.target;
        // The target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.editTextView = null;
        target.toolsViewLayout = null;
        target.commonLayout = null;
    }
}
