/*
 * Hosts one WebViewFragment in a translucent, hardware-accelerated window and passes activity
 * events on to it. onCreate reuses a fragment restored under its class-name tag or adds a new one,
 * then registers it as a lifecycle monitor that onDestroy removes. Immersive mode hides the
 * navigation bar again on every window focus change and whenever the keyboard watcher reports the
 * keyboard hidden. onStop and onStart share wasStopped so that, on a return from the background,
 * the fragment gets a "gotoForeground" command after a delay. New intents and results for request
 * code 20000 are forwarded to the fragment.
 */
package com.dallelix.insurance.modules.appmain.activity.webview;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.appmain.activity.home.WebViewFragment;
import com.dallelix.insurance.modules.worklog.KeyboardHeightWatcher;
import com.dallelix.insurance.util.KeyboardWatcher;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ZALog;

public class WebViewActivity extends ActivityBase implements KeyboardHeightWatcher.OnKeyboardChangeListener {

  private static final String logTag = WebViewActivity.class.getSimpleName();

  private WebViewFragment contentFragment;
  /**
   * Set in onStop and cleared in onStart, so the foreground command is sent only on a restart and
   * not on the first start after onCreate.
   */
  private boolean         wasStopped = false;
  private View            decorView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ZALog.i(logTag, "onCreate:" + this);
    // View的背景透明
    getWindow().setFormat(PixelFormat.TRANSLUCENT);

    // 开启硬件加速
    try {
      // Build.VERSION.SDK is the API level as a string. Only windows on API level 11 or higher get
      // the flag, and a failed parse is swallowed, which leaves the flag unset.
      if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
      }
    } catch (Exception e) {
    }

    // Cached because enterImmersiveMode runs on every focus change and every keyboard hide.
    decorView = getWindow().getDecorView();

    KeyboardWatcher.watch(this);

    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    // After a restore, the fragment manager may already hold the fragment under this tag. Reusing
    // it avoids stacking a second copy over it.
    Fragment restoredFragment = getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
    contentFragment = restoredFragment instanceof WebViewFragment
        ? (WebViewFragment) restoredFragment : new WebViewFragment();

    // Reports keyboard show and hide to onKeyboardChange through the listener set on the next
    // line.
    KeyboardHeightWatcher keyboardHeightWatcher = new KeyboardHeightWatcher(this);
    keyboardHeightWatcher.setKeyboardListener(this);
    // Only a freshly created fragment is added, because a restored one is already attached; the
    // transaction is committed in both cases.
    if (contentFragment != restoredFragment) {
      fragmentTransaction.add(R.id.activity_base, contentFragment, WebViewFragment.class.getName());
    }
    fragmentTransaction.commit();

    // Paired with removeActivityLifeCycleMonitor in onDestroy.
    addActivityLifeCycleMonitor(contentFragment);
  }

  @Override
  protected void onTaskPageEvent(String action, Bundle data) {
    super.onTaskPageEvent(action, data);
    // For this action the fragment's web type is switched first. The overlay with the event data
    // is shown 500 ms later through a Handler on the calling thread's looper.
    if (action.equals("PAGE_XINRENZHIYIN_12")) {
      contentFragment.setWebType("分享名片");
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          showOverlay(data);
        }
      }, 500);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    ZALog.i(logTag, "onNewInent:" + this);
    // Passes the intent to the fragment that holds the web content; this activity keeps no state
    // of its own for it.
    if (contentFragment != null) {
      contentFragment.onNewIntent(intent);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // hasFocus is not checked, so the immersive flags are applied again on focus loss as well as
    // on focus gain.
    enterImmersiveMode();
  }

  // 沉浸式全屏，隐藏导航栏
  private void enterImmersiveMode() {
    // The LAYOUT flags let content draw under the system bars. HIDE_NAVIGATION with
    // IMMERSIVE_STICKY hides the navigation bar, which reappears only briefly after an edge swipe.
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ZALog.i(logTag, "onConfigurationChanged");

  }

  @Override
  protected void onStart() {
    super.onStart();
    if (wasStopped) {
      wasStopped = false;
      // Example: the app goes to the background, so onStop sets wasStopped. On return, onStart
      // clears the flag and posts "gotoForeground" with an empty argument one second later via the
      // base class's uiHandler.
      uiHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          contentFragment.notifyCommand("gotoForeground", "");
        }
      }, 1000L);
    }
  }

  // The PDF screen of a page's article (ArticleNavigator) is started by this activity; its read result is the page's
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 20000 reaches the fragment; results with any other code stop at the base
    // class.
    if (requestCode == 20000) {
      contentFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    wasStopped = true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ZALog.i(logTag, "onDestroy");
    // Undoes the registration made in onCreate.
    removeActivityLifeCycleMonitor(contentFragment);
  }

  @Override
  public void onKeyboardChange(boolean isShow, int keyboardHeight) {
    // Immersive mode is restored only when the keyboard hides; the keyboard height is ignored.
    if (!isShow) {
      enterImmersiveMode();
    }
  }

}
