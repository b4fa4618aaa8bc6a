/*
 * Hosts a CustomerCenterFragment for choosing a related contact, placed in the base layout's
 * container. The fragment gets its content from an AddRelationShipPage and an
 * AddRelationShipPresenterImpl built from the "customer" extra. The fragment is kept so that
 * activity results can be forwarded to it. setActionPanel describes a back button and an add
 * button; the add button opens AddCustomersActivity for request 2000. Each time window focus
 * changes, the system bars are hidden again.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.customercenter.activity.views.AddCustomersActivity;
import com.dallelix.insurance.modules.customercenter.page.AddRelationShipPage;
import com.dallelix.insurance.modules.customercenter.fragment.CustomerCenterFragment;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.presenter.AddRelationShipPresenterImpl;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

/**
 * 添加新的联系人
 */

public class AddRelationShipActivity extends ActivityBase {

    /**
     * Kept so that onActivityResult can pass results on to the fragment.
     */
    private CustomerCenterFragment customerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerFragment = new CustomerCenterFragment();
        // Null when the caller did not pass a "customer" extra.
        CustomerInfo customer = (CustomerInfo) getIntent().getSerializableExtra("customer");
        AddRelationShipPage page = new AddRelationShipPage(customerFragment);
        // Not kept in a field; it only receives the page and the customer.
        new AddRelationShipPresenterImpl(page, customer);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever the activity_base container holds with the fragment.
        transaction.replace(R.id.activity_base, customerFragment).commit();
        this.setActionBarTitle("选择关系人");

    }

    public void setActionPanel() {
        ActionBarPanel.Panel  left = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        left.addItem(getResources().getDrawable(R.mipmap.icon_back), "返回");
        ActionBarPanel.Panel  right = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
        right.addItem(getResources().getDrawable(R.mipmap.icon_user_add), "添加");
        setActionBarPanel(left, right, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View panelView, int position) {
                // Any left-panel item closes the screen; any item on the right panel opens the
                // add-customer screen.
                if(panelType == ActionBarPanel.PanelType.LEFT){
                    finish();
                }
                else{
                    Intent intent = new Intent(AddRelationShipActivity.this, AddCustomersActivity.class);
                    // Request 2000 comes back through onActivityResult, which passes it to the
                    // fragment.
                    startActivityForResult(intent, 2000);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (customerFragment != null) {
            // Results of startActivityForResult on the activity land here, not in the fragment, so
            // they are forwarded by hand.
            customerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = this.getWindow();
        // Lays content out behind the system bars and hides navigation. With sticky immersive
        // mode, a swipe shows the bars only briefly, and setting the flags again on each focus
        // change restores the mode when the window regains focus.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
