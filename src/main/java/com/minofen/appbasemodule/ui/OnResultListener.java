/*
 * Base fragment that borrows its host's UI: onAttach keeps the host when it is a
 * ModuleActivityBase, and every forwarding method does nothing while that reference is null. A
 * caller opening it for a result calls setResultCallback first, and the fragment later answers
 * with sendResult, which passes back the stored requestId. The flags isReady and visibleToUser
 * follow the view and hidden state, so onHiddenChanged and onTabSelected know whether to refresh
 * the action bar or reload data.
 */
package com.minofen.appbasemodule.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. The action bar, progress and toasts are the host
 * ModuleActivityBase's; a fragment opened for a result hands it back through its ResultCallback.
 */
public class OnResultListener extends Fragment {

    public interface ResultCallback {
        void onResult(int requestId, Bundle result);
    }

    /**
     * Null before onAttach, after onDetach, or when the host is another activity.
     */
    protected ModuleActivityBase baseActivity;
    /** Layout inflated by onCreateView (setContentLayout). */
    protected int layoutResId;
    /** True from onActivityCreated until the view is destroyed. */
    protected boolean isReady;
    /** False while the fragment is hidden. */
    protected boolean visibleToUser = true;

    /**
     * Defaults to 0 when setResultCallback was never called.
     */
    private int requestId;
    private ResultCallback resultCallback;

    public void setContentLayout(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** The Bundle, when given, becomes the arguments; sendResult answers requestId. */
    public void setResultCallback(int requestId, Bundle args, ResultCallback callback) {
        this.requestId = requestId;
        this.resultCallback = callback;
        if (args != null) {
            // setArguments throws once the fragment is active, so a call passing args must come
            // before the fragment is added.
            setArguments(args);
        }
    }

    protected void sendResult(Bundle result) {
        // Without a callback the result is dropped silently.
        if (resultCallback != null) {
            resultCallback.onResult(requestId, result);
        }
    }

    public String getFragmentTag() {
        // The class name, so two instances of one class share the same tag.
        return getClass().getName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ModuleActivityBase) {
            baseActivity = (ModuleActivityBase) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        baseActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutResId == 0) {
            // With no layout set, the base Fragment gives no view at all.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because the FragmentManager adds the view to the container itself.
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isReady = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isReady = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleToUser = !hidden;
        // Only unhiding triggers a refresh; hiding just clears the flag.
        if (!hidden) {
            onVisibleToUser();
        }
    }

    /** Shown again after being hidden: the page puts its action bar back. */
    public void onVisibleToUser() {
        refreshActionBar();
    }

    public void refreshActionBar() {
    }

    public void onFirstVisible() {
    }

    /** The host made this fragment its current tab. */
    public void onTabSelected() {
        visibleToUser = true;
        // Before the view is ready, selection only marks the tab visible, and no data is loaded.
        if (isReady) {
            refreshData();
        }
    }

    public void refreshData() {
    }

    public void onTaskAction(String action, Bundle param) {
    }

    /** Key events reach a fragment the host registered with addActivityLifeCycleMonitor. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public boolean isPageDestroyed() {
        // isAdded is checked first, so getActivity is not null when isFinishing is called.
        return !isAdded() || getActivity().isFinishing();
    }

    public void setTitle(int titleRes) {
        // getString needs the fragment attached and throws otherwise, unlike the null-checked
        // setTitle(String).
        setTitle(getString(titleRes));
    }

    public void setTitle(String title) {
        if (baseActivity != null) {
            baseActivity.setActionBarTitle(title);
        }
    }

    public void showActionBar(boolean show) {
        if (baseActivity != null) {
            baseActivity.showActionBar(show);
        }
    }

    public void setActionBarPanel(ActionBarPanel.Panel left, ActionBarPanel.Panel right,
                                  ActionBarPanel.Panel.OnPanelItemClickListener listener) {
        if (baseActivity != null) {
            baseActivity.setActionBarPanel(left, right, listener);
        }
    }

    public void showProgress(boolean show) {
        if (baseActivity != null) {
            baseActivity.showProgressDialog(show);
        }
    }

    public void showToast(String message) {
        if (baseActivity != null) {
            baseActivity.showToast(message);
        }
    }

    public void showToast(int messageRes) {
        if (baseActivity != null) {
            baseActivity.showToast(messageRes);
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public int getStatusBarHeight() {
        // 0 while detached, so padding a view with it is harmless then.
        return baseActivity == null ? 0 : baseActivity.getStatusHeight();
    }

    /** Dark: light status bar icons; otherwise dark icons on a light bar (API 23+). */
    public void setStatusBarDark(boolean dark) {
        if (getActivity() == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = getActivity().getWindow().getDecorView();
        // Reads the current flags and changes only the light bit, keeping flags such as
        // LAYOUT_FULLSCREEN set by setStatusBarColor.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
