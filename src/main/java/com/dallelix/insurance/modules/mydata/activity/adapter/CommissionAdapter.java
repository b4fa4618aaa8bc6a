/*
 * Renders a flat list of row maps as month headers and pending commission rows. setItems swaps the
 * list and triggers a redraw, and getView picks the layout for each row from the map's "type" key.
 */
package com.dallelix.insurance.modules.mydata.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.insurance.modules.mydata.jsonbean.PolicyInfoListInfo;
import com.cybelor.fosunhealth.R;

import java.util.List;
import java.util.Map;

/**
 * Pending first-year commissions in YuEDetailAdapter's row maps: "type" TYPE_TITLE with a "month",
 * or TYPE_DETAIL with a PolicyInfoListInfo under "dtoInfo".
 */
public class CommissionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> items;

    public CommissionAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference, not a copy; null leaves the adapter with zero rows.
     */
    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> map = items.get(position);
        // The value is unboxed from the map, so every row map needs an Integer under "type"; any
        // value other than TYPE_TITLE is drawn as a detail row.
        if ((Integer) map.get("type") == YuEDetailAdapter.TYPE_TITLE) {
            // convertView is ignored and a fresh view is inflated on each call, so a recycled view
            // of the other layout is never bound with the wrong fields.
            convertView = inflater.inflate(R.layout.item_yue_detail_title, parent, false);
            ((TextView) convertView.findViewById(R.id.month)).setText((String) map.get("month"));
            return convertView;
        }
        // 险种 and policy number, the holder and effective date, the withdrawable part of the premium
        PolicyInfoListInfo info = (PolicyInfoListInfo) map.get("dtoInfo");
        // Each text joins two values with two spaces, for example the risk name and the contract
        // number on one line.
        convertView = inflater.inflate(R.layout.item_yue_detail, parent, false);
        ((TextView) convertView.findViewById(R.id.content)).setText(info.getRiskName() + "  " + info.getContNo());
        ((TextView) convertView.findViewById(R.id.create_time)).setText(info.getAppntName() + "  " + info.getCvaliDate());
        ((TextView) convertView.findViewById(R.id.amount)).setText(info.getWithdrawLimit());
        ((TextView) convertView.findViewById(R.id.status)).setText("保费 " + info.getPrem());
        // The detail layout is shared with YuEDetailAdapter, and these rows hide its check_detail
        // view.
        convertView.findViewById(R.id.check_detail).setVisibility(View.GONE);
        return convertView;
    }
}
