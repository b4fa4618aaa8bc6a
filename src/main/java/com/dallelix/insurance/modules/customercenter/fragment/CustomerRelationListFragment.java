/*
 * Shows one customer's related contacts as a paged vertical list, with an extra footer row while
 * more pages remain. The companion binding class fills the view fields, and the customer comes
 * from the "customer" argument or from readIntent before setupViews builds the adapter, divider,
 * scroll loader and event-bus subscription. The presenter pushes results back through
 * showRelations, showEmpty, setHasMore and notifyDeleted, and each of these updates the adapter or
 * the empty-state views. A delete tap on a row opens a confirm dialog that calls
 * presenter.deleteRelation, while a row click opens the customer details screen with request code
 * 2001.
 */
package com.dallelix.insurance.modules.customercenter.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.activity.CustomerDetailsActivity;
import com.dallelix.insurance.modules.customercenter.event.CustomerChangedEvent;
import com.dallelix.insurance.modules.customercenter.event.CustomerRefreshEvent;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.RelationCustomer;
import com.dallelix.insurance.modules.customercenter.presenter.RelationListPresenter;
import com.dallelix.insurance.modules.income.activity.AnnualCommissionDetailActivity;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.HQRecyclerView;
import com.dallelix.insurance.widget.RelationItemView;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.OnResultListener;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 关系亲友页面
 */

public class CustomerRelationListFragment extends OnResultListener
        implements CustomerContrack.RelationCustomerView, RelationItemView.DeleteListener, RelationItemView.ClickListener {

    /**
     * Filled only by setPresenter or bindPresenter; the bus handler and the delete dialog call it,
     * so it must be bound before either fires.
     */
    private CustomerContrack.RelationCustomerPresenter presenter;

    HQRecyclerView recyclerView;
    TextView bottomTextView;
    View emptyView;

    View scrollView; // 滚动布局

    private RelationListAdapter adapter;
    private ScrollLoadListener scrollLoadListener;
    private Subscription busSubscription;
    /**
     * Owner of the listed relations, taken from the arguments or readIntent; passed to the
     * presenters and to deleteRelation.
     */
    private CustomerInfo customerInfo;
    // 删除关系回调
    private DeleteListener deleteListener;
    // 无关系回调
    private EmptyStateListener emptyStateListener;

    // 数据为空回调,传递空状态
    public interface EmptyStateListener {
        /**
         * Receives true when the empty view replaces the list and false when relations are shown.
         */
        void empty(boolean state);
    }

    @Override
    public CustomerContrack.RelationCustomerPresenter getPresenter() {
        return getListPresenter();
    }

    @Override
    public void setPresenter(CustomerContrack.RelationCustomerPresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_relation_list_layout, container, false);
        ButterKnife.bind(this, rootView);
        // 客户信息
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read here so that setupViews, which runs later in onActivityCreated, can hand the
            // customer to the presenter.
            customerInfo = (CustomerInfo)bundle.getSerializable("customer");
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views and customerInfo are already set when
        // setupViews uses them.
        setupViews();
    }

    private void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RelationListAdapter();
        recyclerView.setAdapter(adapter);
        // The delete callback must be set before rows are created, because createRelationHolder
        // copies it into each new item view at creation time.
        adapter.setItemListener(this);
        // 解除关系的回调接口
        adapter.clickListener = this;
        // 分割线
        recyclerView.addItemDecoration(new AnnualCommissionDetailActivity.DividerDecoration(getResources(), R.color.divider_color, 1, 1));
        // 滚动加载更多
        scrollLoadListener = new ScrollLoadListener(new RelationListPresenter(this, customerInfo));
        // The listener starts with a newly built RelationListPresenter; bindPresenter later swaps
        // in the bound presenter, but only if the listener already exists.
        recyclerView.addOnScrollListener(scrollLoadListener);

        // The subscription is released in onDestroyView. Every event on the bus is cast to
        // RxBus.BusEvent before any type check, so only BusEvent objects may be posted.
        busSubscription = RxBus.getInstance().toObservable().subscribe(new Action1() {
            @Override
            public void call(Object event) {
                onEvent((RxBus.BusEvent)event);
            }

            public void onEvent(RxBus.BusEvent event) {
                if (event instanceof CustomerChangedEvent || event instanceof CustomerRefreshEvent) {
                    // A change or refresh event from anywhere in the app reloads the list through
                    // the bound presenter.
                    presenter.refresh();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        if (busSubscription != null) {
            // Unsubscribing here keeps bus events from reaching views that no longer exist;
            // clearing the field makes a second call do nothing.
            busSubscription.unsubscribe();
            busSubscription = null;
        }
        super.onDestroyView();
    }

    public void readIntent(Intent intent) {
        // Alternative to the "customer" argument; it affects the presenters only if it is called
        // before setupViews.
        customerInfo = (CustomerInfo) intent.getSerializableExtra("customer");
    }

    public void bindPresenter(CustomerContrack.RelationCustomerPresenter presenter) {
        this.presenter = presenter;
        if (scrollLoadListener != null) {
            scrollLoadListener.presenter = presenter;
        }
        // start() runs on every bind, so binding a second presenter starts that one as well.
        presenter.start();
    }

    @Override
    public void showRelations(List<RelationCustomer> data) {
        // The list reference is stored as given, not copied; the adapter reads it whenever it
        // binds or counts rows.
        adapter.relations = data;
        adapter.notifyDataSetChanged();

        // Reaching this point means data arrived, so the list and bottom text become visible
        // again.
        updateEmptyState(false);
    }

    @Override
    public void showLoading(boolean loading) {
        showProgress(loading);
    }

    @Override
    public void showEmpty() {
        updateEmptyState(true);
    }

    @Override
    public void notifyDeleted(RelationCustomer customer) {
        // The deleted customer is not used; outside code gets only a bare onDelete notification.
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // No notify is issued here, so getItemCount reflects the new value only at the next data
        // update or redraw.
        adapter.hasMore = hasMore;
    }

    /**
     * 更新空状态显示
     * @param empty empty or not
     */
    private void updateEmptyState(boolean empty) {
        // The empty state hides both the list and the bottom text and shows the no-data view; the
        // other state does the reverse.
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        bottomTextView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);

        if (emptyStateListener != null) {
            emptyStateListener.empty(empty);
        }
    }

    @Override
    public void onDelete2(final RelationCustomer customer) {
        // Cancel only closes the dialog, and the confirm action sits on the neutral button, where
        // it sends both the owner customer and the chosen relation to the presenter.
        new AlertDialog.Builder(getContext())
                .setMessage("确定解除跟"+customer.customerName+"的关系吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteRelation(customerInfo, customer);
                    }
                })
                .show();
    }

    /**
     * Holds two row kinds: type 1 is a relation row backed by relations, and type 2 is the footer
     * row appended while hasMore is true.
     */
    static class RelationListAdapter extends RecyclerView.Adapter {

        private boolean hasMore;
        private List<RelationCustomer> relations;
        // 条目回调
        private RelationItemView.DeleteListener deleteListener;
        private RelationItemView.ClickListener clickListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from buildViewHolder, which always returns an ItemHolder, so this
            // cast holds.
            bindHolder((ItemHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            adjustItemLayout((ItemHolder)holder);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            detachHolder((ItemHolder)holder);
        }

        public ItemHolder buildViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than 1 produces the footer.
            if (viewType == 1) {
                return createRelationHolder(parent);
            } else { // 底部条
                return createBottomHolder(parent);
            }
        }

        private ItemHolder createRelationHolder(ViewGroup parent) {
            RelationItemView itemView = new RelationItemView(parent.getContext());
            ItemHolder holder = new ItemHolder(itemView);
            // The listeners are read at creation, so holders created before a listener is set keep
            // the old value.
            itemView.setDeleteListener(deleteListener);
            itemView.setClickListener(clickListener);
            return holder;
        }

        private ItemHolder createBottomHolder(ViewGroup parent) {
            // Inflated without a parent, it gets layout params only when the RecyclerView adds it,
            // and adjustItemLayout then widens it at attach.
            View itemView = View.inflate(parent.getContext(), R.layout.item_relation_list_bottom, null);
            return new ItemHolder(itemView);
        }

        public void bindHolder(ItemHolder holder, int position) {
            // 底部条不需要绑定数据
            if (getItemViewType(position) == 1) {
                bindRelationItem(holder, position);
            }
        }

        private void bindRelationItem(ItemHolder holder, int position) {
            // Type 1 positions are always below relations.size(), because the footer takes the
            // only position past the data.
            RelationCustomer relation = relations.get(position);
            RelationItemView itemView = (RelationItemView)holder.itemView;
            itemView.setCustomer(relation);
            itemView.handleTouchCancel((MotionEvent)null);
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 10 relations and hasMore true, getItemCount is 11 and position 10 is
            // the footer; with hasMore false the count is 10 and position 10 is never asked for.
            if (relations != null && !relations.isEmpty() && position == relations.size()) {
                return 2; // 底部条
            } else {
                return 1; // item
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows, so no footer appears even when hasMore is
            // true.
            if (relations == null || relations.isEmpty()) {
                return 0;
            } else {
                return hasMore ? relations.size() + 1 : relations.size();
            }
        }

        public void adjustItemLayout(ItemHolder holder) {
            // Every row is stretched to full width, but only relation rows get the fixed dimen80
            // height, so the footer keeps its own layout height.
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (holder.itemView instanceof RelationItemView ) {
                holder.itemView.getLayoutParams().height = ResourceUtil.getDimensionPixelSize2(R.dimen.dimen80);
            }

        }

        /**
         * 条目事件回调
         */
        public void setItemListener(RelationItemView.DeleteListener l) {
            this.deleteListener = l;
            // Redraws all rows, but rows that already exist keep the listener they were given at
            // creation.
            notifyDataSetChanged();
        }

        public void detachHolder(ItemHolder holder) {
            View view = holder.itemView;
            // The recycled view is removed from its parent, if it has one.
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    static class ScrollLoadListener extends RecyclerView.OnScrollListener {

        boolean scrolled = false;
        private ConstraintSet fullConstraints = new ConstraintSet();
        private ConstraintSet compactConstraints = new ConstraintSet();
        /**
         * Number of rows before the end at which another page is requested.
         */
        private int preloadThreshold = 5;
        private CustomerContrack.RelationCustomerPresenter presenter;

        public ScrollLoadListener(CustomerContrack.RelationCustomerPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            this.scrolled = true;
            // Loading is checked only when scrolling comes to rest, not on each scroll step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                loadMoreIfNeeded(recyclerView);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        private void loadMoreIfNeeded(RecyclerView recyclerView) {
            int lastVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            int itemCount = ((RelationListAdapter)recyclerView.getAdapter()).getItemCount();
            // Example: with itemCount 20, a last visible position of 15 gives 15 + 5 >= 20, so the
            // next page loads; position 14 gives 19, so nothing happens. Each idle stop near the
            // end calls loadMore again.
            if (presenter != null && itemCount != 0 && lastVisibleItemPosition + preloadThreshold >= itemCount) {
                presenter.loadMore();
            }
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Fired from notifyDeleted once the presenter reports that a relation was removed.
     */
    public interface DeleteListener{
        void onDelete();
    }

    /**
     * 空数据回调
     * @param listener CustomerRelationListFragment.EmptyStateListener
     */
    public void setEmptyStateListener(EmptyStateListener listener) {
        emptyStateListener = listener;
    }

    @Override
    public void onClick2(RelationCustomer customer) {
        // A null customer is ignored, and the details screen is opened with request code 2001.
        if (customer != null) {
            // 打开关系亲友详情
            Intent intent = new Intent(getContext(), CustomerDetailsActivity.class);
            intent.putExtra("customer_id", customer.customerId);
            startActivityForResult(intent, 2001);
        }
    }

    public CustomerContrack.RelationCustomerPresenter getListPresenter() {
        return presenter;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        // Set this before deletions happen, because notifyDeleted skips the call while it is null.
        this.deleteListener = deleteListener;
    }

}
