/*
 * Shows one level of dictionary items as a tappable list, with a search box that filters it by
 * text. The owner passes in the presenter and the item list. The list may arrive before the view
 * exists, so it is kept in a field and handed to the adapter once onActivityCreated builds it. A
 * tap reads the item stored in the row's tag and forwards it to the presenter's selectItem, then
 * to an optional item listener. Search edits replace the adapter's list with a filtered one, while
 * the full list stays in the field.
 */
package com.dallelix.insurance.modules.dict.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.modules.dict.DictContract;
import com.dallelix.insurance.modules.income.activity.AnnualCommissionDetailActivity;
import com.dallelix.insurance.util.ResourceUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.ui.OnResultListener;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class DictListFragment extends OnResultListener {

    /**
     * Filled in by the view binding from the fragment_dict_list layout.
     */
    TextView dictSearchTextView;
    RecyclerView recyclerView;
    private List<HQDataDicItem> items;
    private DictAdapter adapter;
    private ItemClickListener itemClickListener;
    private DictContract.ContractPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dict_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }

    public void onSearchTextChange(Editable editable) {
        // Filters the full stored list rather than the one shown, so deleting characters widens
        // the result again.
        List<HQDataDicItem> list = filterItems(items, editable.toString());
        adapter.setItems(list);
    }

    private List<HQDataDicItem> filterItems(List<HQDataDicItem> items, String query) {
        List<HQDataDicItem> data = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            // An empty query hands back the full list itself rather than a copy, restoring the
            // unfiltered view.
            return items;
        }
        if (items == null || items.isEmpty()) {
            return data;
        }
        for (HQDataDicItem item : items) {
            // Matching is a case-sensitive substring test on the display value; for example, query
            // "ab" keeps "cab" but not "AB".
            if (item.getValue().contains(query)) {
                data.add(item);
            }
        }
        return data;
    }

    private void setupRecyclerView() {
        adapter = new DictAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new AnnualCommissionDetailActivity.DividerDecoration(getResources(), R.color.divider_color, 1, 1));
        adapter.listener = new ItemClickListener() {
            @Override
            public void onItemClick(HQDataDicItem item, int position) {
                // The presenter runs first, so a selection that finishes the activity or pushes a
                // new level is already under way when the extra listener is called.
                if (presenter != null) {
                    presenter.selectItem(item);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        };
        // Applies any list that setItems received before the adapter existed.
        adapter.setItems(items);
    }

    public void setItems(List<HQDataDicItem> items) {
        this.items = items;
        // Without an adapter the list is only stored, and setupRecyclerView picks it up later.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public void bindPresenter(DictContract.ContractPresenter presenter) {
        this.presenter = presenter;
    }

    public interface ItemClickListener {
        void onItemClick(HQDataDicItem item, int position);
    }

    private static class DictAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private ItemClickListener listener;
        private List<HQDataDicItem> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Rows are plain TextViews built in code, and each has a click subscription that routes to
         * the adapter's onClick.
         */
        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            TextView textView = createItemTextView(parent);
            ViewClickUtils.clicks(textView).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    handleClick((View) o);
                }

                void handleClick(View view) {
                    DictAdapter.this.onClick(view);
                }
            });
            return new ItemViewHolder(textView);
        }

        private TextView createItemTextView(ViewGroup parent) {
            TextView textView = new TextView(parent.getContext());
            textView.setTextColor(ResourceUtil.getColor2(R.color.colorBlock));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            RecyclerView.LayoutParams params = new RecyclerView
                    .LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtil.getDimensionPixelSize2(R.dimen.my_detail_item)
            );
            textView.setPadding(ResourceUtil.getDimensionPixelSize2(R.dimen.dimen15), 0, 0, 0);
            textView.setLayoutParams(params);
            return textView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public void bindItem(ItemViewHolder holder, int position) {
            HQDataDicItem bean = items.get(position);
            // onClick reads the tag back, so a recycled row reports the item it currently shows.
            holder.textView.setTag(bean);
            holder.textView.setText(bean.getValue());
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setItems(List<HQDataDicItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                HQDataDicItem item = (HQDataDicItem) v.getTag();
                // The position comes from indexOf in the currently shown list, which may be
                // filtered; for equal items it is the index of the first match.
                int idx = items.indexOf(item);
                listener.onItemClick(item, idx);
            }
        }

    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ItemViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
