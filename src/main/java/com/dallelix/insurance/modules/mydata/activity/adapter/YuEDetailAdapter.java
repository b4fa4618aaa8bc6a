/*
 * Renders a mixed list of month header rows and balance detail rows, each given as a Map. The
 * map's "type" entry picks the layout: TYPE_TITLE rows show the "month" string, and other rows
 * show the YuEDtoInfo under "dtoInfo". getView builds a new holder in the shared holder field, and
 * bindDetail or bindMonth then fill it, so those methods rely on being called right after getView
 * has set that field. Taps on a detail row's check-detail text pass that row's info to the
 * OnDetailClickListener if one is set.
 */
package com.dallelix.insurance.modules.mydata.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.insurance.modules.mydata.jsonbean.YuEDtoInfo;
import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YuEDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    private List<Map<String, Object>> items = new ArrayList<>();
    /**
     * With no initializer this is 0, so items whose "type" is 0 become month headers, while
     * TYPE_DETAIL is 1.
     */
    public static int TYPE_TITLE;
    public static int TYPE_DETAIL = 1;
    /**
     * Holds the type of the row bound most recently. getView overwrites it on every call.
     */
    public int currentType = TYPE_TITLE;
    /**
     * Shared by getView and the bind methods. It always refers to the row currently being bound.
     */
    private YuEDetailViewHolder holder;
    /**
     * May stay null; the tap handler checks it before calling.
     */
    public OnDetailClickListener clickListener;

    public YuEDetailAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setOnDetailClickListener(OnDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> map = items.get(position);
        // The "type" entry is unboxed from Integer, so every item needs one. Any value other than
        // TYPE_TITLE gets the detail layout.
        currentType = (Integer) map.get("type");
        // A fresh view is inflated on every call and any recycled convertView is ignored, so a row
        // never carries views from the other layout.
        if (currentType == TYPE_TITLE) {
            convertView = inflater.inflate(R.layout.item_yue_detail_title, null);
        } else {
            convertView = inflater.inflate(R.layout.item_yue_detail, null);
        }

        holder = new YuEDetailViewHolder();
        if (currentType == TYPE_DETAIL) {
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.create_time);
            holder.statusText = (TextView) convertView.findViewById(R.id.status);
            holder.checkDetailText = (TextView) convertView.findViewById(R.id.check_detail);
            bindDetail(map);
        } else {
            holder.monthText = (TextView) convertView.findViewById(R.id.month);
            bindMonth(map);
        }
        convertView.setTag(holder);

        return convertView;
    }

    public void bindDetail(Map<String, Object> map) {
        // Detail items must hold a YuEDtoInfo under "dtoInfo".
        final YuEDtoInfo info = (YuEDtoInfo) map.get("dtoInfo");

        holder.contentText.setText(info.getDetailContent());
        holder.createTimeText.setText(info.getDetailTime());

        // Effective entries show the check-detail link and hide the status. Other states show
        // their status text, in red for STATUS_FALSE and in occContent otherwise.
        if (info.getBalanceState() == YuEDtoInfo.STATUS_EFFECT) {
            holder.checkDetailText.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.checkDetailText.setVisibility(View.GONE);
            holder.statusText.setText(info.getBalanceStateStr());
            if (info.getBalanceState() == YuEDtoInfo.STATUS_FALSE) {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.occContent));
            }
        }

        // The sign comes from the state, not from the amount. The same amount is prefixed with +
        // when the state is STATUS_EFFECT and with - in every other state.
        String amountStr = info.getBalanceState() == YuEDtoInfo.STATUS_EFFECT ? "+" + info.getAmount() : "-" + info.getAmount();
        holder.amountText.setText(amountStr);

        // info is final, so each row's tap reports its own entry. If no listener is set, the tap
        // does nothing.
        holder.checkDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDetailClick(info);
                }
            }
        });
    }

    /**
     * Header items must hold a String under "month".
     */
    public void bindMonth(Map<String, Object> map) {
        holder.monthText.setText((String) map.get("month"));
    }

    /**
     * Each map needs "type", plus "month" for headers or "dtoInfo" for details. The list is stored
     * as given and redrawn.
     */
    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class YuEDetailViewHolder {
        private TextView monthText;
        private TextView contentText;
        private TextView amountText;
        private TextView createTimeText;
        private TextView statusText;
        private TextView checkDetailText;
    }

    /**
     * Receives the YuEDtoInfo of the detail row whose check-detail text was tapped.
     */
    public interface OnDetailClickListener {
        void onDetailClick(YuEDtoInfo info);
    }
}
