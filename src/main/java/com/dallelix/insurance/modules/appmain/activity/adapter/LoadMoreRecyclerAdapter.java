/*
 * Base RecyclerView adapter for a list that ends in a load-more footer row. Subclasses supply
 * bindItemData for a single item. The adapter counts one extra position after the data, gives it
 * view type -2 and inflates the footer layout for it. Every other position is type -1 and uses the
 * layout id passed to the constructor. setFooterState switches the footer between loading, hidden
 * and no-more-data, and ItemHolder caches child-view lookups for each row.
 */
package com.dallelix.insurance.modules.appmain.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

import java.util.List;

public abstract class LoadMoreRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected int layoutId;
    /**
     * Holds the most recently created footer holder. It stays null until a non-empty list has been
     * laid out, and until then setFooterState does nothing.
     */
    private ItemHolder footerHolder;
    protected OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public LoadMoreRecyclerAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items = items;
    }

    // view type -1 is a normal item, -2 the load-more footer
    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            ItemHolder holder = ItemHolder.create(context, parent, layoutId);
            setItemClickListener(parent, holder, viewType);
            return holder;
        } else if (viewType == -2) {
            footerHolder = ItemHolder.create(context, parent, R.layout.item_msg_rv_foot);
            return footerHolder;
        }
        return null;
    }

    public void bindItem(ItemHolder holder, int position) {
        // The footer row has no item behind it, and skipping it avoids calling
        // items.get(items.size()).
        if (holder.getItemViewType() == -1)
            bindItemData(holder, items.get(position));
    }

    public abstract void bindItemData(ItemHolder holder, T item);

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the footer. With 5 items the count is 6,
        // and position 5 becomes the footer.
        if (items == null || items.size() == 0) {
            return 0;
        }
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return -2;
        }
        return -1;
    }

    public void appendItems(List<T> newItems) {
        // When there is no current list, the given list is adopted as is, so later appends add to
        // that same list object.
        if (items == null) {
            items = newItems;
        } else if (newItems != null && newItems.size() > 0) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void replaceItems(List<T> newItems) {
        // Clears the current list in place, so it needs a non-null list, and it also empties any
        // list the caller shares with the adapter.
        items.clear();
        appendItems(newItems);
    }

    public List<T> getItems() {
        return items;
    }

    public void setFooterState(int state) {
        if (footerHolder == null) {
            return;
        }
        // State 1 shows the footer with a spinner and a loading text. State 2 hides the whole
        // footer. State 3 shows the footer with a no-more-data text and no spinner. Any other
        // value changes nothing.
        switch (state) {
            case 1:
                footerHolder.setVisible(R.id.ll_footView, true);
                footerHolder.setVisible(R.id.progressBar, true);
                footerHolder.setText2(R.id.tv_loadMore, "正在加载...");
                break;
            case 2:
                footerHolder.setVisible(R.id.ll_footView, false);
                break;
            case 3:
                footerHolder.setVisible(R.id.ll_footView, true);
                footerHolder.setVisible(R.id.progressBar, false);
                footerHolder.setText2(R.id.tv_loadMore, "没有更多数据了");
                break;
        }
    }

    protected void setItemClickListener(final ViewGroup parent, final ItemHolder holder, int viewType) {
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it reflects inserts and removals since
                    // binding; it can be RecyclerView.NO_POSITION while a change is pending.
                    int adapterPosition = holder.getAdapterPosition();
                    listener.onItemClick(v, holder, adapterPosition);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        private Context context;
        private SparseArray<View> viewCache;
        private View itemView;

        public ItemHolder(Context context, View v) {
            super(v);
            this.context = context;
            itemView = v;
            viewCache = new SparseArray<>();
        }

        public static ItemHolder create(Context context, ViewGroup parent, int layout) {
            View v = LayoutInflater.from(context).inflate(layout, parent, false);
            return new ItemHolder(context, v);
        }

        public <T extends View> T findView(int id) {
            // On a cache miss, the id is looked up once in the row and the result is stored. The
            // cast to T is unchecked, so asking for the wrong view class fails in the caller.
            View view = viewCache.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                viewCache.put(id, view);
            }
            return (T) view;
        }

        public View getItemView() {
            return itemView;
        }

        public ItemHolder setText2(int id, String text) {
            TextView labelView = (TextView) findView(id);
            labelView.setText(text);
            return this;
        }

        public ItemHolder setVisible(int id, boolean visible) {
            View view = findView(id);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }
    }
}
