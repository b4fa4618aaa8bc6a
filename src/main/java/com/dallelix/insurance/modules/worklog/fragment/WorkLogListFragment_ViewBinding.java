/*
 * Connects the add_work_log view in the fragment's layout to addWorkLog through a debounced click
 * listener, and unbind removes that link.
 */
package com.dallelix.insurance.modules.worklog.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class WorkLogListFragment_ViewBinding implements Unbinder {
    private WorkLogListFragment target;

    private View addWorkLogView;

    public WorkLogListFragment_ViewBinding(final WorkLogListFragment fragment, View source) {
        target = fragment;

        // ButterKnife's findRequiredView throws if the layout lacks add_work_log.
        addWorkLogView = Utils.findRequiredView(source, R.id.add_work_log, "method 'addWorkLog'");
        addWorkLogView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.addWorkLog();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind returns here because target is already null.
        if (target == null) {
            return;
        }
        target = null;
        addWorkLogView.setOnClickListener(null);
        addWorkLogView = null;
    }
}
