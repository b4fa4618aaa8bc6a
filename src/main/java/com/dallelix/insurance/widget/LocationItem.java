package com.dallelix.insurance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

/**
 * One place in the location list: name, a second line, a check while selected and a divider that
 * the last item hides.
 */
public class LocationItem extends LinearLayout {

    private TextView nameTextView;
    private TextView subTextView;
    private View checkView;
    private View dividerView;

    public LocationItem(Context context) {
        super(context);
        init(context);
    }

    public LocationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_location_item, this);
        nameTextView = (TextView) findViewById(R.id.location_name);
        subTextView = (TextView) findViewById(R.id.location_sub);
        checkView = findViewById(R.id.location_check);
        dividerView = findViewById(R.id.location_divider);
        setSelected(false);
    }

    public void setLocation(String name, String sub) {
        nameTextView.setText(name);
        subTextView.setText(sub);
    }

    public void setLastItem(boolean lastItem) {
        dividerView.setVisibility(lastItem ? GONE : VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The View constructor may call this before the children exist.
        if (checkView != null) {
            checkView.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }
}
