/*
 * Lists type options, each a Map whose "value" entry is the shown text. The row at selectedIndex
 * is marked with blue_2 text and a visible selection icon, while other rows get occContent text
 * and a hidden icon. setTypes and setSelectedIndex each replace their state and then call
 * notifyDataSetChanged, so either call redraws the list. selectedIndex starts at 0, so the first
 * option is marked as soon as data arrives.
 */
package com.dallelix.insurance.modules.mydata.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    /**
     * getView reads only the "value" key of each map for display.
     */
    private List<Map<String, String>> types = new ArrayList<>();
    /**
     * 0 marks the first row by default; a value outside 0 to count-1 marks no row.
     */
    private int selectedIndex = 0;

    public TypeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list from setTypes is reported as zero rows.
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole map for the position, not just its shown text.
        return types.get(position);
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
        TypeViewHolder holder;
        if (convertView == null) {
            holder = new TypeViewHolder();
            // Inflation and view lookup happen once per new row. Recycled rows reuse the holder
            // kept in the tag.
            convertView = inflater.inflate(R.layout.item_type, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.type_tv);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.type_selected);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }

        Map<String, String> map = types.get(position);
        holder.typeText.setText(map.get("value"));

        // Colour and icon visibility are set in both branches because a recycled row keeps its
        // previous state. GONE also frees the icon's space on unselected rows.
        if (selectedIndex == position) {
            holder.typeText.setTextColor(context.getResources().getColor(R.color.blue_2));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeText.setTextColor(context.getResources().getColor(R.color.occContent));
            holder.selectedIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The reference is stored as given, and the list redraws at once.
     */
    public void setTypes(List<Map<String, String>> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    class TypeViewHolder {
        private TextView typeText;
        private ImageView selectedIcon;
    }
}
