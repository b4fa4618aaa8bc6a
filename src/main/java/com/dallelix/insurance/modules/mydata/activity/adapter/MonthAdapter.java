/*
 * Feeds a list of month strings to an AdapterView and colours the row at selectedIndex with blue_2
 * and every other row with occContent. Rows are recycled, and each row's TextView is cached in a
 * holder stored as the view tag. The caller supplies data with setMonths and marks a row with
 * setSelectedIndex. setSelectedIndex calls notifyDataSetChanged, so setting the selection also
 * redraws with the current list.
 */
package com.dallelix.insurance.modules.mydata.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

public class MonthAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    /**
     * -1 never equals a row position, so no month is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private List<String> months = new ArrayList<>();

    public MonthAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list from setMonths counts as zero rows here, so the list shows empty rather than
        // failing.
        return months == null ? 0 : months.size();
    }

    @Override
    public Object getItem(int position) {
        return months.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthViewHolder holder;
        if (convertView == null) {
            holder = new MonthViewHolder();
            // A new row is inflated only when there is no recycled view. Its TextView is looked up
            // once and kept in the tag, so later binds skip findViewById.
            convertView = inflater.inflate(R.layout.item_month, null);
            holder.monthText = (TextView) convertView.findViewById(R.id.month_str);
            convertView.setTag(holder);
        } else {
            holder = (MonthViewHolder) convertView.getTag();
        }

        holder.monthText.setText(months.get(position));

        // The colour is set in both branches because a recycled row keeps the colour from its last
        // position. Without the else branch, a formerly selected row would stay highlighted.
        if (selectedIndex == position) {
            holder.monthText.setTextColor(context.getResources().getColor(R.color.blue_2));
        } else {
            holder.monthText.setTextColor(context.getResources().getColor(R.color.occContent));
        }

        return convertView;
    }

    public void setMonths(List<String> months) {
        this.months = months;
    }

    class MonthViewHolder {
        private TextView monthText;
    }
}
