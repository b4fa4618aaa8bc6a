/*
 * Loads the customers brought in by activities and shows them grouped by note type, each group
 * preceded by its type name. start shows a dialog and subscribes to the data control's list on the
 * main thread. onNext groups the list, and completion or error hides the dialog. stop cancels the
 * subscription if it is still open.
 */
package com.dallelix.insurance.modules.customercenter.presenter;

import android.text.TextUtils;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerActive;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 活动获客列表: the guests grouped by activity type, each group headed by its type name.
 */
public class CustomerPresenterImpl implements CustomerContrack.ActiveCustomerPresenter {

    private CustomerContrack.ActiveCustomerView view;
    private CustomerDataControl dataControl;
    /**
     * Kept so stop can cancel a load that is still running.
     */
    private Subscription subscription;

    public CustomerPresenterImpl(CustomerContrack.ActiveCustomerView view) {
        this.view = view;
        // The cast assumes the module registered as "customercenter" returns a
        // CustomerDataControl; anything else throws ClassCastException here.
        dataControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showDialog(true);
        // Results are delivered on the main thread so the view can be updated directly inside the
        // subscriber.
        subscription = dataControl.getCustomerActives()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CustomerActive>>() {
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
                    public void onNext(List<CustomerActive> customers) {
                        // A null list is replaced with an empty one, so the view gets size 0 and
                        // no items.
                        showCustomers(customers == null ? new ArrayList<CustomerActive>() : customers);
                    }
                });
    }

    /**
     * Example: [a(产说会), b(答谢会), c(产说会)] gives ["产说会", a, c, "答谢会", b].
     */
    private void showCustomers(List<CustomerActive> customers) {
        // Items mixes String headers and CustomerActive rows. Groups follow the order in which
        // each type first appears, and every customer of a type follows its header. Each outer
        // customer rescans the whole list, which is quadratic in the list size.
        List<Object> items = new ArrayList<>();
        for (CustomerActive customer : customers) {
            // Checking the header string already in items skips a type that was emitted earlier. A
            // null note type also gets its own null header.
            if (items.contains(customer.getNoteType())) {
                continue;
            }
            items.add(customer.getNoteType());
            for (CustomerActive c : customers) {
                if (TextUtils.equals(customer.getNoteType(), c.getNoteType())) {
                    items.add(c);
                }
            }
        }
        // The count is the number of customers, not of items, so headers are not counted.
        view.setActiveCustomerSize(customers.size());
        view.setActiveCustomerList(items);
    }

    @Override
    public void stop() {
        // Repeated calls are harmless because of the isUnsubscribed check.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
