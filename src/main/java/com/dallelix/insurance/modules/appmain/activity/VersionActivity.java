/*
 * Shows the app name and version with a privacy policy link, and in debug builds adds two
 * developer tools. One tool takes a web page URL to test and the other takes a server base
 * address. Each tool adds an InputFragment over the activity_base container on the back stack. Its
 * result callback saves non-blank input to preferences and then pops the fragment.
 * openWebViewTestEditor is not private, so VersionActivity$1 in the same package can call it.
 */
package com.dallelix.insurance.modules.appmain.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.widget.fragment.InputFragment;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.storage.prefs.PrefsUtils;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.ui.OnResultListener;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;

public class VersionActivity extends ActivityBase {

    private TextView appNameView, versionView;

    Activity activity;

    String versionName;

    AppMainService appMainControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appMainControl = (AppMainService) HQAppManager.getModuleDataControl("appmain");
        setContentView(R.layout.activity_version);
        activity = this;
        showActionBar(true);
        setActionBarTitle("版本信息");
        setActionBarPanel();
        initView();
        init();
        // In non-debug builds these two rows get no click listener.
        if(ServerUrls.isDebugBuild()) {
            findViewById(R.id.weview_test).setOnClickListener(v -> openWebViewTestEditor());
            findViewById(R.id.service_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showServiceAddressFragment();
                }
            });
        }

        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.INSTANCE.openWebPage(VersionActivity.this, ServerUrls.getPolicyUrl());
            }
        });
    }
    /**
     * The input fragment most recently opened by either tool; a successful callback sets it to
     * null.
     */
    InputFragment fragment;

    /**
     * Opens an input fragment for a web page URL to test. It is prefilled with the last saved URL,
     * or else the bundled asset page for the current build type. The weview_test row opens it.
     */
    final void openWebViewTestEditor(){

        fragment = new InputFragment();

        Bundle bundle = new Bundle();
        // The default's env parameter is the lowercased build type; for example, build type "UAT"
        // gives "...hqlife-webapp.html?env=uat".
        String url = PrefsUtils.getString("tes_webview"
                , "file:///android_asset/hqlife-webapp/hqlife-webapp.html?env=" + ServerUrls.getBuildType().toLowerCase());
        bundle.putString("original_text", url);
        bundle.putString("key_type", "WEBVIEW_TEST_FRAGMENT");
        fragment.setResultCallback(R.id.weview_test, bundle, new OnResultListener.ResultCallback() {
            @Override
            public void onResult(int requestId, Bundle bundle) {
                String url = bundle.getString("result_value").trim();
                if (requestId == R.id.weview_test){
                    ZALog.d("set webview test url = " + url);
                    // Blank input after trimming saves nothing and leaves the fragment open.
                    if(!StringUtils.isEmpty(url)) {
                        PrefsUtils.putString("tes_webview", url);

                        // The saved URL opens at once, then the fragment is popped and the action
                        // bar rebuilt.
                        ActivityNavigator.INSTANCE.openWebPage(VersionActivity.this, url);

                        FragmentManager fm=VersionActivity.this.getSupportFragmentManager();
                        fm.popBackStack();
                        setActionBarPanel();
                        fragment = null;
                    }

                }
            }
        });
        FragmentManager fm = VersionActivity.this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Added rather than replaced, on top of the current content; addToBackStack lets a back
        // press or popBackStack remove it.
        ft.add(R.id.activity_base,fragment);
        ft.addToBackStack("");
        ft.commit();
    }


    private void showServiceAddressFragment(){

        fragment = new InputFragment();

        Bundle bundle = new Bundle();
        // Prefilled with the current base URL; the entered value is stored under
        // default_service_address.
        bundle.putString("original_text", ServerUrls.getBaseUrl());
        bundle.putString("key_type", "SERVICE_ADDRESS_FRAGMENT");
        fragment.setResultCallback(R.id.service_address, bundle, new OnResultListener.ResultCallback() {
            @Override
            public void onResult(int requestId, Bundle bundle) {
                String url = bundle.getString("result_value").trim();
                if (requestId == R.id.service_address){
                    ZALog.d("set service address url = " + url);
                    if(!StringUtils.isEmpty(url)) {

                        if(Uri.parse(url) != null) {
                            PrefsUtils.putString("default_service_address", url);
                        }

                        FragmentManager fm=VersionActivity.this.getSupportFragmentManager();
                        fm.popBackStack();
                        fragment = null;
                    }

                }
            }
        });
        FragmentManager fm = VersionActivity.this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.activity_base,fragment);
        ft.addToBackStack("");
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // With an input fragment on the back stack, back pops it first; otherwise the activity
        // finishes.
        super.onBackPressed();
    }

    ActionBarPanel.Panel leftPanel;


    /**
     * Back item only, with no right panel; index 0 finishes the activity.
     */
    public void setActionBarPanel() {
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable left = getResources().getDrawable(R.mipmap.icon_back);
        leftPanel.addItem(left, "返回");
        leftPanel.setItemVisible(0, true);
        setActionBarPanel(leftPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType,ActionBarPanel.Panel panel, View view, int index) {
                if(panelType == ActionBarPanel.PanelType.LEFT){
                    switch (index) {
                        case 0:
                            activity.finish();
                            break;
                        default:
                            break;
                    }

                }

            }
        });
    }

    public void initView() {
        appNameView = (TextView) findViewById(R.id.my_app_name);
        versionView = (TextView) findViewById(R.id.my_app_version);
    }

    /**
     * Must run after initView, because it writes into the views initView looks up.
     */
    public void init() {
        versionName = StringUtils.getVersionName(getApplicationContext());
        appNameView.setText(getResources().getString(R.string.app_name));
        versionView.setText(buildVersionText());
    }

    private String buildVersionText() {
        // Debug builds append the uppercased build type; for example, versionName "V" with build
        // type "uat" gives "V.UAT".
        return ServerUrls.isDebugBuild() ? versionName + "." + ServerUrls.getBuildType().toUpperCase() : versionName;
    }
}
