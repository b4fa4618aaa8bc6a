/*
 * Loads one activity by its id when started and hands it to the view, with a loading dialog around
 * the request.
 */
package com.dallelix.insurance.modules.customercenter.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.jsonbean.Active;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class ActivePresenterImpl implements CustomerContrack.ActivePresenter {

	private String activeId;
	private CustomerContrack.ActiveView view;
	private CustomerDataControl dataControl;

	public ActivePresenterImpl(String activeId, CustomerContrack.ActiveView view) {
		this.activeId = activeId;
		this.view = view;

		dataControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
		view.setPresenter(this);
	}

	@Override
	public void start() {
		loadActive();
	}

	/**
	 * The dialog is shown synchronously before subscribing, so it appears even if getActive fails
	 * at once.
	 */
	public void loadActive(){
		view.showDialog(true);
		// Results are delivered on the main thread because every callback touches the view.
		dataControl.getActive(activeId)
				.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Active>() {
                    @Override
                    public void onCompleted() {
                        view.showDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showDialog(false);
						view.showMessage(e.getMessage());
                        // After the error message the view still receives an empty Active, so it
                        // always has an object to render.
                        view.setActive(new Active());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Active active) {
                        view.setActive(active);
                    }
                });
	}

	@Override
	public void stop() {

	}
}
