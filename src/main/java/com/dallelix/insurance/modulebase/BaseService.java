/*
 * Runs BaseHttpTask requests on one thread pool shared by every service and returns results to
 * per-request callbacks. send gives each task an id, stores the caller's callback under it and
 * points the task at responseListener. When the task finishes, responseListener looks up the
 * callback, passes the result through handleResult unless the service is disabled, and removes the
 * entry. init must run before send, since it creates the pool and the callback map.
 */
package com.dallelix.insurance.modulebase;

import android.content.Context;
import android.content.Intent;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.minofen.appbasemodule.net.ApiResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseService implements ModuleDataControl {
	protected Context context;

	static ExecutorService executor;
	Map<Long, RequestCallback> callbacks;

	private long requestId = -1;

	boolean disabled = false;

	@Override
	public void init(Context context, AppModule appModule) {
		disabled = false;
		// One thread pool shared by all services
		if (executor == null) {
			int threadCount = 3;
			// At most three requests run at once across all services; further tasks wait in the
			// pool's queue.
			executor = Executors.newFixedThreadPool(threadCount);
		}
		synchronized (this) {
			if (callbacks == null) {
				callbacks = new HashMap<Long, RequestCallback>();
			} else {
				// Re-initialising drops pending callbacks, so results of tasks already in flight
				// reach handleResult with a null callback and are not delivered.
				callbacks.clear();
			}
		}
		this.context = context.getApplicationContext();
	}

	private synchronized void putCallback(long id, RequestCallback callback) {
		callbacks.put(id, callback);
	}

	private synchronized void removeCallback(long id) {
		callbacks.remove(id);
	}

	private synchronized RequestCallback getCallback(long id) {
		return callbacks.get(id);
	}

	/**
	 * For subclass to post request with callback
	 */
	protected void post(BaseHttpTask task, RequestCallback callback) {
		send(task, callback);
	}

	public synchronized void send(BaseHttpTask task, RequestCallback callback) {
		// Ids start at 0 and only grow within one service. init does not reset them, so a cleared
		// id is never reused. Presenters send from several worker threads at once, hence synchronized.
		requestId++;
		task.setCallbackId(requestId);
		task.setCallback(responseListener);
		putCallback(requestId, callback);

		executor.execute(task);
	}

	public boolean isDisabled(BaseHttpTask task) {
		if (disabled){
			return true;
		} else {
			return false;
		}
	}

	BaseHttpTask.Callback2 responseListener = new BaseHttpTask.Callback2() {

		@Override
		public void onResult(long callbackId, BaseHttpTask task, ApiResponse response) {
			RequestCallback callback = getCallback(callbackId);
			if (!isDisabled(task)) {
				handleResult(callbackId, task, response, callback);
			}
			// The entry is removed even when the service is disabled, so each id's callback is
			// used at most once.
			removeCallback(callbackId);
		}
	};

	public void handleResult(long callbackId, BaseHttpTask task, ApiResponse response, RequestCallback callback) {
		int errorCode = response.getCode();
		String errorDesc = response.getMessage();
		Object resultData = task.getResult();
		// Codes 1 and 112 clear the login state and open LoginActivity even when the callback is
		// null or cancelled.
		if (errorCode == 1 || errorCode == 112)
		    forceRelogin();

		if (callback != null && !callback.isCancelled()) {
			/**
			 * release版本用try-catch规避回调异常
			 */
			if (ServerUrls.isReleaseBuild()) {
				try {
					callback.onResult(errorCode, errorDesc, response.getData(), resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				callback.onResult(errorCode, errorDesc, response.getData(), resultData);
			}
		}
	}

	private void forceRelogin() {
        HQAppManager.setLoginFlag(false);
		UserProfile userProfile = UserProfile.get();
		if(userProfile!= null)
			userProfile.setUserToken(null);

		Intent intent = new Intent(context,LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the stored context is the application context,
		// not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
