/*
 * Gives every screen one shared frame: onCreate inflates a layout holding an action bar and a
 * content group, and the overridden setContentView(int) fills that group, so a subclass must call
 * it only after super.onCreate has run. Subclasses and the OnResultListener fragments hosted here
 * drive the title, side panels, status bar, progress dialog and toasts through these methods. Key
 * presses go first to fragments registered with addActivityLifeCycleMonitor and reach the default
 * handling only when none of them consumes the press.
 */
package com.minofen.appbasemodule.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: a page with its own action bar (title, left and right panels)
 * above the content frame {@code activity_base}, which setContentView(int) fills.
 */
public class ModuleActivityBase extends AppCompatActivity {

    /**
     * Bound to the main looper, so a Runnable posted from any thread runs on the UI thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    private View actionBar;
    private TextView titleView;
    private ViewGroup leftSpace, rightSpace, contentView;
    private ProgressDialog progressDialog;
    // Fragments that get the key events before the activity does.
    private final List<OnResultListener> lifeCycleMonitors = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass method directly because the override below inflates into
        // contentView, which is still null at this point.
        super.setContentView(R.layout.activity_module_base);
        actionBar = findViewById(R.id.action_bar);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        leftSpace = (ViewGroup) findViewById(R.id.action_bar_left);
        rightSpace = (ViewGroup) findViewById(R.id.action_bar_right);
        // Until this line runs, contentView is null and setContentView(int) would throw.
        contentView = (ViewGroup) findViewById(R.id.activity_base);
    }

    /** Called by a subclass before super.onCreate(). */
    protected void beforeCreate() {
    }

    /** Puts the page layout under the action bar. */
    @Override
    public void setContentView(int layoutResID) {
        // Clears the previous page first, so a second call replaces the layout instead of stacking
        // it below the first.
        contentView.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentView, true);
    }

    public void showActionBar(boolean show) {
        actionBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setActionBarTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Sets the color before the text; the color stays for later calls of the one-argument form.
     */
    public void setActionBarTitle(String title, int color) {
        titleView.setTextColor(color);
        setActionBarTitle(title);
    }

    public void setActionBarBackground(Drawable background) {
        actionBar.setBackground(background);
    }

    /** A null panel empties its side; the listener gets the clicks of both panels. */
    public void setActionBarPanel(ActionBarPanel.Panel left, ActionBarPanel.Panel right,
                                  ActionBarPanel.Panel.OnPanelItemClickListener listener) {
        putPanel(leftSpace, left, listener);
        putPanel(rightSpace, right, listener);
    }

    /**
     * Each call empties the side first, so a null panel simply leaves it blank.
     */
    private void putPanel(ViewGroup space, ActionBarPanel.Panel panel, ActionBarPanel.Panel.OnPanelItemClickListener listener) {
        space.removeAllViews();
        if (panel == null) {
            return;
        }
        // A View can have only one parent and addView throws if it already has one, so a panel
        // reused from another space or activity is detached first.
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panel.listener = listener;
        // Full height of the bar, only as wide as the panel's own items.
        space.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setWindowBackground(Drawable background) {
        getWindow().setBackgroundDrawable(background);
    }

    /** Lays the page out under a transparent status bar; the page pads its own title bar. */
    public void setStatusBarColor() {
        // Below API 21 nothing changes and the page keeps an opaque status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            // These flags draw the content under the status bar; getStatusHeight gives the padding
            // a page needs to stay clear of it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public int getStatusHeight() {
        // Looks up the platform's status bar dimension by name; an id of 0 means it was not found,
        // and the height is then reported as 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void showProgressDialog(boolean show) {
        showProgressDialog(show, false);
    }

    /**
     * One dialog is created lazily and reused, so the cancelable flag of the latest show call
     * wins.
     */
    public void showProgressDialog(boolean show, boolean cancelable) {
        if (!show) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int messageRes) {
        showToast(getString(messageRes));
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    /** True once the page is finishing or destroyed: late results are then dropped. */
    public boolean isPageDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public boolean isActivityAlive() {
        return !isPageDestroyed();
    }

    public void addActivityLifeCycleMonitor(OnResultListener fragment) {
        // ArrayList keeps duplicates: a fragment added twice is asked twice, and one remove takes
        // out only one copy.
        lifeCycleMonitors.add(fragment);
    }

    public void removeActivityLifeCycleMonitor(OnResultListener fragment) {
        lifeCycleMonitors.remove(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragments are asked in registration order, and the first one returning true stops the
        // rest and the activity's default handling, such as back.
        for (OnResultListener fragment : lifeCycleMonitors) {
            if (fragment.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity goes, so its window does not outlive the
        // activity.
        showProgressDialog(false);
        super.onDestroy();
    }
}
