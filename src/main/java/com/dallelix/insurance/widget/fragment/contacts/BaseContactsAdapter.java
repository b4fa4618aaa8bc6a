package com.dallelix.insurance.widget.fragment.contacts;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list of any items; subclasses bind them, getItem returns one by position.
 */
public abstract class BaseContactsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<?> data;

    public void setData(List<?> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
