/*
 * Presenter for the customer list. It can run in a single-select mode, which keeps the header,
 * search box and list hidden and turns filtering off. loadCustomers fires three independent
 * requests (the customer count, the guest total and the customer list), and their results can
 * arrive in any order; refresh repeats all three. showCustomers switches between the filled list
 * with its letter index and the empty state.
 */
package com.dallelix.insurance.modules.customercenter.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CustomerListPresenter implements CustomerContrack.CustomerQueryPresenter {

	private CustomerContrack.CustomerQueryView view;
	private boolean singleSelect;
	private CustomerDataControl dataControl;

	public CustomerListPresenter(CustomerContrack.CustomerQueryView view, boolean singleSelect) {
		this.view = view;
		this.singleSelect = singleSelect;
		dataControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");

		view.setPresenter(this);
	}

	@Override
	public void start() {
		// Counters start at zero so the screen shows a defined value until the requests answer.
		showCustomerCount(0);
		if(singleSelect) {
			view.setHeaderVisible(false);
			view.setSearchVisible(false);
			view.setCustomerListVisible(false);
		}
		view.setGuestCount(0);
		view.setCustomerCount(0);
		view.setFilterEnabled(!singleSelect);
		loadCustomers();
	}

	@Override
	public void stop() {

	}

	private void loadCustomers() {
		loadCustomerCount();
		loadGuestCount();

		// The null query passes through the main thread only to raise progress; the query itself
		// runs on a computation thread.
		Observable.<CustomerQuery>just(null)
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<CustomerQuery, CustomerQuery>() {
					@Override
					public CustomerQuery call(CustomerQuery query) {
						view.isProgressVisible(true);
						return query;
					}
				}).observeOn(Schedulers.computation())
				.flatMap(new Func1<CustomerQuery, Observable<List<CustomerInfo>>>() {
					@Override
					public Observable<List<CustomerInfo>> call(CustomerQuery customerQuery) {
						return dataControl.queryCustomers(customerQuery);
					}
				}).subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<CustomerInfo>>() {
					@Override
					public void onCompleted() {
						view.isProgressVisible(false);
					}

					@Override
					public void onError(Throwable e) {
						view.isProgressVisible(false);
						view.showMessage(e.getMessage());
						// A failed load falls back to the empty state through showCustomers(null).
						showCustomers(null);
						e.printStackTrace();
					}

					@Override
					public void onNext(List<CustomerInfo> customerInfos) {
						showCustomers(customerInfos);
					}
				});
	}

	private void loadCustomerCount() {
		dataControl.getCustomerCount().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Integer>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						view.showMessage(e.getMessage());
						view.setCustomerCount(0);
						view.setCustomerCountVisible(false);
					}

					@Override
					public void onNext(Integer num) {
						// The counter is shown only for positive values; an error resets it to 0
						// and hides it.
						view.setCustomerCount(num);
						view.setCustomerCountVisible(num > 0);
					}
				});
	}

	private void loadGuestCount() {
		dataControl.getCustomerTotal().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Integer>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						view.setGuestCount(0);
						view.showMessage(e.getMessage());
						view.setGuestCountVisible(false);
					}

					@Override
					public void onNext(Integer num) {
						// Same rule as the customer count: the guest total is visible only above
						// zero.
						view.setGuestCount(num);
						view.setGuestCountVisible(num > 0);
					}
				});
	}

	private void showCustomers(List<CustomerInfo> customerInfos) {
		// The number shown is the size of the loaded list, so 12 rows give 12 and null gives 0; in
		// single-select mode the count is cleared instead.
		showCustomerCount(customerInfos == null ? 0 : customerInfos.size());
		if(customerInfos != null && !customerInfos.isEmpty()) {
			view.setCustomerListVisible(true);
			view.setSearchVisible(true);
			view.setHeaderVisible(true);
			view.setEmptyState(false);
			view.showCustomerList(customerInfos);
			view.showLetterIndex(dataControl.getSortKeys(customerInfos), dataControl.getSortKeyIndexes(customerInfos));
			// In single-select mode the list and index are still filled, then the header, search
			// and list are hidden again, matching start.
			if(singleSelect) {
				view.setHeaderVisible(false);
				view.setSearchVisible(false);
				view.setCustomerListVisible(false);
			}
		} else {
			view.setHeaderVisible(false);
			view.setSearchVisible(false);
			view.setCustomerListVisible(false);
			view.setEmptyState(true);
			// The list is still passed on in the empty case, even when it is null.
			view.showCustomerList(customerInfos);
		}
	}

	private void showCustomerCount(int customerCount) {
		if(singleSelect) {
			view.clearCustomerCount();
		} else {
			view.setCount(customerCount);
		}
	}

	@Override
	public void onTabSelected(int position) {
		// Position 0 shows the empty state and position 1 opens the add-customer screen; any other
		// position does nothing.
		switch (position) {
			case 0:
				view.showEmptyState();
				break;
			case 1:
				view.openAddCustomer();
				break;
		}
	}

	@Override
	public void refresh() {
		loadCustomers();
	}
}
