/*
 * Binds CustomerInfo rows for a RecyclerView, showing each customer's name with a status icon to
 * its right, the mobile number and a formatted birthday. onCreateViewHolder wires each row's
 * customer_layout_item to the listener given to the constructor. bindHeader stores the row's
 * CustomerInfo as that view's tag so the listener can tell which customer was clicked. Rows are
 * grouped by sort key: the letter header appears where the key differs from the previous row's,
 * and the divider line hides where the next row starts a new group and after the last row.
 */
package com.dallelix.insurance.modules.customercenter.activity.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.widget.fragment.contacts.BaseContactsAdapter;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import rx.functions.Action1;

public class CustomerListAdapter extends BaseContactsAdapter<RecyclerView.ViewHolder> {

    /**
     * Receives the customer_layout_item view, whose tag bindHeader sets to the row's CustomerInfo.
     */
    private View.OnClickListener onItemClickListener;

    public CustomerListAdapter(View.OnClickListener onClickListener) {
        this.onItemClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_customer_item, parent, false);
        // Subscribed once per created view; the emitted object is cast to View and handed on, and
        // the listener reads whatever tag the latest bind set, so rebinding needs no new
        // subscription.
        ViewClickUtils.clicks(new View[]{itemView.findViewById(R.id.customer_layout_item)}).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onItemClicked((View)o);
            }

            public void onItemClicked(View o) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(o);
                }
            }
        });

        // Anonymous subclass because ViewHolder is abstract; child views are looked up again on
        // each bind.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    private void bindHeader(View view, int position) {
        ViewGroup topHeader = (ViewGroup)view.findViewById(R.id.topHeader);
        view.findViewById(R.id.customer_layout_item).setTag(getItem(position));
        String sortKey = String.valueOf(((CustomerInfo)getItem(position)).getSortKey());
        TextView headerText = (TextView) topHeader.findViewById(R.id.headerChar);
        View dividerLine = view.findViewById(R.id.divider_line);
        headerText.setText(sortKey);
        // For keys A, A, B: row 0 shows its header and divider, row 1 hides its header (same as
        // previous) and its divider (next differs), row 2 shows its header and hides the divider
        // as the last row.
        int previousIndex = position - 1;
        int nextIndex = position + 1;
        // Row 0 has no predecessor, so the previous-key check below is skipped and the header is
        // forced visible.
        if (position == 0) {
            topHeader.setVisibility(View.VISIBLE);
        }

        if (previousIndex >= 0) {
            String previousKey = ((CustomerInfo) (getItem(previousIndex))).getSortKey();
            if ((sortKey == null && previousKey == null) || (!TextUtils.isEmpty(sortKey) && sortKey.equals(previousKey))) {
                topHeader.setVisibility(View.GONE);
            } else {
                topHeader.setVisibility(View.VISIBLE);
            }
        }

        if (nextIndex < getItemCount()) {
            String nextKey = ((CustomerInfo) (getItem(nextIndex))).getSortKey();
            if (dividerLine != null) {
                if ((sortKey == null && nextKey == null) || (!TextUtils.isEmpty(sortKey) && !sortKey.equals(nextKey))) {
                    dividerLine.setVisibility(View.GONE);
                } else {
                    dividerLine.setVisibility(View.VISIBLE);
                }
            }
        }else if (dividerLine != null) {
            dividerLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        TextView customerName = (TextView) view.findViewById(R.id.customer_name);
        TextView customerPhoneNumber = (TextView) view.findViewById(R.id.customer_phonenumber);
        TextView customerBirthday = (TextView) view.findViewById(R.id.customer_birthday);
        CustomerInfo customerInfo = (CustomerInfo) getItem(position);
        Drawable drawable = ResourceUtil.getCachedDrawable(customerInfo.getStatus() + "");
        int dimenSize = holder.itemView.getResources().getDimensionPixelSize(R.dimen.dimen20);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // dimen20 square first.
        drawable.setBounds(0, 0, dimenSize, dimenSize);
        customerName.setCompoundDrawables(null, null, drawable, null);
        bindHeader(view, position);

        String name = customerInfo.getName();
        String phone = customerInfo.getMobile();
        long birthdayL = customerInfo.getBirthday();
        customerPhoneNumber.setText(phone);

        // A birthday of 0 means none; the text is cleared so a recycled row does not keep another
        // customer's date.
        if(birthdayL != 0){
            String birthday = DateUtils2.formatDate(birthdayL);
            customerBirthday.setText(birthday);
        }else{
            customerBirthday.setText("");
        }

        customerName.setText(name);

    }
}
