/*
 * Shows a full-screen splash image over an activity's content view and keeps it for at least three
 * seconds while it requests four runtime permissions. If all of them are granted, it asks the
 * "appmain" data control whether an update exists. The timer and the check are zipped, so the
 * result step reaches the main-thread observer only after both finish. No update removes the
 * splash; denied permissions prompt the user to open settings, and returning from settings reruns
 * the check; an available update shows a dialog over the splash. The state of the current splash
 * lives in a lazily created singleton.
 */
package com.dallelix.insurance.modules.appmain;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.appmain.jsonbean.UpdateInfo;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.util.rom.RomChecker;
import com.dallelix.insurance.widget.dialog.UpdateDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Subscriber;

public class SplashManager {

    /**
     * handleResult acts only on STEP_NO_UPDATE and STEP_PERMISSIONS_DENIED; any other step leaves
     * the splash on screen.
     */
    private static int STEP_PERMISSIONS_OK = 1;
    private static int STEP_PERMISSIONS_DENIED = 2;
    private static int STEP_CHECKING = 3;
    private static int STEP_UPDATE_AVAILABLE = 3;
    private static int STEP_NO_UPDATE = 4;

    /**
     * Created on first use by getInstance, without locking, and reused for every splash.
     */
    private static SplashManager instance;

    private ViewGroup container;
    private View splashView;
    private SplashCallback callback;
    private Activity activity;
    private boolean dismissed = false;
    private boolean showing = false;
    private UpdateDialog updateDialog;

    private AppMainService dataControl;

    private SplashManager() {
    }

    public static void show(Activity activity, SplashCallback callback) {
        getInstance().startSplash(activity, callback);
    }

    /**
     * True from startSplash until dismiss runs.
     */
    public static boolean isShowing() {
        return getInstance().showing;
    }

    private static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }

        return instance;
    }

    /**
     * Each call makes a new subscriber that reads the singleton's container, view and callback
     * when an event arrives, not when the subscriber is created.
     */
    private Subscriber<Integer> createResultObserver() {
        return new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onNext(Integer step) {
            	handleResult(step);
            }

            @Override
            public void onError(Throwable e) {
                // An error in the timer, the permission request or the update fetch also removes
                // the splash.
                e.printStackTrace();
                dismiss(container, splashView, callback);
            }

            // An available update does nothing here, so the splash stays under the update dialog.
            // Dismissal on no update happens whether or not a callback was given.
            public void handleResult(Integer step) {
            	if (step == STEP_NO_UPDATE) {
            		dismiss(container, splashView, callback);
            	} else if (step == STEP_PERMISSIONS_DENIED) {
					// The splash stays up behind this dialog. OK opens the settings screen, and
					// Cancel relaunches MainActivity with isExit set.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("App需要读取手机设备信息、SD卡、位置信息和摄像头等权限，" +
							"请在设置中打开相关权限");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openPermissionSettings(activity);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(activity, MainActivity.class);
							intent.putExtra("isExit", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
						}
					});
					builder.show();
					return;
				}
            }
        };
    }

    private void startSplash(Activity activity, SplashCallback callback) {
        // Looked up by the name AppMainModule reports; checkUpdate needs this value, so it must be
        // set before the check runs.
        dataControl = HQAppManager.getModuleDataControl("appmain");
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        View splashView = createSplashView(activity, container);

        // These fields are saved so that the observer and dismiss can reach them later; a second
        // call overwrites them.
        this.container = container;
        this.splashView = splashView;
        this.callback = callback;
        this.activity = activity;
        this.showing = true;

        // Added as the last child at full size, so it draws over the existing content.
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (callback != null) {
            // onShow fires right after the view is attached, before any permission or update
            // result.
            callback.onShow();
        }

        // 启动图至少显示3秒，再处理权限和升级检查的结果
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .zipWith(checkPermissionThenUpdate(activity), new Func2<Long, Integer, Integer>() {
					// Zip pairs the timer's single tick with the step and keeps only the step. A
					// check that finishes after 1 s still emits at 3 s, and one that finishes
					// after 5 s emits at 5 s.
					@Override
					public Integer call(Long aLong, Integer integer) {
						return integer;
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(createResultObserver());
    }

    private void openPermissionSettings(Activity activity) {
		// On the "sys_miui" ROM it tries the vendor permission editor if some activity resolves
		// it; otherwise it falls back to the standard app details screen. Both use request code
		// 2020, which onActivityResult matches.
		if (TextUtils.equals(RomChecker.getInstance().getRomName(), "sys_miui")) {
			Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			intent.putExtra("extra_pkgname", activity.getPackageName());
			if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
				activity.startActivityForResult(intent, 2020);
				return;
			}
		}

		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
		intent.setData(uri);
		activity.startActivityForResult(intent, 2020);
	}

    private void dismiss(ViewGroup container, View splashView, SplashCallback callback) {
        container.removeView(splashView);
        if (callback != null) {
            callback.onDismiss();
        }
        dismissed = true;
        this.showing = false;
        this.activity = null;
        this.container = null;
        this.splashView = null;
        this.callback = null;
    }

    private View createSplashView(Context context, ViewGroup container) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		// A 1080x2160 screen gives 2.0 and uses splash_almost; 1080x1920 gives 1.777..., which is
		// not greater, so it uses splash_normal.
		double ratio = outSize.y / (double) outSize.x;
		// 高宽比超过16:9的屏幕使用长屏启动图
		int resId = (ratio > 1.7777777777777777) ? R.mipmap.splash_almost : R.mipmap.splash_normal;

		// Inflated without a parent; its layout params come from the addView call in startSplash.
		ViewGroup splashView = (ViewGroup) View.inflate(context, R.layout.view_splash, null);
		((ImageView) splashView.findViewById(R.id.splashImageView)).setImageResource(resId);
		return splashView;
    }

    private Observable<Integer> checkPermissionThenUpdate(final Activity activity) {
        return requestPermissions(activity).flatMap(new Func1<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Integer step) {
               // Only a successful permission step goes on to the update check; a denied step
               // passes straight through.
               if (step == STEP_PERMISSIONS_OK) {
				   return checkUpdate(activity);
               }

			   return Observable.just(step);
            }
        });
    }

    private Observable<Integer> requestPermissions(Activity activity) {
        com.tbruyelle.rxpermissions.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions.RxPermissions(activity);

        // This library's request emits a single combined result, true only when all four
        // permissions are granted.
        return rxPermissions.request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA)
				.map(new Func1<Boolean, Integer>() {
					@Override
					public Integer call(Boolean granted) {
						if (granted) {
							return STEP_PERMISSIONS_OK;
						}

						return STEP_PERMISSIONS_DENIED;
					}
				});
    }

    private Observable<Integer> checkUpdate(final Context context) {
        return dataControl.fetchUpdateInfo(StringUtils.getVersionName(context))
        		.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<UpdateInfo, Integer>() {
					@Override
					public Integer call(UpdateInfo info) {
						// A null info or a false isUpdate both count as no update.
						if (info != null && info.isUpdate) {
					    	showUpdateDialog(context, info);
					    	return STEP_UPDATE_AVAILABLE;
				    	}

				    	return STEP_NO_UPDATE;
					}
				});
    }

    private void showUpdateDialog(final Context context, final UpdateInfo info) {
        // Kept in a field because the confirm listener reads its showing state.
        updateDialog = new UpdateDialog(context, R.style.dialog_normal);
        // Cancelling the update dialog exits through MainActivity with isExit set.
        updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("isExit", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        updateDialog.setTargetVersion(info.getTargetVersion());
        updateDialog.setUpdateMessage(info.getUpdateMessage());
        updateDialog.setOnConfirmListener(new UpdateDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Confirming opens downloadURL in a viewer; the dialog is not dismissed here.
                intent.setData(Uri.parse(info.downloadURL));
                context.startActivity(intent);
                Log.i("App", "dialog is show:" + updateDialog.isShowing());
            }
        });

        updateDialog.show();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Reruns the permission and update check without the three-second timer, using a fresh
        // observer that still targets the splash fields saved by startSplash.
        if (requestCode == 2020) {
            Log.i("SplashManager", "onActivityResult");
            getInstance().checkPermissionThenUpdate(activity).subscribe(getInstance().createResultObserver());
        }
    }

    /**
     * onShow is called once the splash is attached and onDismiss once it is removed; either may be
     * skipped when no callback is given.
     */
    public interface SplashCallback {
        void onDismiss();
        void onShow();
    }

}
