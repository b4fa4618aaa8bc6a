/*
 * Shows a list of data-dictionary items as a grid of toggleable text cells over a translucent dark
 * backdrop. setDataItems stores the list and rebuilds the grid. Each cell carries its item as its
 * tag, which setSelectedItems and the click handler read back. Selection lives only in the cells'
 * own state, so rebuilding the grid clears it.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import java.util.List;

import rx.functions.Action1;

public class TabSubView extends FrameLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(HQDataDicItem item);
    }

    /**
     * Gap between cells and fixed cell height in pixels, both filled in by the view binding from
     * dimension resources.
     */
    int                     margin;
    int                     height;
    GridLayout              gridLayout;
    /**
     * The caller's list as given; null is treated as empty.
     */
    private List<HQDataDicItem> dataItems;

    private OnItemSelectedListener listener;

    public TabSubView(Context context) {
        super(context);
        init(context);
    }

    public TabSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * bind must run before populateGrid because it fills gridLayout, margin and height; with no
     * data yet the grid is only cleared. Alpha 100 of 255 gives a semi-transparent black.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_tab_view_content, this);
        ButterKnife.bind(this);
        populateGrid();
        setBackgroundColor(Color.argb(100, 0, 0, 0));
    }

    public int getItemCount() {
        return dataItems == null ? 0 : dataItems.size();
    }

    public void setDataItems(List<HQDataDicItem> dataItems) {
        this.dataItems = dataItems;
        populateGrid();
    }

    public void populateGrid() {
        gridLayout.removeAllViews();
        int itemCount   = getItemCount();
        int columnCount = gridLayout.getColumnCount();
        // Ceiling division: 7 items in 3 columns gives (7+2)/3 = 3 rows, and item 4 lands at row
        // 1, column 1.
        int rowCount    = (itemCount + columnCount - 1) / columnCount;

        gridLayout.setRowCount(rowCount);
        for (int i = 0; i < itemCount; i++) {
            HQDataDicItem dataItem  = dataItems.get(i);
            TextView      child     = createItemView(dataItem);
            int           row       = i / columnCount;
            int           column    = i % columnCount;
            // Weight 1 on both axes together with width 0 makes the cells share the row width
            // equally.
            GridLayout.Spec rowSpec    = GridLayout.spec(row, 1, 1.0f);
            GridLayout.Spec columnSpec = GridLayout.spec(column, 1, 1.0f);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
            layoutParams.width = 0;
            // Margins go only between cells, never on the outer edge of the first column or first
            // row.
            if (column != 0) {
                layoutParams.leftMargin = margin;
            }
            if (row != 0) {
                layoutParams.topMargin = margin;
            }
            layoutParams.height = height;
            gridLayout.addView(child, layoutParams);
        }
    }

    public TextView createItemView(HQDataDicItem tag) {
        TextView child = new TextView(getContext());
        child.setTextAppearance(R.style.productTabUnSelectStyle);
        child.setText(tag.getValue());
        child.setTag(tag);
        child.setGravity(Gravity.CENTER);
        // Each new cell starts unselected.
        setUnselectedStyle(child);
        ViewClickUtils.clicks(child).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onItemClicked((View) o);
            }
        });
        return child;
    }

    public void setSelectedStyle(TextView view) {
        view.setSelected(true);
        view.setBackgroundResource(R.drawable.blue2_solid_3);
        view.setTextColor(getResources().getColor(R.color.white));
    }

    public void setUnselectedStyle(TextView view) {
        view.setSelected(false);
        view.setBackgroundResource(R.drawable.gray_stroke_1);
        view.setTextColor(getResources().getColor(R.color.product_tab_unselect_text_color));
    }

    /**
     * Deselecting only restyles; the listener is told only when a cell becomes selected, with the
     * item read from the view tag.
     */
    public void onItemClicked(View v) {
        if (v.isSelected()) {
            setUnselectedStyle((TextView) v);
        } else {
            setSelectedStyle((TextView) v);
            if (listener != null) {
                listener.onItemSelected((HQDataDicItem) v.getTag());
            }
        }
    }


    /**
     * Matches by key equality rather than identity and skips null array entries; a null item or an
     * empty array never matches.
     */
    private boolean containsItem(HQDataDicItem[] items, HQDataDicItem item) {
        if (item == null || items == null || items.length == 0) {
            return false;
        }

        for (HQDataDicItem dataDicItem : items) {
            if (dataDicItem != null && dataDicItem.getKey().equals(item.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restyles every current cell: selected if its tag's key is among the arguments, otherwise
     * unselected, so passing nothing clears all selections. The listener is not called.
     */
    public void setSelectedItems(HQDataDicItem... selctedItems) {
        int count = gridLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = gridLayout.getChildAt(i);
            HQDataDicItem dataDicItem = (HQDataDicItem) childView.getTag();
            if (selctedItems != null && containsItem(selctedItems, dataDicItem)) {
                setSelectedStyle((TextView) childView);
            } else {
                setUnselectedStyle((TextView) childView);
            }
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
