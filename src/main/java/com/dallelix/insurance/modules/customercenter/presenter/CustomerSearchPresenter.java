/*
 * Loads the customers that match a fixed query and shows them in a list view, with a progress
 * dialog around each load. The constructor registers itself with the view. start looks up the
 * customer-center data control and runs the first load, and refresh runs the same query again.
 * Results arrive on the Android main thread. A null or empty list switches the view to its
 * no-customer state, while a non-empty one fills the list and the letter index.
 */
package com.dallelix.insurance.modules.customercenter.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 按查询条件查询客户列表
 */
public class CustomerSearchPresenter implements CustomerContrack.CustomerListPresenter{
    private CustomerContrack.CustomerListView view;
    private CustomerDataControl dataControl;
    private CustomerQuery query;
    public CustomerSearchPresenter(CustomerContrack.CustomerListView listView,CustomerQuery customerQuery){
        this.view = listView;
        this.query = customerQuery;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // refresh relies on the data control set here, so start must run before any refresh.
        dataControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
        loadCustomers();
    }

    @Override
    public void stop() {

    }

    @Override
    public void refresh() {
        loadCustomers();
    }
    private void loadCustomers(){
        view.showDialog(true);
        // Results are delivered on the main thread, so the subscriber can update the view
        // directly.
        dataControl.queryCustomers(query)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<CustomerInfo>>() {
            @Override
            public void onCompleted() {
                view.showDialog(false);
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showDialog(false);
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(List<CustomerInfo> customerInfos) {
                showCustomers(customerInfos);
            }
        });
    }
    private void showCustomers(List<CustomerInfo> customers){
        // A null list counts as zero results, for example setResultSize(0).
        view.setResultSize(customers == null?0:customers.size());
        if (customers == null || customers.isEmpty()){
            view.showNoCustomer(true);
        }else {
            view.showNoCustomer(false);
            view.setCustomerList(customers);
            view.setLetterList(dataControl.getSortKeys(customers),dataControl.getSortKeyIndexes(customers));
        }
    }
}
