/*
 * Feeds a RecyclerView from a list of customers, one BirthdayManagerItem view per entry, built in
 * code and filled by its setInfo. A tap on a row reaches the single listener with that row's
 * current adapter position. setData swaps the list and redraws every row.
 */
package com.dallelix.insurance.modules.customercenter.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallelix.insurance.modules.customercenter.activity.BirthdayManagerActivity;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerBirthdayInfo;

import java.util.List;

/**
 * One BirthdayManagerItem row per customer; a tap reports the row's position.
 */
public class CustomerBirthdayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Held by reference, not copied, so changes made outside show only after setData or a notify
     * call.
     */
    private List<CustomerBirthdayInfo> items;
    private OnItemClickListener listener;

    public CustomerBirthdayAdapter(List<CustomerBirthdayInfo> items) {
        this.items = items;
    }

    public void setData(List<CustomerBirthdayInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row fills the parent's width and wraps its height, set in code since no layout file
        // is inflated.
        BirthdayManagerActivity.BirthdayManagerItem item = new BirthdayManagerActivity.BirthdayManagerItem(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made; the click
        // listener captures it to read its position later.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(item) {
        };
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it stays right after inserts or
                    // removals. It can be RecyclerView.NO_POSITION (-1) while a row is being
                    // removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BirthdayManagerActivity.BirthdayManagerItem) holder.itemView).setInfo(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return items == null ? 0 : items.size();
    }
}
