/*
 * Binds MonthlyIncomDetailActivity to its layout. The constructor looks up each required view and
 * stores it in the activity's fields. It attaches click handlers that call backOnClick,
 * showGroupIncom and showAnnual, and reads colours, a dimension and strings from resources. unbind
 * reverses this once, nulling the view fields and detaching the three click listeners, while the
 * resource values stay assigned.
 */
package com.dallelix.insurance.modules.income.activity;

import android.content.res.Resources;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallelix.insurance.modules.income.view.IncomePiechatViewLayout;
import com.dallelix.insurance.widget.CircleProgressBar;
import com.cybelor.fosunhealth.R;

/**
 * Assigns the activity's view fields, click handlers and resources; unbind releases them again.
 */
public class MonthlyIncomDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target is how a second unbind is detected.
     */
    private MonthlyIncomDetailActivity target;

    /**
     * Kept only so unbind can remove the click listeners; backView has no matching activity field.
     */
    private View backView;
    private View rightMenuView;
    private View detailView;

    public MonthlyIncomDetailActivity_ViewBinding(final MonthlyIncomDetailActivity activity, View view) {
        target = activity;

        // findRequiredView throws IllegalStateException, naming this description, when the id is
        // absent from the layout. A layout change therefore fails at bind time rather than later.
        backView = Utils.findRequiredView(view, R.id.backTextView, "method 'backOnClick'");
        // DebouncingOnClickListener shares one enabled flag across all such listeners and
        // re-enables it on the next main-thread pass. Quick repeated taps therefore call the
        // handler only once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.backOnClick();
            }
        });
        rightMenuView = Utils.findRequiredView(view, R.id.rightMenuTextView, "field 'rightMenuTextView' and method 'showGroupIncom'");
        // The same view is stored as a TextView and also given a click handler. castView throws if
        // the view is not a TextView.
        activity.rightMenuTextView = Utils.castView(rightMenuView, R.id.rightMenuTextView, "field 'rightMenuTextView'", TextView.class);
        rightMenuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.showGroupIncom();
            }
        });
        detailView = Utils.findRequiredView(view, R.id.detailLayout, "field 'detailLayout' and method 'showAnnual'");
        // detailLayout is a plain View field, so no cast is needed.
        activity.detailLayout = detailView;
        detailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.showAnnual();
            }
        });
        activity.titleLayout = Utils.findRequiredViewAsType(view, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        activity.scrollView = Utils.findRequiredViewAsType(view, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        activity.realAmountTextView = Utils.findRequiredViewAsType(view, R.id.realAmountTextView, "field 'realAmountTextView'", TextView.class);
        activity.pretaxTextView = Utils.findRequiredViewAsType(view, R.id.pretaxTextView, "field 'pretaxTextView'", TextView.class);
        activity.annualCommisionTextView = Utils.findRequiredViewAsType(view, R.id.annualCommisionTextView, "field 'annualCommisionTextView'", TextView.class);
        activity.incomeDetailLayout = Utils.findRequiredViewAsType(view, R.id.incomeDetailLayout, "field 'incomeDetailLayout'", LinearLayout.class);
        activity.incomeDistributionView = Utils.findRequiredViewAsType(view, R.id.incomeDistributionView, "field 'incomeDistributionView'", IncomePiechatViewLayout.class);
        activity.detailLebel = Utils.findRequiredViewAsType(view, R.id.detailLebel, "field 'detailLebel'", TextView.class);
        activity.nextView = Utils.findRequiredView(view, R.id.nextView, "field 'nextView'");
        activity.nationalRankingsTextView = Utils.findRequiredViewAsType(view, R.id.nationalRankingsTextView, "field 'nationalRankingsTextView'", TextView.class);
        activity.cityRankingsTextView = Utils.findRequiredViewAsType(view, R.id.cityRankingsTextView, "field 'cityRankingsTextView'", TextView.class);
        activity.nationalProgressBar = Utils.findRequiredViewAsType(view, R.id.nationalProgressBar, "field 'nationalProgressBar'", CircleProgressBar.class);
        activity.cityProgressBar = Utils.findRequiredViewAsType(view, R.id.cityProgressBar, "field 'cityProgressBar'", CircleProgressBar.class);
        // Views bound with findRequiredView, such as nextView and this one, only need to exist.
        // The typed ones must also be of the stated class.
        activity.noResultLayout = Utils.findRequiredView(view, R.id.no_result_layout, "field 'noResultLayout'");

        // Resources are read once at bind time, and the activity keeps these values even after
        // unbind.
        Resources res = view.getContext().getResources();
        activity.distributionColors = res.getIntArray(R.array.distributionColors);
        activity.incomeDetailMarginTop = res.getDimensionPixelSize(R.dimen.incomeDetailMarginTop);
        activity.yearIncomLabel = res.getString(R.string.yearIncomLabel);
        activity.nationalDesc = res.getString(R.string.nationalDesc);
        activity.citywideDesc = res.getString(R.string.citywideDesc);
    }

    @Override
    public void unbind() {
        MonthlyIncomDetailActivity activity = target;
        // A second unbind throws instead of silently doing nothing.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the check above fails on any later call.
        target = null;

        activity.rightMenuTextView = null;
        activity.detailLayout = null;
        activity.titleLayout = null;
        activity.scrollView = null;
        activity.realAmountTextView = null;
        activity.pretaxTextView = null;
        activity.annualCommisionTextView = null;
        activity.incomeDetailLayout = null;
        activity.incomeDistributionView = null;
        activity.detailLebel = null;
        activity.nextView = null;
        activity.nationalRankingsTextView = null;
        activity.cityRankingsTextView = null;
        activity.nationalProgressBar = null;
        activity.cityProgressBar = null;
        activity.noResultLayout = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // handlers that call into the activity.
        backView.setOnClickListener(null);
        backView = null;
        rightMenuView.setOnClickListener(null);
        rightMenuView = null;
        detailView.setOnClickListener(null);
        detailView = null;
    }
}
