/*
 * Hosts the task-center web page in a WebViewFragment and exposes a JavaScript bridge through
 * which the page drives native screens. When the launcher gives no "url" extra, onCreate builds
 * one from the base URL plus env and an optional code, and stores it in the intent before adding
 * the fragment. Bridge calls can route to a task's entry page, open the treasure-box prompt, or
 * request a mission change and then show the award prompt. needsReload makes every resume after
 * the first reload the page after 500 ms.
 */
package com.dallelix.insurance.modules.taskcenter.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.appmain.activity.home.WebViewFragment;
import com.dallelix.insurance.modules.taskcenter.control.TaskCenterDataControl;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskItemData;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskMissionChangeItemData;
import com.dallelix.insurance.modules.usercenter.data.UserDataControl;
import com.dallelix.insurance.webview.ZAJSTaskCenterInterface_native;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;

public class TaskMainActivity extends ActivityBase
{
	private static final String tag = TaskMainActivity.class.getSimpleName();

	/**
	 * Static, so it is computed once when the class loads, not per activity.
	 */
	static final String baseUrl = ServerUrls.getTaskCenterPageUrl();
	private WebViewFragment webFragment;
	private UserDataControl userCenterData;
	private TaskCenterDataControl taskCenterData;

	/**
	 * False after onCreate and true from the first onResume onward; the bridge methods also set it
	 * before leaving for another screen.
	 */
	private boolean needsReload;

	@Override
	protected boolean isTaskQueryEnabled() {
		return false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZALog.i(tag, "onCreate:" + this);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		this.userCenterData = (UserDataControl) HQAppManager.getModuleDataControl("usercenter");
		this.taskCenterData = (TaskCenterDataControl) HQAppManager.getModuleDataControl("taskcenter");

		try {
			// VERSION.SDK is a string. Any parse failure is swallowed and simply leaves hardware
			// acceleration unrequested; API 11 is the first level offering that flag.
			int currentapiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
			if (currentapiVersion >= 11)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}

		String url = getIntent().getStringExtra("url");
		String code = getIntent().getStringExtra("code");

		if (StringUtils.isEmpty(url))
		{
			// Appends with "&", so baseUrl must already carry a query string. For example,
			// "base?x=1" with env "release" and code "A1" becomes "base?x=1&env=release&code=A1".
			StringBuilder urlBuilder = new StringBuilder(baseUrl);
			urlBuilder.append("&");
			urlBuilder.append("env=" + ServerUrls.getBuildType().toLowerCase());
			if (!StringUtils.isEmpty(code)) {
				urlBuilder.append("&");
				urlBuilder.append("code=" + code);
			}

			// Written back into the intent's "url" extra rather than handed to the fragment, which
			// is given no arguments here.
			getIntent().putExtra("url", urlBuilder.toString());
		}

		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		webFragment = new WebViewFragment();

		// Registered under the bridge's own name before the fragment transaction is committed.
		webFragment.addJsInterface(jsBridge, jsBridge.getName());

		ft.replace(R.id.activity_base, webFragment);
		ft.commit();

		needsReload = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(needsReload) {
			// Skipped on the first resume after onCreate; later resumes reload after 500 ms so the
			// page reflects work done on other screens.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					webFragment.reloadPage();
				}
			}, 500);
		}

		// Set after the check so that only the initial resume skips the reload.
		needsReload = true;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZALog.i(tag, "onNewInent:" + this);

		if (this.webFragment != null)
		{
			// Forwarded only once the fragment has been created in onCreate.
			webFragment.onNewIntent(intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZALog.i(tag, "onConfigurationChanged");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZALog.i(tag, "onDestroy");
	}


	ZAJSTaskCenterInterface_native jsBridge = new ZAJSTaskCenterInterface_native() {

		@Override
		@JavascriptInterface
		public void invokeCallback(String json) {
			ZALog.d("webview", "invokeCallback, json = " + json);
		}


		@Override
		@JavascriptInterface
		public void gotoTaskEntry(String json) {
			ZALog.d("webview", "gotoTaskEntry, json = " + json);
			// entrySchema serves as both the route target and the "pageid" extra.
			TaskItemData taskItemData = JsonUtils.gson.fromJson(json, TaskItemData.class);

			Bundle extraDatas = new Bundle();
			extraDatas.putString("pageid", taskItemData.entrySchema);
			HQAppManager.instance.routeModulePage(TaskMainActivity.this, taskItemData.entrySchema, extraDatas, null);

			// Marks the page for reload when the user returns from the routed screen.
			needsReload = true;
		}

		@Override
		@JavascriptInterface
		public void takeTaskAward(String json) {
			ZALog.d("webview", "takeTaskAward, json = " + json);
			TaskItemData taskItemData = JsonUtils.gson.fromJson(json, TaskItemData.class);
			// Opens the treasure-box prompt instead of the award view; the award view follows only
			// after the box claims the reward.
			Intent intent = new Intent("com.dallelix.insurance.taskcenter.treasurebox");
			intent.setPackage(getPackageName());
			intent.putExtra("data", taskItemData);
			startActivity(intent);

			needsReload = true;
		}

		@Override
		@JavascriptInterface
		public void changeMissionAward(String json) {
			ZALog.d("webview", "changeMissionAward, json = " + json);
			final TaskMissionChangeItemData taskItemData = JsonUtils.gson.fromJson(json, TaskMissionChangeItemData.class);

			// On success the changed item arrives as param, not as result.
			taskCenterData.requestMissionChange(taskItemData, new ModuleDataControl.RequestCallback() {
				@Override
				public void onResult(int code, String msg, Object result, Object param) {
					if(code == 0) {
						TaskMissionChangeItemData taskChangeItemData = (TaskMissionChangeItemData) param;
						Intent intent = new Intent("com.dallelix.insurance.taskcenter.takeaward");
						intent.setPackage(getPackageName());
						// Builds a minimal item holding only the award fields and code. For
						// example, awards 5 with type "coins" displays "5 coins"; parentCode stays
						// unset.
						TaskItemData data = new TaskItemData();
						data.finishAwardType = taskChangeItemData.awardsType;
						data.finishAward = ""+taskChangeItemData.awards;
						// A fixed code, which the award view never reads.
						data.code ="GREAT";
						intent.putExtra("data", data);
						startActivity(intent);
					}
					else {
						showErrorMessage(msg);
					}
				}

				@Override
				public boolean isCancelled() {
					return isPageDestroyed();
				}
			});
		}
	};
}
