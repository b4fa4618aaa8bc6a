/*
 * Run during ButterKnife.bind on the list activity. It assigns the total label and the recycler
 * view, and sends clicks on the create button to createActive. The debouncing listener ignores
 * repeat clicks that arrive too quickly. It then reads the divider height and the title string
 * from resources, so the activity can use those fields only after bind.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class ActiveDetailListActivity_ViewBinding implements Unbinder {

    private ActiveDetailListActivity target;

    /**
     * Kept together with its click listener, which the empty unbind never removes.
     */
    private View createActiveButton;

    public ActiveDetailListActivity_ViewBinding(final ActiveDetailListActivity target, View source) {
        this.target = target;
        target.activeGuestTotalTextView = Utils.findRequiredViewAsType(source, R.id.active_guest_total_textview, "field 'activeGuestTotalTextView'", TextView.class);
        target.activeRecyclerView = Utils.findRequiredViewAsType(source, R.id.active_recyclerView, "field 'activeRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.create_active_button, "method 'createActive'");
        createActiveButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.createActive();
            }
        });
        Resources res = source.getContext().getResources();
        // getDimensionPixelSize converts the dimension to a whole number of pixels.
        target.dividerHeight = res.getDimensionPixelSize(R.dimen.dimen10);
        target.activeGuestTitle= res.getString(R.string.customer_active_guest_title);
    }

    @Override
    public void unbind() {
    }
}
