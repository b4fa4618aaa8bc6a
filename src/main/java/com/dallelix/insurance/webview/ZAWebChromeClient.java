/*
 * Customizes the Tencent X5 browser's chrome callbacks for this app's web views. Loading progress
 * is forwarded to ZAWebView. A window opened by a page gets JavaScript enabled and loses the
 * object registered as "searchBoxJavaBridge_". File-chooser requests go to an optional
 * OnShowFileChooserListener, which must be set with setOnShowFileChooserListener before a page
 * asks to pick a file. Without a listener, the superclass defaults handle them. The JavaScript
 * alert, prompt and confirm callbacks simply defer to the superclass.
 */
package com.dallelix.insurance.webview;

import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * A browser window subcomponent class.
 */

public class ZAWebChromeClient extends WebChromeClient {
    /**
     * Stays null until setOnShowFileChooserListener is called. While it is null, both file-chooser
     * paths fall back to the superclass.
     */
    private OnShowFileChooserListener onShowFileChooserListener;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only ZAWebView instances show progress; any other WebView is ignored.
        if (view instanceof ZAWebView) {
            ZAWebView webview = (ZAWebView) view;
            webview.updateLoadingProgress(newProgress);
        }
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // This applies to the web view that asked for the new window. After the change, scripts
        // there can run, but can no longer reach an interface registered under that name.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    /**
     * Returning the superclass result keeps the default dialog behaviour. The prompt and confirm
     * overrides below do the same.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * Older single-file path: the listener receives the Uri callback and is responsible for
     * answering it.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Log.i("webview", "openFileChooser");
        if (this.onShowFileChooserListener != null) {
            onShowFileChooserListener.onOpenFileChooser(uploadMsg, acceptType, capture);
        } else {
            super.openFileChooser(uploadMsg, acceptType, capture);
        }
    }

    /**
     * Fills in a null capture value and funnels into the three-argument form.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.openFileChooser(uploadMsg, acceptType, null);
    }


    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.openFileChooser(uploadMsg, "*/*");
    }

    /**
     * Multi-file path. Returning true tells the web view the listener will deliver the chosen Uris
     * through filePathCallback, so the listener's result is passed straight back.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Log.i("webview", "onShowFileChooser");
        if (this.onShowFileChooserListener == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return this.onShowFileChooserListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public void setOnShowFileChooserListener(OnShowFileChooserListener onShowFileChooserListener) {
        this.onShowFileChooserListener = onShowFileChooserListener;
    }


    /**
     * Receives both chooser paths, so an implementation must handle the single-Uri and the
     * Uri-array callbacks.
     */
    public interface OnShowFileChooserListener {
        void onOpenFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }
}
