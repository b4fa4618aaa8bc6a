/*
 * Shows a bottom sheet that lists groups of data-dictionary items and reports the item the user
 * picks. Each group becomes one TabSubView row in a RecyclerView. A selection made in any row goes
 * to ItemAdapter, which stores it, rebinds every row with it and forwards it to the dialog; the
 * dialog then hands it to the SelectionListener. The dialog is made through
 * RelationShipDialogBuilder, whose build() copies the collected values in, and onCreate sets up
 * the window, binds the views and attaches the adapter. Picking an item does not dismiss the
 * sheet.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.modules.income.activity.AnnualCommissionDetailActivity;
import com.dallelix.insurance.widget.TabSubView;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;

import java.util.List;

public class RelationShipDialog extends Dialog implements TabSubView.OnItemSelectedListener {

    RecyclerView recyclerView;
    TextView titleView;
    private String title;
    private ItemAdapter adapter;
    private View contentView;
    private RelationShipDialog.SelectionListener listener;
    private List<HQDataDicItem> items;
    private HQDataDicItem selected;
    /**
     * When true, setupWindow hides the navigation bar with sticky immersive flags; build() sets
     * this from the builder's cancelable value.
     */
    private boolean immersive = true;

    /**
     * The list is stored as given, not copied, and the adapter reads it when onCreate runs.
     */
    private RelationShipDialog(Context context, String title, List<HQDataDicItem> items2, HQDataDicItem selected) {
        super(context, R.style.bottomDialog);
        this.title = title;
        this.selected = selected;
        this.items = items2;
    }

    private void setupWindow(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        contentView = View.inflate(context, R.layout.dialog_relationship_view, null);
        setContentView(contentView);
        if (isImmersive()) {
            // The layout flags let the content extend under the system bars. The sticky flag
            // brings the bars back only briefly when the user swipes in from an edge.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public boolean isImmersive() {
        return immersive;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupWindow creates contentView, so it must run before binding, which searches that view
        // for the title and the list.
        setupWindow(getContext());
        ButterKnife.bind(this, contentView);
        titleView.setText(title);
        adapter = new ItemAdapter();
        adapter.items = items;
        adapter.selected = selected;
        adapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new AnnualCommissionDetailActivity.DividerDecoration(getContext().getResources(), R.color.divider_color, 1, 1));
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter exists only after onCreate, so calling this before the first show() throws
     * NullPointerException. With no listener or no selection it does nothing.
     */
    public void notifySelected() {
        HQDataDicItem selected = adapter.selected;
        if (listener != null && selected != null) {
            listener.onSelect(this, selected);
        }
    }

    @Override
    public void show() {
        // Window attributes are applied after super.show(), once onCreate has set the content:
        // full width, content height, pinned to the bottom with no decor padding.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    public static RelationShipDialog.RelationShipDialogBuilder create(Context context) {
        return new RelationShipDialog.RelationShipDialogBuilder(context);
    }

    @Override
    public void onItemSelected(HQDataDicItem item) {
        notifySelected();
    }

    public interface SelectionListener {

        void onSelect(RelationShipDialog dialog, HQDataDicItem item);

    }

    public static class RelationShipDialogBuilder {

        private Context context;
        private String title;
        private List<HQDataDicItem> items;
        private DialogInterface.OnDismissListener dismissListener;
        private RelationShipDialog.SelectionListener callback;
        private DialogInterface.OnShowListener showListener;
        /**
         * Defaults to true; build() copies it into the dialog's immersive flag.
         */
        private boolean cancelable = true;
        private HQDataDicItem selected;

        public RelationShipDialogBuilder(Context context) {
            this.context = context;
        }

        public RelationShipDialog.RelationShipDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RelationShipDialog.RelationShipDialogBuilder setItems(List<HQDataDicItem> items) {
            this.items = items;
            return this;
        }

        public RelationShipDialog.RelationShipDialogBuilder setSelected(HQDataDicItem selected) {
            this.selected = selected;
            return this;
        }

        public RelationShipDialog.RelationShipDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new dialog; listeners left unset are passed on as null.
         */
        public RelationShipDialog build() {
            RelationShipDialog dialog = new RelationShipDialog(context, title, items, selected);
            dialog.listener = callback;
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnShowListener(showListener);
            dialog.immersive = cancelable;
            return dialog;
        }

        public RelationShipDialog.RelationShipDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public RelationShipDialog.RelationShipDialogBuilder setOnShowListener(DialogInterface.OnShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public RelationShipDialog.RelationShipDialogBuilder setListener(RelationShipDialog.SelectionListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it after a selection.
         */
        public RelationShipDialog show2() {
            RelationShipDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Every row receives the same selected item. When one row reports a pick, the whole list is
     * rebound and each TabSubView is told about the new selection.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<RelationShipDialog.ItemViewHolder> implements TabSubView.OnItemSelectedListener {

        private List<HQDataDicItem> items;
        private HQDataDicItem selected;
        private TabSubView.OnItemSelectedListener listener;

        @Override
        public RelationShipDialog.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TabSubView view = new TabSubView(parent.getContext());
            view.setListener(this);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row spans the list width and is as
            // tall as its tabs.
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            return new RelationShipDialog.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RelationShipDialog.ItemViewHolder holder, int position) {
            // Each group's own item list becomes the row's choices. A null items list gives zero
            // rows, so this method is not reached in that case.
            HQDataDicItem item = items.get(position);
            holder.view.setDataItems(item.getItemList());
            holder.view.setSelectedItems(selected);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onItemSelected(HQDataDicItem item) {
            selected = item;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemSelected(item);
            }
        }

    }
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TabSubView view;

        public ItemViewHolder(TabSubView view) {
            super(view);
            this.view = view;
        }
    }
}
