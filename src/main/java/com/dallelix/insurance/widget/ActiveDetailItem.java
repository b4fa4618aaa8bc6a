/*
 * Shows one activity as a card with an image, a title, a description and a RecyclerView of
 * ActiveCustomerView rows. setDetail fills every part from an ActiveDetail and hands its customer
 * list to the inner adapter. Two kinds of click go to the ActiveDetailListener: the detail button
 * reports the current detail, and a row's date label reports the customer bound to that row. A
 * click made before setListener is ignored.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveCustomer;
import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveDetail;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import java.util.List;

import rx.functions.Action1;

public class ActiveDetailItem extends ConstraintLayout {

    /**
     * Receives the card's clicks: the detail button sends the whole ActiveDetail, and a row's date
     * label sends that row's customer.
     */
    public interface ActiveDetailListener {

        void showActivieDetail(ActiveDetail detail);

        void showCustomerDitail(ActiveCustomer customer);
    }
    SimpleDraweeView activeImageView;
    TextView activeTitleTextView;
    TextView activeDescTextView;
    RecyclerView recyclerView;
    TextView activeDetail;

    /**
     * The adapter reads this reference directly, and null counts as zero rows.
     */
    private List<ActiveCustomer> customers;

    private CustomerAdapter adapter;
    private ActiveDetail detail;
    private ActiveDetailListener listener;

    public ActiveDetailItem(Context context) {
        super(context);
        initView(context);
    }

    public ActiveDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActiveDetailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_active_detail, this);
        ButterKnife.bind(this);

        // LinearLayoutManager defaults to a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CustomerAdapter();
        recyclerView.setAdapter(adapter);


       // Sends whatever detail is stored at click time, which is still null if setDetail has not
       // been called.
       ViewClickUtils.clicks(activeDetail)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View v) {
                        onViewClicked(v);
                    }

                    public void onViewClicked(View view) {
                        if (listener != null) {
                            listener.showActivieDetail(detail);
                        }
                    }
                });
    }

    /**
     * Only the reference is replaced, and the whole list is redrawn. A later change made inside
     * the same list needs another call before it shows.
     */
    public void setCustomers(List<ActiveCustomer> customers) {
        this.customers = customers;
        adapter.notifyDataSetChanged();

    }

    public void setImageUrl(String url) {
        activeImageView.setImageURI(url);
    }

    public void setTitle(String title) {
        activeTitleTextView.setText(title);
    }

    public void setDescription(String desc) {
        activeDescTextView.setText(desc);
    }

    /**
     * detail must not be null, because its fields are read straight away.
     */
    public void setDetail(ActiveDetail detail) {
        this.detail = detail;
        setImageUrl(detail.getImageUrl());
        setTitle(detail.name);
        setDescription(detail.description);
        setCustomers(detail.customerList);
    }

    public void setListener(ActiveDetailListener listener) {
        this.listener = listener;
    }

    class CustomerAdapter extends RecyclerView.Adapter<CustomerViewHolder> {

        @Override
        public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           // Each row is built in code with the context-only constructor, which still inflates its
           // own layout.
           final ActiveCustomerView customerView = new ActiveCustomerView(parent.getContext());
            CustomerViewHolder holder = new CustomerViewHolder(customerView);
            customerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


            // getCustomer runs at click time, so a recycled holder reports the customer it
            // currently shows, not the first one it was bound to.
            ViewClickUtils.clicks(customerView.activeGuestDateTextView)
                    .subscribe(new Action1<View>() {
                        @Override
                        public void call(View v) {
                            onViewClicked(v);
                        }

                        public void onViewClicked(View view) {
                            if (listener != null) {
                                listener.showCustomerDitail(customerView.getCustomer());
                            }
                        }
                    });

            return holder;
        }

        @Override
        public void onBindViewHolder(CustomerViewHolder holder, int position) {
            ActiveCustomer customer = customers.get(position );
            holder.customerView.setCustomer(customer);
            // Every row but the last shows a divider. With 3 customers, positions 0 and 1 show one
            // and position 2 hides it.
            holder.customerView.setDividerVisible(position != getItemCount() - 1);
        }

        @Override
        public int getItemCount() {
            return customers == null ? 0 : customers.size();
        }
    }

    /**
     * Keeps a typed reference to the row view, so onBindViewHolder can call its setters without
     * casting.
     */
    static class CustomerViewHolder extends RecyclerView.ViewHolder {
        public ActiveCustomerView customerView;

        public CustomerViewHolder(ActiveCustomerView itemView) {
            super(itemView);
            customerView = itemView;
        }
    }


}
