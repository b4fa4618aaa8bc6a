/*
 * Shows one customer of an activity as a row with a name, a date or stage label, and a foldable
 * list of stage rows. ButterKnife binds the child views in initView, so every constructor makes
 * the row ready before setCustomer is called. setCustomer stores the model and calls refreshView,
 * which rebuilds the stage rows from preStat and the stored dates. The fold and unfold buttons
 * flip isUnfold on the customer object itself, so the open or closed state follows the data when a
 * recycled row is bound again.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveCustomer;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import rx.functions.Action1;

public class ActiveCustomerView extends ConstraintLayout {

    /**
     * ActiveCustomerView_ViewBinding fills these fields. They are package-private, so
     * ActiveDetailItem reads activeGuestDateTextView directly to attach its click handler.
     */
    TextView activeGuestNameTextView;
    TextView activeGuestDateTextView;

    LinearLayout statusLayout;

    View foldButton;
    View unfoldButton;
    View dividerView;


    /**
     * Can be null. refreshView then renders an empty model, and toggleFold does nothing.
     */
    private ActiveCustomer customer;

    public ActiveCustomerView(Context context) {
        super(context);
        initView(context);
    }

    public ActiveCustomerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActiveCustomerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by every constructor; ActiveDetailItem creates these rows with the context-only one.
     */
    private void initView(Context context) {
        inflate(context, R.layout.item_active_guest_detail, this);
        // Binding must follow inflate, because the id lookups need the inflated children.
        ButterKnife.bind(this);

        // Both buttons share one handler. Only one of them is visible at a time, so each click
        // switches to the other state.
        ViewClickUtils.clicks(unfoldButton, foldButton)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View v) {
                        onViewClicked(v);
                    }

                    public void onViewClicked(View view) {
                        toggleFold();
                    }
                });
    }

    private void toggleFold() {
        if (customer == null) {
            return;
        }

        // The flag is written to the model rather than the view, so a rebind restores it.
        customer.isUnfold = !customer.isUnfold;
        applyFoldState(customer.isUnfold);
    }

    public void setCustomer(ActiveCustomer customer) {
        this.customer = customer;
        refreshView();
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public ActiveCustomer getCustomer() {
        return customer;
    }

    private void refreshView() {
        // A null customer is replaced by a fresh default model, so the setters below still have an
        // object to read.
        ActiveCustomer customer = this.customer == null ? new ActiveCustomer() : this.customer;

        activeGuestNameTextView.setText(customer.customerName);

        // The label shows attentionTime unless preStat is 3, 4 or 5; each of those three stages
        // replaces it with its own fixed label.
        String str = customer.attentionTime;
        if (customer.preStat == 3) {
            str = "\u5df2\u62a5\u540d";
        } else if (customer.preStat == 4) {
            str = "\u5df2\u7b7e\u5230";
        } else if (customer.preStat == 5) {
            str = "\u5df2\u7b7e\u5355";
        }
        activeGuestDateTextView.setText(str);

        // The old rows are cleared first, because a reused view would otherwise keep the previous
        // customer's rows.
        statusLayout.removeAllViews();
        // The rows add up stage by stage, and each needs its own date. For example, preStat 5 with
        // all three dates gives three rows. preStat 4 with enrollDate set but registerDate empty
        // gives one row.
        if (customer.preStat >= 3 && !TextUtils.isEmpty(customer.enrollDate)) {
            ActiveStatusView view = createStatusView(customer.enrollDate, "\u5ba2\u6237\u7ebf\u4e0a\u62a5\u540d\u6210\u529f");
            statusLayout.addView(view, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        if (customer.preStat >= 4 && !TextUtils.isEmpty(customer.registerDate)) {
            ActiveStatusView view = createStatusView(customer.registerDate, "\u5ba2\u6237\u73b0\u573a\u7b7e\u5230\u6210\u529f");
            statusLayout.addView(view, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        if (customer.preStat >= 5 && !TextUtils.isEmpty(customer.signDate)) {
            ActiveStatusView view = createStatusView(customer.signDate, "\u5ba2\u6237\u9996\u5355\u7b7e\u5355\u6210\u529f");
            statusLayout.addView(view, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        // The saved fold state is applied first. Then a null customer, or any stage outside 3 to
        // 5, is forced closed with the unfold button hidden. Both buttons are then hidden, so
        // there is nothing to expand.
        applyFoldState(customer.isUnfold);
        if (this.customer == null || (this.customer.preStat != 3 && this.customer.preStat != 5 && this.customer.preStat != 4)) {
            applyFoldState(false);
            unfoldButton.setVisibility(GONE);
        }

    }

    private void applyFoldState(boolean isUnfold) {

        unfoldButton.setVisibility(isUnfold ? GONE : VISIBLE);
        foldButton.setVisibility(isUnfold ? VISIBLE : GONE);

        statusLayout.setVisibility(isUnfold ? VISIBLE : GONE);

    }

    /**
     * Expects "date time" with a single space. "day time" sets date "day" and time "time", plus
     * the description. A value that splits into any other number of parts, such as "a b c",
     * returns a row with no text set.
     */
    private ActiveStatusView createStatusView(String str, String desc) {
        ActiveStatusView view = new ActiveStatusView(getContext());

        if (!TextUtils.isEmpty(str)) {
            view = new ActiveStatusView(getContext());
            String[] texts = str.split(" ");
            if (texts.length == 2) {
                view.setDate(texts[0]);
                view.setTime(texts[1]);
                view.setDesc(desc);
            }
        }

        return view;
    }
}
