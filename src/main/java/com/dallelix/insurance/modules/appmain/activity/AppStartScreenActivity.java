/*
 * Splash screen that requests five runtime permissions and then keeps itself visible until at
 * least three seconds have passed since it appeared. If any permission is refused it shows a toast
 * and closes. Otherwise it either checks for an update or opens login, branching on the static
 * isFirstLaunch flag. An update response shows a dialog that opens the download URL and is shown
 * again on every resume; no update, or null data, leads to login with type 1 and marks the splash
 * finished in HQAppManager.
 */
package com.dallelix.insurance.modules.appmain.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.appmain.jsonbean.UpdateInfo;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.widget.dialog.UpdateDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;

import rx.functions.Action1;

public class AppStartScreenActivity extends ActivityBase {

    /**
     * A Handler created with no arguments uses the looper of the constructing thread, so the
     * delayed runnable runs on the main thread.
     */
    Handler handler = new Handler();
    /**
     * elapsedRealtime ignores wall-clock changes, so the three-second wait cannot be skewed by the
     * user changing the system time.
     */
    long startTime = 0;

    private UpdateDialog updateDialog;
    /**
     * Static, so the value is shared by every instance of this activity within the process.
     */
    private static boolean isFirstLaunch = true;

    private AppMainService moduleControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeCreate();
        super.onCreate(savedInstanceState);
        moduleControl = (AppMainService) HQAppManager.getModuleDataControl("appmain");

        // The splash view is added into the activity_base container instead of being set through
        // setContentView.
        ViewGroup rootView = (ViewGroup) findViewById(R.id.activity_base);
        rootView.addView(getLayoutInflater().inflate(R.layout.view_splash, null));
        setActionBarTitle("权限设置");
        showActionBar(false);
        startTime = SystemClock.elapsedRealtime();
        com.tbruyelle.rxpermissions.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions.RxPermissions(this);
        // Requesting several permissions at once emits a single Boolean that is true only if all
        // of them are granted.
        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                )
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onPermissionResult(aBoolean);
                    }

                    public void onPermissionResult(Boolean result) {
                        if (result) {
                            // keep the splash visible for at least three seconds
                            long delayRunMs = 3000 - (SystemClock.elapsedRealtime() - startTime);
                            // If the permission prompt took 1200 ms, the delay is 3000 - 1200 =
                            // 1800 ms; if it took 4000 ms, the value is negative and the next step
                            // runs at once.
                            if (delayRunMs > 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkUpdateOrGoToLogin();
                                    }
                                }, delayRunMs);
                            } else {
                                checkUpdateOrGoToLogin();
                            }
                        } else {
                            showToast(R.string.read_permission_failed);
                            finish();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key is consumed on key down, so the splash cannot be left with back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkUpdateOrGoToLogin() {
        if (isFirstLaunch) {
            checkUpdate();
        } else {
            goToLogin();
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        // The splash finishes itself, so it does not stay in the back stack behind login.
        finish();
        HQAppManager.setSplashFinish(true);
    }

    private void checkUpdate() {
        moduleControl.requestUpdateCheck(StringUtils.getVersionName(getApplicationContext()), new RequestCallback() {
            @Override
            public void onResult(int flag, String message, Object data, Object extra) {
                // The flag and message are ignored, and data is cast directly, so anything that is
                // not an UpdateInfo throws here. Null passes through to handleUpdateInfo, which
                // then goes to login.
                UpdateInfo updateInfo = (UpdateInfo) data;
                handleUpdateInfo(updateInfo);
            }

            @Override
            public boolean isCancelled() {
                // Never reports cancellation, so the result is always delivered.
                return false;
            }
        });
    }

    private void handleUpdateInfo(UpdateInfo updateInfo) {
        // Both null data and isUpdate false go straight to login.
        if (updateInfo == null || !updateInfo.isUpdate) {
            goToLogin();
            return;
        }

        ZALog.i(updateInfo.toString());
        showUpdateDialog(updateInfo);
    }

    private void showUpdateDialog(final UpdateInfo updateInfo) {
        updateDialog = new UpdateDialog(this, R.style.dialog_normal);

        updateDialog.setTargetVersion(updateInfo.getTargetVersion());
        updateDialog.setUpdateMessage(updateInfo.getUpdateMessage());
        updateDialog.setOnConfirmListener(new UpdateDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Opens the download URL with ACTION_VIEW. This code neither dismisses the dialog
                // nor moves on to login.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(updateInfo.downloadURL));
                startActivity(intent);

                Log.i("App", "dialog is show:" + updateDialog.isShowing());
            }
        });
        updateDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the update prompt back whenever the activity resumes with the dialog hidden, for
        // example after returning from the download page.
        if (updateDialog != null && !updateDialog.isShowing()) {
            Log.i("App", "dialog is show:" + updateDialog.isShowing());
            updateDialog.show();
        }
    }

    @Override
    protected boolean isTaskQueryEnabled() {
        return false;
    }
}
