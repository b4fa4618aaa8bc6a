/*
 * Process-wide singleton that sets up shared libraries and a fixed set of app modules, then serves
 * as their lookup and routing point. init stores the application context first, because the
 * config, runtime-environment and module setup that follow all read it. Push notifications opened
 * by the user are parsed into PushEntry objects and queued. The queue drains only once
 * setSplashFinish and setLoginFlag have both been set to true. Static helpers look up a module's
 * data control by ID and search the stored permission tree recursively for a power code.
 */
package com.dallelix.insurance.appbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dallelix.insurance.location.LocationHelper;
import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.appmain.AppMainModule;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.modules.customercenter.CustomerCenterModule;
import com.dallelix.insurance.modules.dict.DictModule;
import com.dallelix.insurance.modules.folder.FolderModule;
import com.dallelix.insurance.modules.income.IncomeModule;
import com.dallelix.insurance.modules.kaoqin.AttendanceModule;
import com.dallelix.insurance.modules.mydata.MyDataModule;
import com.dallelix.insurance.modules.product.ProductModule;
import com.dallelix.insurance.modules.proposal.ProposalModule;
import com.dallelix.insurance.modules.study.StudyModule;
import com.dallelix.insurance.modules.taskcenter.TaskCenterModule;
import com.dallelix.insurance.modules.usercenter.UserCenterModule;
import com.dallelix.insurance.modules.usercenter.data.UserDataControl;
import com.dallelix.insurance.modules.usercenter.jsonbean.PowerEntry;
import com.dallelix.insurance.modules.worklog.WorkLogModule;
import com.dallelix.insurance.push.AliyunPushManager;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.util.FrescoImageLoader;
import com.imnjh.imagepicker.PickerConfig;
import com.imnjh.imagepicker.SImagePicker;
import com.tencent.smtt.sdk.QbSdk;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.core.AppContextHolder;
import com.minofen.appbasemodule.datadictionary.HQDataDicManager;
import com.minofen.appbasemodule.storage.cache.ImageCacheService;
import com.minofen.appbasemodule.storage.prefs.PrefsUtils;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public class HQAppManager {
	/**
	 * Stays null until setPowerEntryList is called, and until then hasPowerCode(String) returns
	 * false.
	 */
	private static List<PowerEntry> powerEntryList;
	/**
	 * Filled by Gson from a notification's extra JSON. An action of
	 * "com.dallelix.insurance.webview" opens value as a web page, and any other action becomes an
	 * implicit intent built from scheme and value.
	 */
	public static class PushEntry{
		public String action;
		public String scheme;
		public String value;
	}
	private String JXAppKey = "YOUR_JX_APP_KEY";

	public static final String MODULE_ID_APPMAIN = "appmain";
	public static final String MODULE_ID_MYDATA = "mydata";
	public static final String MODULE_ID_CUSTOMERCENTER = "customercenter";
	public static final String MODULE_ID_KAOQIN = "kaoqin";
	public static final String MODULE_ID_USERCENTER = "usercenter";
	public static final String MODULE_ID_WORKLOG = "worklog";
	public static final String MODULE_ID_INCOME = "income";
	public static final String MODULE_ID_TASKCENTER = "taskcenter";
	public static final String MODULE_ID_STUDY = "study";
	public static final String MODULE_ID_FOLDER = "folder_module";
	public static final String MODULE_ID_DICT = "dict_module";
	public static final String MODULE_ID_PROPOSAL = "proposal_module";
	public static final String MODULE_ID_PRODUCT = "product_module";

	private static final String TAG = HQAppManager.class.getSimpleName();
	private boolean isLogin = false;
	private boolean splashFinish = false;
	/**
	 * Logging out unbinds push. Both this setter and setSplashFinish call doCallback, because
	 * queued pushes wait for both flags.
	 */
	public static void setLoginFlag(boolean loginFlag) {
		instance.isLogin = loginFlag;
		if(!loginFlag) {
			AliyunPushManager.unBind();
		}
		instance.doCallback();
	}

	public static void setSplashFinish(boolean splashFinish) {
		instance.splashFinish = splashFinish;
		instance.doCallback();
	}

	public final static HQAppManager instance = new HQAppManager();
	public LocationHelper locationService;

	private HQAppManager(){

	}
	public void init(Context context) {
		// initAppConfigData calls enableAppLog again, and that later setting is the one left in
		// effect.
		ZALog.enableAppLog(ServerUrls.isDebugBuild());
		HQDataDicManager.instance.init(context);
		SecureCache.instance.init(context);
		ImageCacheService.init(context);
		AppContextHolder.getInstance().init(context);
		// Must come before the three init calls below, which use applicationContext through
		// getApplicationContext or directly.
		applicationContext = context.getApplicationContext();
		initAppConfigData();
		initAppRunEnv();
		initModules();
		
		SImagePicker.init(new PickerConfig.Builder().setAppContext(context)
				    .setToolbaseColor(context.getResources().getColor(R.color.default_actionbar_background))
				    .setImageLoader(new FrescoImageLoader(context)).build());
		/***** 初始化阿里云推送 *****/
		initAliyunPush();
	}
	public void initAliyunPush() {
		AliyunPushManager.init(getApplicationContext(), new AliyunPushManager.MessageReceiverListener() {
			@Override
			public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
				try {
					// A payload that fails to parse is printed and dropped, so it never reaches
					// the queue.
					PushEntry entry = JsonUtils.gson.fromJson(extraMap, PushEntry.class);
					instance.registerCallback(entry);
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onBindSuccess(String bindId) {
				notifyBindStatus();
			}
		});
	}
	private void notifyBindStatus() {
		// The emitted value is cast to Boolean in onNext, and errors end in the empty onError with
		// no further effect.
		getAppMainDataControl().logout().subscribe(new rx.Subscriber() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Object o) {
				handleBindResult((Boolean) o);
			}

			public void handleBindResult(Boolean o) {
			}
		});
	}
	private void parsePushEntry(Context context, PushEntry entry) {
		if (entry != null && !TextUtils.isEmpty(entry.action)) {
			// A null entry or an empty action is ignored entirely.
			if("com.dallelix.insurance.webview".equals(entry.action)){
				ActivityNavigator.INSTANCE.openWebPage(context,entry.value);
			} else {
				handePush(context, entry);
			}
		}
	}
	private void handePush(Context context, PushEntry entry) {
		Intent intent = new Intent(entry.action);
		intent.setData(Uri.parse(entry.scheme + "://" + entry.value));
		// NEW_TASK is needed because the queue drains with the application context, not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void initAppRunEnv() {
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean arg0) {
				Log.d("app", " onViewInitFinished is " + arg0);
			}

			@Override
			public void onCoreInitFinished() {

			}
		};
		QbSdk.initX5Environment(getApplicationContext(), cb);
		locationService = new LocationHelper(getApplicationContext());
	}

	private void initAppConfigData() {
		// A stored build type is read from preferences only in debug builds, with "test" as the
		// default. Because isDebugBuild returns false here, the type is always "prd".
		String buildType = ServerUrls.isDebugBuild()? PrefsUtils.getString("default_build_type", "test"): "prd";
		ZALog.enableAppLog(!ServerUrls.isReleaseBuild());
		ServerUrls.setBuildType(buildType);
	}


	public Context getApplicationContext() {
		return applicationContext;
	}
	Context applicationContext;
	/**
	 * Array order sets both module init order and routing priority in routeModulePage.
	 */
	private AppModule[] registerModules = {new AppMainModule(),new CustomerCenterModule(),
			new AttendanceModule(),new MyDataModule(),new UserCenterModule(),new WorkLogModule(),
			new IncomeModule(),new TaskCenterModule(), new StudyModule(),new FolderModule(),new DictModule(),
			new ProposalModule(),new ProductModule()};
	public AppModule[] getRegisterModules(){
		return registerModules;
	}
	private void initModules(){
		for (AppModule module:registerModules) {
			module.init(applicationContext);
		}

	}
	/**
	 * Compares getModuleName with moduleId by linear search. Returns the first match, or null when
	 * none matches.
	 */
	public AppModule getModuleByID(String moduleId){
		for(AppModule module:registerModules){
			if(module.getModuleName().equals(moduleId))
				return module;
		}
		return null;
	}
	public boolean isModuleRegistered(AppModule module){
		for(AppModule m:registerModules){
			if(m == module)
				return true;
		}
		return false;
	}
	/**
	 * Any module found by getModuleByID came from registerModules, so the loop confirms a match
	 * whenever the lookup succeeds.
	 */
	public boolean isModuleRegistered(String moduleId){
		AppModule module = getModuleByID(moduleId);
		if(module == null)
			return false;
		for(AppModule m:registerModules){
			if(m == module)
				return true;
		}
		return false;
	}

	/**
	 * Route page request to current registered modules, return true if one of them handle it
	 */
	public boolean routeModulePage(Activity fromActivity, String pageID, Bundle extra, RouteCallback routeCallback) {
		ZALog.d("task", "routeModulePage = " + fromActivity + " page = " + pageID);
		// Modules are tried in array order, and the first whose handleRoute returns true stops the
		// search.
		for(AppModule module : registerModules) {
			ZALog.d("task", "module id = " + module.getModuleName());
			if(module.handleRoute(fromActivity, pageID, extra, routeCallback)) {
				ZALog.d("task", "page routed by module = " + module.getModuleName() + " page = " + pageID);
				return true;
			}
		}
		return false;
	}

	public static AppMainService getAppMainDataControl(){
		return getModuleDataControl("appmain");
	}
	public static UserDataControl getUserCenterDataControl(){
		return getModuleDataControl(MODULE_ID_USERCENTER);
	}
	/**
	 * The result is cast to whatever T the caller asks for, so a mismatched type fails with
	 * ClassCastException at the call site. An unregistered ID makes getModuleByID return null, and
	 * the call then throws NullPointerException.
	 */
	public static <T extends ModuleDataControl> T getModuleDataControl(String moduleID){
		return instance.getModuleByID(moduleID).getDataControl();
	}
	/**
	 * Holds opened notifications until both splash and login are done, in arrival order.
	 */
	private Queue<PushEntry> pushEntryQueue = new ArrayDeque<>();

	/**
	 * Set while the queue drains, so a nested doCallback returns at once instead of draining the
	 * same queue again.
	 */
	private boolean isCalling = false;
	private void doCallback() {
		if(isCalling)
			return;
		Log.i(TAG, "splash:"+splashFinish+"\t"+"isLogin:"+isLogin);
		if (splashFinish && isLogin) {
			isCalling = true;
			while (!pushEntryQueue.isEmpty()) {
				PushEntry pe = pushEntryQueue.poll();
				// Each entry has its own try, so one failure, such as ActivityNotFoundException
				// from startActivity, does not stop later entries.
				try {
					parsePushEntry(applicationContext, pe);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		isCalling = false;
	}
	private void registerCallback(PushEntry pe) {
		pushEntryQueue.offer(pe);
		doCallback();
	}
	public static void setPowerEntryList(List<PowerEntry> powerEntries){
		powerEntryList = powerEntries;
	}
	public static boolean hasPowerCode(String powerCode){
		return hasPowerCode(powerEntryList,powerCode);
	}

	/**
	 * 递归判断是否有相应权限码
	 */
	public static boolean hasPowerCode(List<PowerEntry> powerEntries, String powerCode){
		// A null or empty list returns false, which also ends the recursion at leaves whose child
		// is null.
		if( powerEntries == null || powerEntries.isEmpty())
			return false;
		if(TextUtils.isEmpty(powerCode))
			return false;
		for (PowerEntry pe:powerEntries) {
			if(powerCode.equals(pe.powerCode))
				return true;
			if(hasPowerCode(pe.child,powerCode))
				return true;
		}
		return false;
	}
	public static List<PowerEntry> getPowerEntryList(){
		return powerEntryList;
	}
}
