/*
 * Shows a customer's relations as a network graph and switches to a no-data text when there are
 * none. setupViews sets the node-click listener, builds a RelationNetworkPresenter for the
 * customer and subscribes to the event bus. The presenter then calls showRelations, addRelation
 * and showEmpty. Change and refresh events reload the graph at once while the fragment is visible,
 * but only set pendingRefresh while it is hidden, and onHiddenChanged runs that deferred refresh
 * when the fragment is shown again. Node taps open the customer details screen with request code
 * 2001.
 */
package com.dallelix.insurance.modules.customercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.dallelix.insurance.modules.customercenter.presenter.RelationNetworkPresenter;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.RelationDraweeView;
import com.dallelix.insurance.widget.RelationNetworkLayout;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.OnResultListener;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class CustomerRelationNetworkFragment extends OnResultListener
        implements CustomerContrack.RelationImageView, RelationNetworkLayout.RelationNodeClickListener {

    private CustomerContrack.RelationImagePresenter presenter;

    TextView noDataView;

    RelationNetworkLayout relationNetworkLayout;

    private CustomerInfo customerInfo;
    /**
     * Uses the list fragment's listener type, so one listener can receive empty-state changes from
     * both views.
     */
    private CustomerRelationListFragment.EmptyStateListener emptyStateListener;

    // 隐藏时待刷新标志
    private boolean pendingRefresh = false;

    private Subscription busSubscription;

    @Override
    public CustomerContrack.RelationImagePresenter getPresenter() {
        return getNetworkPresenter();
    }

    @Override
    public void setPresenter(CustomerContrack.RelationImagePresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_relation_network_layout, container, false);
        ButterKnife.bind(this, rootView);
        // 客户信息
        Bundle bundle = getArguments();
        if (bundle != null) {
            customerInfo = (CustomerInfo)bundle.getSerializable("customer");
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    // 切换到关系网图时刷新
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (pendingRefresh) {
                // The presenter must already be bound, or this call fails when a refresh is
                // pending.
                presenter.refresh();
            }
            // The flag is cleared on every show, so a refresh missed while hidden runs at most
            // once.
            pendingRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        if (busSubscription != null) {
            busSubscription.unsubscribe();
            busSubscription = null;
        }
        super.onDestroyView();
    }

    private void setupViews() {
        relationNetworkLayout.setNodeClickListener(this);
        // The instance is not kept here; the presenter field is set only through setPresenter or
        // bindPresenter.
        new RelationNetworkPresenter(this, customerInfo);
        busSubscription = RxBus.getInstance().toObservable().subscribe(new Action1() {
            @Override
            public void call(Object event) {
                onEvent((RxBus.BusEvent)event);
            }

            public void onEvent(RxBus.BusEvent event) {
                if (event instanceof CustomerChangedEvent || event instanceof CustomerRefreshEvent) {
                    // 如果当前不显示则设置flag
                    if (isHidden()) {
                        // A hidden graph defers the reload until onHiddenChanged shows it again.
                        pendingRefresh = true;
                    } else {
                        presenter.refresh();
                    }
                }
            }
        });
    }

    public void readIntent(Intent intent) {
        customerInfo = (CustomerInfo) intent.getSerializableExtra("customer");
    }

    public void bindPresenter(CustomerContrack.RelationImagePresenter presenter) {
        this.presenter = presenter;
        // start() runs on every bind.
        presenter.start();
    }

    @Override
    public void showLoading(boolean loading) {
        showProgress(loading);
    }

    @Override
    public void showRelations(List<RelationDraweeView.RelationModel> data) {
        relationNetworkLayout.setRelations(data);

        updateEmptyState(false);
    }

    @Override
    public void addRelation(RelationDraweeView.RelationModel data) {
        // Adds one node without changing the empty state.
        relationNetworkLayout.addRelation(data);
    }

    @Override
    public void showEmpty() {
        updateEmptyState(true);
    }

    /**
     * 更新空状态显示
     *
     * @param empty empty or not
     */
    private void updateEmptyState(boolean empty) {
        noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The no-data text and the graph are shown one at a time, never both.
        relationNetworkLayout.setVisibility(empty ? View.GONE : View.VISIBLE);

        if (emptyStateListener != null) {
            emptyStateListener.empty(empty);
        }
    }

    @Override
    public void openDetail(View view, RelationDraweeView.RelationModel customer) {
        // Opening details drops any pending refresh, so only a 3000 result from that screen sets
        // it again.
        pendingRefresh = false;
        // The instanceof test already rejects a null extra.
        if (customer.extra != null && customer.extra instanceof RelationCustomer) {
            // 打开关系亲友详情
            Intent intent = new Intent(getContext(), CustomerDetailsActivity.class);
            intent.putExtra("customer_id", ((RelationCustomer)customer.extra).customerId);
            startActivityForResult(intent, 2001);
        }
    }


    /**
     * 空数据回调
     *
     * @param listener CustomerRelationListFragment.EmptyStateListener
     */
    public void setEmptyStateListener(CustomerRelationListFragment.EmptyStateListener listener) {
        emptyStateListener = listener;
    }

    /**
     * A 3000 result (a relation deleted in the list, a customer changed in its details) reloads the
     * network when it is shown next.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3000) {
            // The flag is only read in onHiddenChanged, so a result that arrives while the graph
            // is visible reloads it only after it has been hidden and shown again.
            pendingRefresh = true;
        }
    }

    public CustomerContrack.RelationImagePresenter getNetworkPresenter() {
        return presenter;
    }

}
