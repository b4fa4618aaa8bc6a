/*
 * Presenter for the active-guest detail screen. It shows the count handed in by the caller at
 * once, then loads the detail list and the guest total from the customer-center data control and
 * replaces both on the view. A loading dialog is shown before the requests and hidden on
 * completion or error.
 */
package com.dallelix.insurance.modules.customercenter.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveDetail;
import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveInfo;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ActiveCountPresenter implements CustomerContrack.ActiveDetailPresenter {

	private CustomerContrack.ActiveDetailView view;
	private int activeGuestCount;
	private CustomerDataControl dataControl;

	public ActiveCountPresenter(CustomerContrack.ActiveDetailView view, int guestCount) {
		this.view = view;
		activeGuestCount = guestCount;

		view.setPresenter(this);
		dataControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
	}

	@Override
	public void start() {
		// The constructor's count is displayed first so the screen is not blank while
		// loadActiveDetails runs; the loaded total overwrites it in onNext.
		view.setActiveGuestCount(activeGuestCount);
		loadActiveDetails();
	}

	@Override
	public void stop() {

	}

	@Override
	public void loadActiveDetails() {
		// The first map runs on the main thread only to show the dialog; the following observeOn
		// moves the details request off the main thread.
		Observable.just(null).observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<Object, Object>() {
					@Override
					public Object call(Object o) {
						view.showDialog(true);
						return null;
					}
				}).observeOn(Schedulers.computation())
				.flatMap(new Func1<Object, Observable<List<ActiveDetail>>>() {
					@Override
					public Observable<List<ActiveDetail>> call(Object o) {
						return dataControl.getActiveDetails();
					}
				})
				.zipWith(dataControl.getCustomerTotal(), new Func2<List<ActiveDetail>, Integer, ActiveInfo>() {
					@Override
					public ActiveInfo call(List<ActiveDetail> activeDetailList, Integer integer) {
						ActiveInfo activeInfo = new ActiveInfo();
						// activeNum takes the loaded guest total, not the guestCount passed to the
						// constructor.
						activeInfo.activeNum = integer;
						activeInfo.activeDetailList = activeDetailList;
						return activeInfo;
					}
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					@Override
					public void onCompleted() {
						view.showDialog(false);
					}

					@Override
					public void onError(Throwable e) {
						view.showDialog(false);
						view.showMessage(e.getMessage());
					}

					@Override
					public void onNext(Object o) {
						ActiveInfo activeInfo = (ActiveInfo) o;
						view.setActiveGuestCount(activeInfo.activeNum);
						view.setActiveDetailList(activeInfo.activeDetailList);
					}
				});
	}
}
