/*
 * Shows one row per subordinate, with name and sign, late and unsigned day counts. The data is
 * swapped in through setData, and a null list counts as empty.
 */
package com.dallelix.insurance.modules.kaoqin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.insurance.modules.kaoqin.jsonbean.SubordinateDTO;
import com.cybelor.fosunhealth.R;

import java.util.List;

/**
 * One row per subordinate with the month's attendance figures.
 */
public class SubordinateListAdapter extends BaseAdapter {
    private Context context;
    private List<SubordinateDTO> subordinates;

    public SubordinateListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SubordinateDTO> subordinates) {
        this.subordinates = subordinates;
        // The caller's list is kept by reference and redrawn at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subordinates == null ? 0 : subordinates.size();
    }

    @Override
    public Object getItem(int position) {
        return subordinates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows have all four fields overwritten, so no earlier subordinate's numbers
        // remain.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_subordinate_kaoqin, parent, false);
        SubordinateDTO subordinate = subordinates.get(position);
        ((TextView) view.findViewById(R.id.subordinate_name)).setText(subordinate.getAgentName());
        ((TextView) view.findViewById(R.id.subordinate_sign)).setText(subordinate.getSignDays() + "天");
        ((TextView) view.findViewById(R.id.subordinate_late)).setText(subordinate.getLateDays() + "天");
        ((TextView) view.findViewById(R.id.subordinate_unsign)).setText(subordinate.getUnsignDays() + "天");
        return view;
    }
}
