/*
 * Backs a grid of selectable labels; each item is a map holding a "text" String and a "click"
 * Boolean that marks it selected. getView paints selected items with the tag background and white
 * text. toggleSelection flips one item's flag and adds or removes its text in selectedLabels, and
 * setSelectedLabels sets the flags from a saved list of label texts. Both toggle and restore edit
 * the caller's maps in place and then call notifyDataSetChanged to redraw the grid.
 */
package com.dallelix.insurance.modules.customercenter.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LabelGridAdapter extends BaseAdapter {
    Context context;
    List<Map<String, Object>> items;
    private LayoutInflater inflater;
    private List<String> selectedLabels = new ArrayList<>();
    /**
     * Holds the toggled item's state before the flip; only toggleSelection uses it.
     */
    boolean clicked;

    public LabelGridAdapter(Context context, List<Map<String, Object>> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.clicked = false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so only selected items
        // need styling; unselected ones keep the layout's defaults.
        View gridViewItem = inflater.inflate(R.layout.customer_add_label_gridview, null);
        TextView gridViewText = (TextView) gridViewItem.findViewById(R.id.customer_add_gridview_text);
        Map<String, Object> item = items.get(postion);
        gridViewText.setText((String) item.get("text"));
        // The loop acts only when i equals postion, so it checks the current item's flag once.
        for (int i = 0; i < items.size(); i++){
            if (i == postion && (boolean)item.get("click")){
                gridViewText.setBackgroundResource(R.drawable.add_cust_tag_bg);
                gridViewText.setTextColor(gridViewItem.getResources().getColor(R.color.white));
            }
        }
        return gridViewItem;
    }

    public void toggleSelection(int position) {
        Map<String, Object> item = items.get(position);
        // Unboxing throws NullPointerException if an item lacks a "click" value; the label list is
        // updated from the old flag before the flag is flipped.
        clicked = (boolean)item.get("click");
        if (clicked == false){
            selectedLabels.add((String) item.get("text"));
        }else {
            selectedLabels.remove((String) item.get("text"));
        }
        for (Map.Entry entry : item.entrySet()) {
            if (((String)entry.getKey()).equals("click")){
                items.get(position).put((String)entry.getKey() , !clicked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 根据已选标签恢复各标签的选中状态, 没有已选标签时全部置为未选中
     */
    public void setSelectedLabels(List<String> myLabels) {
        if (myLabels != null) {
            // The caller's list is kept, not copied, so later toggles add to and remove from it.
            selectedLabels = myLabels;
        } else {
            selectedLabels = new ArrayList<>();
        }
        // && binds before ||: a null list, or an empty list while items exist, clears every flag;
        // an empty list with no items falls to the else branch and changes nothing.
        if (myLabels == null || myLabels.size() == 0 && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                for (Map.Entry entry : items.get(i).entrySet()) {
                    if (((String) entry.getKey()).equals("click")) {
                        items.get(i).put((String) entry.getKey(), false);
                    }
                }
            }
        } else {
            // A label marks the item whose text equals it; if none does, it marks the first item
            // whose text starts it. Items that match no label keep their old flag.
            for (String label : myLabels) {
                int exact = -1;
                for (int k = 0; k < items.size(); k++) {
                    if (label.equals(items.get(k).get("text"))) {
                        exact = k;
                        break;
                    }
                }
                for (int j = 0; j < items.size(); j++) {
                    Map<String, Object> item = items.get(j);
                    // With no exact match, label "Family plan" among items "Fam" (j=0) and
                    // "Family" (j=1) marks only j=0, the first prefix; an exact match at k=1 would
                    // mark only j=1.
                    if (exact == j || exact < 0 && label.startsWith((String) item.get("text"))) {
                        for (Map.Entry entry : item.entrySet()) {
                            if (((String) entry.getKey()).equals("click")) {
                                items.get(j).put((String) entry.getKey(), true);
                            }
                        }
                        break;
                    }
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, which toggleSelection keeps changing.
     */
    public List<String> getSelectedLabels() {
        return selectedLabels;
    }
}
