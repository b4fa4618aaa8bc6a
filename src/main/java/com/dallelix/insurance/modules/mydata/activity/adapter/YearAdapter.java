/*
 * Lists year strings and marks the row at selectedIndex with a white background and blue_2 text,
 * and other rows with a transparent2 background and occContent text. setYears and setSelectedIndex
 * both replace their state and then call notifyDataSetChanged. selectedIndex starts at 0, so the
 * first year is marked as soon as a list is set.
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

public class YearAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    private List<String> years = new ArrayList<>();
    /**
     * Defaults to the first row; an index outside the list marks none.
     */
    private int selectedIndex = 0;

    public YearAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list from setYears counts as zero rows.
        return years == null ? 0 : years.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the year string at that position.
        return years.get(position);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YearViewHolder holder;
        if (convertView == null) {
            holder = new YearViewHolder();
            // A new row is inflated and its TextView cached only when nothing is recycled.
            convertView = inflater.inflate(R.layout.item_year, null);
            holder.yearText = (TextView) convertView.findViewById(R.id.year_str);
            convertView.setTag(holder);
        } else {
            holder = (YearViewHolder) convertView.getTag();
        }

        holder.yearText.setText(years.get(position));

        // Both the row background and the text colour are reset in each branch. Recycled rows keep
        // both from their last position, so a former selection would otherwise stay white.
        if (selectedIndex == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.yearText.setTextColor(context.getResources().getColor(R.color.blue_2));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent2));
            holder.yearText.setTextColor(context.getResources().getColor(R.color.occContent));
        }

        return convertView;
    }

    /**
     * The list reference is stored as given, not copied, and the list redraws.
     */
    public void setYears(List<String> years) {
        this.years = years;
        notifyDataSetChanged();
    }

    class YearViewHolder {
        private TextView yearText;
    }

}
