/*
 * Panel is a horizontal LinearLayout that builds each item as a TextView with its icon on the
 * left. Items get 15sp text, white by default, and 10dp side padding. Clicks go through the
 * package-visible listener field, carrying the panel's side, the panel, the clicked view and its
 * child index.
 */
package com.minofen.appbasemodule.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The left and right item rows of the base action bar
 * (ModuleActivityBase.setActionBarPanel).
 */
public class ActionBarPanel {

    public enum PanelType {
        LEFT, RIGHT
    }

    /** A row of items (icon and/or text), each visible once added; indexes follow the add order. */
    public static class Panel extends LinearLayout {

        public interface OnPanelItemClickListener {
            void onPanelItemClick(PanelType type, Panel panel, View view, int index);
        }

        private final PanelType type;
        /**
         * Package-private and set from outside, and while it is null, item clicks are ignored.
         */
        OnPanelItemClickListener listener;

        public Panel(Context context, PanelType type) {
            super(context);
            this.type = type;
            setGravity(Gravity.CENTER_VERTICAL);
        }

        public void addItem(int iconRes, String text) {
            addItem(ContextCompat.getDrawable(getContext(), iconRes), text);
        }

        public void addImageItem(Bitmap image, String text) {
            addItem(new BitmapDrawable(getResources(), image), text);
        }

        public void addItem(Drawable icon, String text) {
            addItem(icon, text, Color.WHITE);
        }

        public void addItem(Drawable icon, String text, int textColor) {
            TextView item = new TextView(getContext());
            // Converts 10dp to pixels, for example 20px at density 2.0.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            item.setPadding(padding, 0, padding, 0);
            item.setGravity(Gravity.CENTER);
            // The size is in sp.
            item.setTextSize(15);
            item.setTextColor(textColor);
            item.setText(text);
            item.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The index is looked up at click time, not captured when the item is
                        // added.
                        listener.onPanelItemClick(type, Panel.this, v, indexOfChild(v));
                    }
                }
            });
            // A full-height item makes the whole panel height tappable.
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        /** An index with no item is ignored. */
        public void setItemVisible(int index, boolean visible) {
            View item = getChildAt(index);
            if (item != null) {
                // GONE frees the item's space, but the child stays in place, so the other indexes
                // do not shift.
                item.setVisibility(visible ? VISIBLE : GONE);
            }
        }

        /**
         * Hidden items are counted too.
         */
        public int getCount() {
            return getChildCount();
        }
    }
}
