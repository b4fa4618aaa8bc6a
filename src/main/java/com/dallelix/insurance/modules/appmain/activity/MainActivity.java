/*
 * Hosts the app's main screen: a bottom tab bar switching among four fragments, shown only once a
 * splash screen has been dismissed. onCreate reads the starting tab, and the splash callback runs
 * initApp, which inflates the layout, subscribes to bus events and either starts login or selects
 * the tab. Tab changes from taps, RxBus events, new intents and the back key all go through
 * tabLayout.setSelectedIndex. Its listener, onItemSelected, calls setSelect, which reuses or
 * creates the tab's fragment and records page start and end with PageTracker.
 */
package com.dallelix.insurance.modules.appmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.LicenseCheckTask;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.application.NativeBridge;
import com.dallelix.insurance.modules.appmain.SplashManager;
import com.dallelix.insurance.modules.appmain.activity.home.WebViewFragment.OnBackPressedListener;
import com.dallelix.insurance.modules.appmain.fragment.HomeFragment;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.modules.customercenter.fragment.CustomerCenterFragment;
import com.dallelix.insurance.modules.customercenter.presenter.CustomerListPresenter;
import com.dallelix.insurance.modules.customercenter.page.CustomerCenterPage;
import com.dallelix.insurance.modules.mydata.activity.occupation.MyDataFragment;
import com.dallelix.insurance.modules.product.list.ProductCenterFragment;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.modules.usercenter.data.UserDataControl;
import com.dallelix.insurance.util.ActivityManagerApplication;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.SingleSelectLinearLayout;
import com.superdog.sdk.SuperDog;
import com.superdog.sdk.SuperDogConfig;
import com.za.tracker.PageTracker;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.common.storage.StorageUtil;
import com.minofen.appbasemodule.ui.OnResultListener;
import com.minofen.appbasemodule.utils.ZALog;

import io.minofen.tech.rnbaselib.core.BridgeManager;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MainActivity extends ActivityBase implements SingleSelectLinearLayout.OnItemSelectedListener, OnBackPressedListener {
    /**
     * Tab indexes, in the order setSelect maps them to fragments; index 0 is also the tab the back
     * key returns to.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_PRODUCT = 1;
    public static final int TAB_CUSTOMER = 2;
    public static final int TAB_SPACE = 3;
    private static final String LOG_TAG = MainActivity.class.getSimpleName();
    /**
     * Extra key for the starting tab in the launch intent, and the Bundle key for the selected tab
     * when state is saved.
     */
    public static final String KEY_TARGET_PAGE = "target_page";
    /**
     * Tab to select once initialization runs, taken from the intent, saved state or a new intent.
     */
    private int currentTab;
    private SingleSelectLinearLayout tabLayout;
    /**
     * Fragment of the visible tab, kept so PageTracker can end its page when another tab is
     * selected.
     */
    private OnResultListener currentFragment;
    private Subscription eventSubscription;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate\tsaveInstanceState:" + savedInstanceState);
        // Saved state overrides the intent extra, so a recreated activity returns to the tab the
        // user last had open.
        currentTab = getIntent().getIntExtra(KEY_TARGET_PAGE, 0);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(KEY_TARGET_PAGE);
        }
        // No layout is set until the splash is dismissed, so views and fragments exist only after
        // onDismiss has run initApp.
        SplashManager.show(this, new SplashManager.SplashCallback() {
            @Override
            public void onShow() {
                Log.i(LOG_TAG, "onSplashShow");
                HQAppManager.setSplashFinish(false);
            }

            @Override
            public void onDismiss() {
                Log.i(LOG_TAG, "onSplashHide\t" + this);
                HQAppManager.setSplashFinish(true);
                // Enables isTaskQueryEnabled once startup is complete.
                splashFinish = true;
                new NativeBridge(getApplication());
                initApp();
            }

        });
    }

    private void subscribeToEvents() {
        // Every object on the bus is cast to RxBus.BusEvent, so anything posted there must
        // implement that interface.
        eventSubscription = RxBus.getInstance().toObservable().subscribe(new Action1() {
            @Override
            public void call(Object busEvent) {
                onBusEvent((RxBus.BusEvent) busEvent);
            }

            public void onBusEvent(RxBus.BusEvent busEvent) {
                if (busEvent instanceof TabEvent) {
                    tabLayout.setSelectedIndex(((TabEvent) busEvent).index);
                }
                // A login push event sends the user back to the home tab.
                if (busEvent instanceof LoginActivity.LoginPushListener) {
                    tabLayout.setSelectedIndex(0);
                }
            }
        });
    }


    /**
     * Safe to call before subscribeToEvents has run, since the field is then still null.
     */
    private void unsubscribeEvents() {
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }

    UserDataControl userCenterControl;
    AppMainService appMainControl;

    private void initApp() {
        ZALog.i(LOG_TAG, "init");
        // Module controls are looked up by name from HQAppManager and cast to their concrete
        // types.
        userCenterControl = (UserDataControl) HQAppManager.getModuleDataControl("usercenter");
        appMainControl = (AppMainService) HQAppManager.getModuleDataControl("appmain");

        // The login flag starts true and is cleared only when no user is logged in.
        HQAppManager.setLoginFlag(true);

        setContentView(R.layout.activity_main);
        showActionBar(false);
        subscribeToEvents();
        initView();
        ActivityManagerApplication.addActivity(this);

        // A logged-out user is sent to LoginActivity and no tab is selected here; a logged-in user
        // gets SuperDog, push and the stored token set up before the tab is shown.
        if (!userCenterControl.isLoggedIn()) {
            HQAppManager.setLoginFlag(false);
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            initSuperDog();
            HQAppManager.instance.initAliyunPush();
            BridgeManager.instance.saveUserToken(UserProfile.get().getUserToken());

            tabLayout.setSelectedIndex(currentTab);
        }
    }

    /**
     * Walks every fragment in one transaction: a matching fragment whose state isn't saved and
     * whose view sits in contentLayout is shown and returned; other matching fragments are
     * removed; all non-matching ones are hidden. Returns null when no usable match exists, for
     * example on the first visit to a tab, and the caller then creates one. If several matches
     * qualify, the last one in the list is returned.
     */
    private <T extends OnResultListener> T findAndShowFragment(Class<? extends OnResultListener> classTag) {
        Fragment fragment = null;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment currentFragment : fragments) {
                if (classTag.isInstance(currentFragment) && !currentFragment.isStateSaved() && isFragmentShown(currentFragment)) {
                    Log.i(LOG_TAG, classTag.getSimpleName() + " is added, now show it");
                    fragment = currentFragment;
                    transaction.show(currentFragment);
                } else if (classTag.isInstance(currentFragment)) {
                    Log.i(LOG_TAG, classTag.getSimpleName() + " is added, but it's invisible, remove it");
                    transaction.remove(currentFragment);
                } else {
                    transaction.hide(currentFragment);
                }
            }
        }
        transaction.commit();
        return (T) fragment;
    }

    private boolean isFragmentShown(Fragment currentFragment) {
        // Checks that the view is attached directly to contentLayout, which separates a tab
        // fragment in place from a stale one left by an earlier layout.
        return currentFragment.isAdded() && currentFragment.getView().getParent() == contentLayout;
    }

    /**
     * Instantiates the fragment by reflection, so each tab fragment class needs an accessible
     * no-argument constructor. It adds it under its class name as tag; on an instantiation failure
     * the stack trace is printed and null is returned.
     */
    private <T extends OnResultListener> T createFragment(Class<? extends OnResultListener> classTag) {
        Fragment fragment = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            fragment = classTag.newInstance();
            transaction.add(R.id.main_layoutCotent, fragment, classTag.getName());
            transaction.commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (T) fragment;
    }


    /**
     * Any exception during SDK setup is caught and printed, so a SuperDog failure does not stop
     * the app from starting.
     */
    private void initSuperDog() {
        ZALog.i(LOG_TAG, "initAppSuperDog");
        try {
            SuperDogConfig config = SuperDog.defaultConfig();
            config.storagePath = StorageUtil.getAppDir().getPath();
            SuperDog.instance.init(getApplicationContext(), config);
            if (ServerUrls.isDebugBuild()) {
                SuperDog.instance.enableDebug();
            }
            // In non-debug builds each URL reported by SuperDog is passed to a LicenseCheckTask
            // run on a new thread, off the main thread.
            if (!ServerUrls.isDebugBuild()) {
                SuperDog.instance.setListener(new SuperDog.Listener() {
                    @Override
                    public void onResult(String url) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LicenseCheckTask task = new LicenseCheckTask();
                                task.url = url;
                                task.run();
                            }
                        }).start();
                    }
                });
            }
            SuperDog.instance.attach(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onTaskPageEvent(String page, Bundle data) {
        Log.i(LOG_TAG, "handleTaskPageEvent");
        super.onTaskPageEvent(page, data);
        switch (page) {
            case "PAGE_XINRENZHIYIN_0":
                showOverlay(data);
                break;
            case "PAGE_XINRENZHIYIN_1":
                showOverlay(data);
                break;
            case "PAGE_XINRENZHIYIN_2":
                showOverlay(data);
                break;
            case "PAGE_XINRENZHIYIN_3":
                // The last overlay step switches to the personal-data tab before showing its
                // overlay.
                setSelect(TAB_SPACE);
                showOverlay(data);
                break;

            case "task.ibaotianxia.tiantianyouwo":
                setSelect(TAB_HOME);
                break;
            case "task.ibaotianxia.woyaohuaquanquan":
                setSelect(TAB_PRODUCT);
                break;
            case "task.ibaotianxia.woyaoxuexi":
            // These three task names all select the customer tab.
            case "task.ibaotianxia.woaixuexi":
            case "task.ibaotianxia.woyaoyibaifen":
                setSelect(TAB_CUSTOMER);
                break;
        }
    }

    private void initView() {
        ZALog.i(LOG_TAG, "initView");

        contentLayout = (FrameLayout) findViewById(R.id.main_layoutCotent);
        tabLayout = (SingleSelectLinearLayout) findViewById(R.id.tab_bottom_layout);

        // Registers this activity as the tab listener, so every setSelectedIndex call is routed to
        // onItemSelected.
        tabLayout.setOnItemSelectedListener(this);

    }

    @Override
    public void onItemSelected(SingleSelectLinearLayout layout, View v, int index) {
        setSelect(index);
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(ResourceUtil.getColor2(i == index ? R.color.main_tab_text_color_pressed : R.color.main_tab_text_color_default));
            }
        }
    }


    public void setSelect(int i) {
        Log.i(LOG_TAG, "setSelect\tindex:" + i);
        // Committing a fragment transaction after state is saved throws, so tab switches are
        // dropped until the activity is active again.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        // Before initApp has set the layout, the container is absent and nothing is done.
        if (findViewById(R.id.main_layoutCotent) == null) {
            return;
        }

        // Any index outside the four constants falls back to HomeFragment.
        Class classTag = HomeFragment.class;
        switch (i) {
            case TAB_HOME:
                classTag = HomeFragment.class;
                break;
            case TAB_PRODUCT:
                classTag = ProductCenterFragment.class;
                break;
            case TAB_CUSTOMER:
                classTag = CustomerCenterFragment.class;
                break;
            case TAB_SPACE:
                classTag = MyDataFragment.class;
                break;
        }

        Log.i(LOG_TAG, "class:" + classTag);

        if (currentFragment != null) {
            PageTracker.getInstance().onPageEnd(currentFragment);
        }
        currentFragment = findAndShowFragment(classTag);

        // Only a freshly created CustomerCenterFragment gets a presenter; its page sends the user
        // to the home tab when finishActivity is called.
        if (currentFragment == null) {
            currentFragment = createFragment(classTag);
            if (currentFragment instanceof CustomerCenterFragment) {
                new CustomerListPresenter(new CustomerCenterPage((CustomerCenterFragment) currentFragment) {
                    @Override
                    public void finishActivity() {
                        tabLayout.setSelectedIndex(TAB_HOME);
                    }
                }, false);
            }
        }
        PageTracker.getInstance().onPageStart(currentFragment);
        // Only the home tab asks for a light status bar; other tabs use the stable layout flag
        // instead.
        if (currentFragment instanceof HomeFragment) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        currentFragment.onTabSelected();
    }

    /**
     * Time in milliseconds of the last back press that showed the quit toast; 0 makes the first
     * press always show it.
     */
    long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on any tab other than home first returns to home, without exiting.
            if (tabLayout.getSelectedIndex() != 0) {
                tabLayout.setSelectedIndex(0);
                return true;
            } else {
                // Exit needs two presses within 2000 ms: a press at 10000 toasts and records
                // 10000; one at 11500 (1500 ms later) finishes, while one at 12500 (2500 ms)
                // toasts again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, R.string.onkeydown_quit, Toast.LENGTH_SHORT)
                            .show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    exitApp();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to SplashManager.
        SplashManager.onActivityResult(this, requestCode, resultCode, data);
    }


    private void exitApp() {
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.i(LOG_TAG, "onDestroy");
        // Resets the global splash flag so the next MainActivity starts its splash handling again.
        HQAppManager.setSplashFinish(false);
        super.onDestroy();
        unsubscribeEvents();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        ZALog.i("onNewIntent:" + this);
        super.onNewIntent(intent);
        // An isExit extra closes the activity; otherwise the intent may switch tabs.
        if (intent.getBooleanExtra("isExit", false)) {
            finish();
        } else {
            // While the splash is up, the tab is left for initApp to select from currentTab.
            if (SplashManager.isShowing()) {
                return;
            }
            if (tabLayout == null) {
                initView();
            }
            // Keeps the current tab unless a tabIndex string extra is present. "2" selects the
            // customer tab; text that does not parse falls back to 0, the home tab.
            currentTab = tabLayout.getSelectedIndex();
            if (intent.hasExtra("tabIndex")) {
                String tabIndex = intent.getStringExtra("tabIndex");
                try {
                    currentTab = Integer.parseInt(tabIndex);
                } catch (Exception e) {
                    currentTab = 0;
                }
            }
            ZALog.d("devuser", "on new intent " + currentTab);
            tabLayout.setSelectedIndex(currentTab);
        }
    }

    private FragmentManager fragmentManager;

    private boolean splashFinish = false;

    /**
     * Reports true only after the splash has been dismissed.
     */
    @Override
    protected boolean isTaskQueryEnabled() {
        return splashFinish;
    }

    /**
     * Does not call the superclass, so this path switches to the home tab and never finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        tabLayout.setSelectedIndex(TAB_HOME);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(LOG_TAG, "onSaveInstanceState");
        // tabLayout is null until the splash is dismissed, so nothing is saved before then and
        // onCreate keeps the intent's tab.
        if (tabLayout != null) {
            outState.putInt(KEY_TARGET_PAGE, tabLayout.getSelectedIndex());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(LOG_TAG, "onRestoreInstanceState\\t");
        // Repeats what onCreate already read from the saved state.
        currentTab = savedInstanceState.getInt(KEY_TARGET_PAGE);
    }

    /**
     * Bus event that selects the given tab index through the tab layout.
     */
    public static class TabEvent implements RxBus.BusEvent {
        public int index;

        public TabEvent(int index) {
            this.index = index;
        }
    }
}
