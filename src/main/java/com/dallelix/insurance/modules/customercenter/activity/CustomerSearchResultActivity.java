/*
 * Shows the customers matching the CustomerQuery received in the intent, with a letter side bar
 * that jumps the list to a letter's first row. ButterKnife binds the view fields before
 * initRecyclerView wires the side bar and adapter, then a CustomerSearchPresenter is created with
 * this view and the query. The presenter field is set only through setPresenter, which also starts
 * it, and the list, side bar, title count and empty state change only through the CustomerListView
 * callbacks. An RxBus subscription refreshes the presenter on each CustomerRefreshEvent until
 * onDestroy unsubscribes. Tapping a row opens its details, or in pick mode returns the customer to
 * the caller.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.activity.adapter.CustomerListAdapter;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;
import com.dallelix.insurance.modules.customercenter.event.CustomerRefreshEvent;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery;
import com.dallelix.insurance.modules.customercenter.presenter.CustomerSearchPresenter;
import com.dallelix.insurance.util.RxBus;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class CustomerSearchResultActivity extends ActivityBase implements View.OnClickListener,
        OnQuickSideBarTouchListener, CustomerContrack.CustomerListView {

    RecyclerView recyclerView;
    QuickSideBarTipsView quickSideBarTipsView;
    QuickSideBarView quickSideBarView;
    View emptyView;
    Activity activity;
    Context context;
    /**
     * Maps a side-bar letter to the adapter position to scroll to; replaced as a whole by
     * setLetterList.
     */
    private Map<String, Integer> letterPositions = new HashMap<>();
    ActionBarPanel.Panel actionBarPanel;
    private CustomerDataControl customerModuleControl;
    private CustomerContrack.CustomerListPresenter presenter;
    private List<CustomerInfo> customerList = new ArrayList<>();
    private CustomerListAdapter adapter;
    private boolean isPickItem;
    private Subscription busSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_search_result);
        // Binding fills recyclerView, the side-bar views and emptyView, which initRecyclerView
        // needs right away.
        ButterKnife.bind(this);
        initRecyclerView();
        activity = this;
        context = this.getApplicationContext();
        showActionBar(true);
        // The count starts at 0 until setResultSize supplies the real size.
        setActionBarTitle("搜索结果(0)");
        isPickItem = getIntent().getBooleanExtra("isPickItem", false);
        customerModuleControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
        setActionBarPanel();
        initRecyclerView();
        CustomerQuery query = (CustomerQuery)getIntent().getSerializableExtra("query");
        // The instance is not kept here; presenter stays null until setPresenter runs.
        new CustomerSearchPresenter(this, query);
        // Every bus event is cast to RxBus.BusEvent, and only CustomerRefreshEvent triggers a
        // refresh.
        busSubscription = RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object busEvent) {
                onBusEvent((RxBus.BusEvent) busEvent);
            }


            public void onBusEvent(RxBus.BusEvent event){
                if(event instanceof CustomerRefreshEvent) {
                    presenter.refresh();
                }
            }
        });
    }


    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(drawable, "返回");
        actionBarPanel.setItemVisible(0, true);
        setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {

            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View view, int index) {
                if (type == ActionBarPanel.PanelType.LEFT) {
                    if (index == 0) {
                        activity.finish();
                    }
                }
            }
        });
    }

    private void initRecyclerView() {

        // The activity receives letter changes and touch state from the side bar.
        quickSideBarView.setOnQuickSideBarTouchListener(this);

        // 1.设置RecyclerView的管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 2.设置适配器
        adapter = new CustomerListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Each row carries its CustomerInfo as the view tag. Normal mode opens the details screen
        // by id and status. Pick mode returns the whole item under "data", together with the flag.
        CustomerInfo item = (CustomerInfo) v.getTag();
        // The row's CustomerInfo comes from the view tag set by the adapter.
        Intent intent = new Intent(v.getContext(), CustomerDetailsActivity.class);
        if(!isPickItem) {
            intent.putExtra("customer_id", item.getId());
            intent.putExtra("customer_type", item.getStatus());
            startActivity(intent);
        } else {
            // Pick mode returns the whole CustomerInfo under "data", which CustomerSearchActivity
            // passes on unchanged.
            setResult(RESULT_OK, new Intent().putExtra("data", item).putExtra("isPickItem", isPickItem));
            finish();
        }
    }


    @Override
    public void setPresenter(CustomerContrack.CustomerListPresenter presenter) {
        this.presenter = presenter;
        // Starting happens as soon as the presenter is attached.
        this.presenter.start();
    }

    @Override
    public void setCustomerList(List<CustomerInfo> customerList) {
        this.customerList = customerList;
        // If the adapter does not exist yet, the list is only stored.
        if(this.adapter != null) {
            adapter.setData(this.customerList);
        }
    }


    @Override
    public void showDialog(boolean val) {
        showProgressDialog(val);
    }


    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showNoCustomer(boolean show) {
        // Empty state hides the list and both side-bar views; otherwise all three are shown and
        // the empty view hidden.
        if(show) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            quickSideBarView.setVisibility(View.GONE);
            quickSideBarTipsView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            quickSideBarView.setVisibility(View.VISIBLE);
            quickSideBarTipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLetterList(List<String> letterList, Map<String, Integer> map) {
        quickSideBarView.setLetters(letterList);
        this.letterPositions = map;
    }

    @Override
    public void setResultSize(int size) {
        setActionBarTitle("搜索结果(" + size + ")");
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {

        quickSideBarTipsView.setText(letter, position, y);
        //有此key则获取位置并滚动到该位置
        if(letterPositions.containsKey(letter)) {
            int i = letterPositions.get(letter);
            recyclerView.scrollToPosition(i);
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // INVISIBLE rather than GONE, so the tip keeps its layout space between touches.
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public CustomerContrack.CustomerListPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        // Ends the bus subscription before the activity is destroyed, so no refresh reaches a dead
        // screen.
        if (busSubscription != null) {
            busSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
