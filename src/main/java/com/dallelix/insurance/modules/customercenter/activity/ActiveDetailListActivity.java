/*
 * Lists events together with a total guest count, and routes row taps to customer or event detail
 * screens. onCreate binds the views, which also fills the title and divider height from resources.
 * It then sets the title and calls setupList, which builds the adapter and an ActiveCountPresenter
 * from the "active_guest_num" extra. The presenter delivers data through setActiveGuestCount and
 * setActiveDetailList. Each row reports taps back to this activity as its listener. A child result
 * of 3000 reloads the list, and this screen then also returns 3000 when closed.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveCustomer;
import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveDetail;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.presenter.ActiveCountPresenter;
import com.dallelix.insurance.modules.income.activity.AnnualCommissionDetailActivity;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.widget.ActiveDetailItem;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.List;

public class ActiveDetailListActivity extends ActivityBase implements
        CustomerContrack.ActiveDetailView,
        ActiveDetailItem.ActiveDetailListener {

    /**
     * Filled from a string resource by the binding, so it is null until ButterKnife.bind has run.
     */
    String activeGuestTitle;

    TextView activeGuestTotalTextView;

    RecyclerView activeRecyclerView;

    private ActiveDetailAdapter adapter;

    private CustomerContrack.ActiveDetailPresenter presenter;

    /**
     * Pixel height read from a dimension resource by the binding.
     */
    int dividerHeight;

    /**
     * Set once a child screen reports a change, and then passed up to the caller as result code
     * 3000.
     */
    private boolean hasChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_active_guest);
        setActionBarPanel();
        ButterKnife.bind(this);
        // Must come after bind, since activeGuestTitle is only assigned there.
        setActionBarTitle(activeGuestTitle);
        setupList();
    }

    public void createActive(){
        ActivityNavigator.INSTANCE.openWebPage(this, ServerUrls.getExtendToolsUrl());
    }

    private void setupList() {
        adapter = new ActiveDetailAdapter();

        activeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        activeRecyclerView.setAdapter(adapter);
        // Relies on dividerHeight, which bind has already set by the time this runs.
        activeRecyclerView.addItemDecoration(new AnnualCommissionDetailActivity.DividerDecoration(getResources(),
                R.color.divider_color, dividerHeight, 1));
        // Defaults to 0 when the caller passes no count.
        int num = getIntent().getIntExtra("active_guest_num",0);
        presenter = new ActiveCountPresenter(this, num);
        presenter.start();
    }

    public void setActionBarPanel() {
        ActionBarPanel.Panel leftPanel = new ActionBarPanel.Panel(
                this, ActionBarPanel.PanelType.LEFT);
        leftPanel.addItem(
                getResources().getDrawable(
                        R.mipmap.icon_back), "返回");
        leftPanel.setItemVisible(0, true);
        setActionBarPanel(leftPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View panelView, int position) {
                if(panelType == ActionBarPanel.PanelType.LEFT && position == 0){
                    finishWithResult();
                }

            }
        });
    };

    private void finishWithResult(){
        // Result code 3000 is set only after a reload has happened, so an untouched list closes
        // without a result.
        if(hasChanged){
            setResult(3000);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the default back handling runs, so the back key and the back
        // button report the same code.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void setPresenter(CustomerContrack.ActiveDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setActiveGuestCount(int count) {
        activeGuestTotalTextView.setText(String.valueOf(count));
    }

    @Override
    public void setActiveDetailList(List<ActiveDetail> data) {
        adapter.items = data;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showDialog(boolean isShow) {
        showProgressDialog(isShow);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any request code qualifies, so a 3000 from the customer detail screen (request 2001)
        // reloads the list too.
        if(resultCode == 3000){
            presenter.loadActiveDetails();
            hasChanged = true;
        }
    }

    @Override
    public void showCustomerDitail(ActiveCustomer customer) {
        // Only the name and mobile are copied, and the id travels as a separate extra.
        CustomerInfo info= new CustomerInfo();
        info.name = customer.customerName;
        info.mobile = customer.customerMobile;
        Intent intent = new Intent(this, CustomerDetailsActivity.class);
        intent.putExtra("customer_id",customer.customerId);
        intent.putExtra("customer_info", info);
        // Started for a result so that a 3000 from it reaches onActivityResult.
        startActivityForResult(intent, 2001);
    }

    //查看活动详情
    @Override
    public void showActivieDetail(ActiveDetail active) {
        Intent intent = new Intent(this, ActiveDetailActivity.class);
        intent.putExtra("activeId", active.id);
        // Started without a result, so changes made there do not trigger a reload.
        startActivity(intent);
    }

    @Override
    public CustomerContrack.ActiveDetailPresenter getPresenter() {
        return presenter;
    }

    class ActiveDetailAdapter extends RecyclerView.Adapter<ActiveDetailViewHolder> {

        /**
         * Null until the presenter sends the first list, and replaced whole on every update.
         */
        List<ActiveDetail> items;

        @Override
        public ActiveDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ActiveDetailItem detailItem = new ActiveDetailItem(parent.getContext());
            // Rows are built in code rather than inflated, so their full-width, wrap-height layout
            // params are set here.
            detailItem.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            ActiveDetailViewHolder holder = new ActiveDetailViewHolder(detailItem);
            // Every row reports its taps back to the activity.
            detailItem.setListener(ActiveDetailListActivity.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(ActiveDetailViewHolder holder, int position) {
            ActiveDetail detail = items.get(position);
            holder.detailItem.setDetail(detail);
        }

        @Override
        public int getItemCount() {
            // An empty count before data arrives keeps onBindViewHolder from reading a null list.
            return items == null ? 0 : items.size();
        }


    }

    static class ActiveDetailViewHolder extends RecyclerView.ViewHolder {
        public ActiveDetailItem detailItem;
        public ActiveDetailViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever creates ActiveDetailItem rows.
            detailItem = (ActiveDetailItem) itemView;
        }

    }
}
