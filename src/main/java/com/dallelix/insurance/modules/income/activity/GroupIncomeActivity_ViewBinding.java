/*
 * Connects GroupIncomeActivity's view fields to views in its layout and wires two click handlers:
 * the back text calls backOnClick, and the header item calls showSubGroup with the clicked view.
 * Each required view is looked up by id and cast to its field type, and a missing or wrongly typed
 * view fails with a message that names the field. unbind clears every field and both listeners,
 * and it can run only once.
 */
package com.dallelix.insurance.modules.income.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallelix.insurance.modules.income.view.GroupIncomeCurrentItem;
import com.cybelor.fosunhealth.R;

public class GroupIncomeActivity_ViewBinding implements Unbinder {
    /**
     * target is set to null by unbind, which marks the bindings as cleared.
     */
    private GroupIncomeActivity target;

    /**
     * The two clickable views are kept so that unbind can remove their listeners.
     */
    private View backView;
    private View currentItemView;

    public GroupIncomeActivity_ViewBinding(final GroupIncomeActivity activity, View view) {
        target = activity;

        View backView = Utils.findRequiredView(view, R.id.backTextView, "field 'backTextView' and method 'backOnClick'");
        activity.backTextView = Utils.castView(backView, R.id.backTextView, "field 'backTextView'", TextView.class);
        this.backView = backView;
        // The debouncing listener drops repeated rapid clicks, so a double tap on back calls
        // backOnClick only once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.backOnClick();
            }
        });
        activity.titleTextView = Utils.findRequiredViewAsType(view, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        View currentItemView = Utils.findRequiredView(view, R.id.current_item, "field 'currentItem' and method 'showSubGroup'");
        activity.currentItem = Utils.castView(currentItemView, R.id.current_item, "field 'currentItem'", GroupIncomeCurrentItem.class);
        this.currentItemView = currentItemView;
        currentItemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the header view itself, and its tag holds the current group that
                // showSubGroup reads.
                activity.showSubGroup(p0);
            }
        });
        activity.subGroupLayout = Utils.findRequiredViewAsType(view, R.id.scrollView, "field 'subGroupLayout'", NestedScrollView.class);
        activity.subGroupRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'subGroupRecyclerView'", RecyclerView.class);
        activity.subGroupLabelTextView = Utils.findRequiredViewAsType(view, R.id.sub_group_label, "field 'subGroupLabelTextView'", TextView.class);
        activity.titleLayout = Utils.findRequiredViewAsType(view, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        activity.noResultLayout = Utils.findRequiredView(view, R.id.no_result_layout, "field 'noResultLayout'");
        activity.imageView = Utils.findRequiredViewAsType(view, R.id.imageview, "field 'imageView'", ImageView.class);
        activity.noMessageText = Utils.findRequiredViewAsType(view, R.id.no_message_textview, "field 'noMessageText'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupIncomeActivity activity = target;
        // A second unbind throws instead of clearing the fields again.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        activity.backTextView = null;
        activity.titleTextView = null;
        activity.currentItem = null;
        activity.subGroupLayout = null;
        activity.subGroupRecyclerView = null;
        activity.subGroupLabelTextView = null;
        activity.titleLayout = null;
        activity.noResultLayout = null;
        activity.imageView = null;
        activity.noMessageText = null;

        // Removing the listeners stops the views from holding the activity through their anonymous
        // click handlers.
        backView.setOnClickListener(null);
        backView = null;
        currentItemView.setOnClickListener(null);
        currentItemView = null;
    }
}
