/*
 * DialogFragment that shows strings in a ListView under a title. setItems stores the list and
 * title, and showItems pushes them to the views only once onCreateView has made them, so both
 * paths end in the same method. A tap dismisses and then calls onItemPicked, which subclasses
 * override to report something other than the string.
 */
package com.dallelix.insurance.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

import java.util.List;

/**
 * Titled list of strings; a tap reports the picked string and closes. Items may be set before or
 * after show, the view picks up whatever is set last.
 */
public class ListPickerDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Kept by reference and handed to the adapter, so the same list answers the position lookup in
     * onItemPicked.
     */
    private List<String> items;
    private String title;
    private OnChoiceListener choiceListener;
    private TextView titleTextView;
    private ListView listView;

    public void setItems(List<String> items, String title) {
        this.items = items;
        this.title = title;
        showItems();
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.choiceListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_normal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list_picker, container, false);
        titleTextView = (TextView) view.findViewById(R.id.dialog_title);
        listView = (ListView) view.findViewById(R.id.dialog_list);
        listView.setOnItemClickListener(this);
        showItems();
        return view;
    }

    private void showItems() {
        // Before onCreateView the views are null and this returns early. With no items yet the
        // title is not set either, so a title appears only together with items.
        if (listView == null || items == null) {
            return;
        }
        titleTextView.setText(title);
        // Creates a new adapter on each call, replacing whatever was shown.
        listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), R.layout.item_list_picker, items));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before reporting, so every pick closes the dialog, with or without a listener.
        dismiss();
        onItemPicked(position);
    }

    /**
     * Hook for subclasses; the base version reports the string at the tapped position.
     */
    protected void onItemPicked(int position) {
        if (choiceListener != null) {
            choiceListener.onChoice(items.get(position));
        }
    }

    public interface OnChoiceListener {
        void onChoice(String item);
    }
}
