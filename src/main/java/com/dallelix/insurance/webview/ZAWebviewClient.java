/*
 * Steers navigation and logs page events for the app's X5 web views. Phone, mail, WeChat and
 * Alipay links are handed to other apps through Intents instead of being loaded in the page. A
 * WeChat Pay H5 URL is reloaded once with a Referer header taken from the view's original URL.
 * Every resource request is logged and then passed on with no substitute response. When a page
 * finishes loading, the ZAWebView is asked to read its title and its state callback is notified.
 */
package com.dallelix.insurance.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.HashMap;
import java.util.Map;

public class ZAWebviewClient extends WebViewClient {
    private static final String TAG = ZAWebviewClient.class.getSimpleName();

    /**
     * Headers of the most recently intercepted request, for any resource. They are logged when
     * intercepted.
     */
    private Map header = null;

    /**
     * Payment URL last loaded by this client with an explicit Referer. Used on the UI thread only.
     */
    private String refererLoadedUrl = null;

    /**
     * Returning true means the web view does not load the URL itself. Each scheme branch returns
     * true even when no app could open the link, so the page never tries to load those schemes.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        if (url.startsWith("tel:")) {
            try {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        } else if (url.startsWith("weixin:")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        } else if (url.startsWith("mailto:")) {
            try {
                // SENDTO with the mailto URI as data opens a mail composer. The recipient is taken
                // from the URI.
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                view.getContext().startActivity(intent);

            } catch (Exception e) {
                // 处理跳转至相应 alipay Loading problem异常。
                e.printStackTrace();
            }
            return true;
        } else if (url.contains("wx.tenpay.com")) { // 微信h5支付
            // On the first visit to URL X, the marker is null: X is stored and loaded with a
            // Referer, and true is returned. If that load comes back through here with X, the
            // match clears the marker and returns false, so the view loads X instead of reloading
            // it in a loop. A different tenpay URL would then get its own Referer load.
            if (url.equals(refererLoadedUrl)) {
                refererLoadedUrl = null;
                return false;
            }
            // A fresh map is used, so no intercepted request's headers are changed.
            Map extraHeaders = new HashMap();
            // getOriginalUrl gives the URL the current page was first requested with, before any
            // redirects.
            extraHeaders.put("Referer", view.getOriginalUrl());
            refererLoadedUrl = url;
            view.loadUrl(url, extraHeaders);
            return true;
        }
        return false;
    }

    private boolean isImageType(String type) {
        String str = type.toLowerCase();
        if (str.equals("png") || str.equals("jpg") || str.equals("jpeg") || str.equals("gif")) {
            return true;
        }
        return false;
    }

    /**
     * Older URL-only callback. It logs the URL and shares the same handling as the request-based
     * overload.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        ZALog.d(TAG, "shouldInterceptRequest url = " + url);
        return handleLoadResource(view,url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Kept for logging.
        header = request.getRequestHeaders();
        // Logs the URL, the HTTP method and the headers serialized as JSON through the shared Gson
        // instance.
        Log.i(TAG, "shouldInterceptRequest" +
                "\turl=" + request.getUrl() +
                "\tmethod=" + request.getMethod() +
                "\theader=" + JsonUtils.gson.toJson(header));
        // Below API 21 an empty string is passed instead of the request URL. Either way
        // handleLoadResource returns null, so the web view fetches the resource itself.
        return handleLoadResource(view, Build.VERSION.SDK_INT >= 21 ? request.getUrl().toString() : "");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The elapsedRealtime timestamp pairs with the one logged in onPageStarted under the same
        // "pagetrace" tag. The difference between the two gives the page load time.
        ZALog.d("pagetrace", "on page finished = " + SystemClock.elapsedRealtime());

        super.onPageFinished(view, url);
        ZAWebView webView = (ZAWebView)view;
        if (view instanceof ZAWebView) {
            // Reads the page title once loading is done. Then the state callback, if one is set,
            // hears that loading finished.
            webView.tryToGetWebviewTitle();
        }

        ZAWebView.webviewStateCallback webviewStateCallback =((ZAWebView)view).getWebviewStateCallback();
        if (null != webviewStateCallback) {
            webviewStateCallback.pageLoadingFinish();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        ZALog.d("pagetrace", "onPageStarted = " + SystemClock.elapsedRealtime());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Errors are only logged, and the superclass is not called.
        Log.i(TAG, "onReceivedError" + "\nerrorCode:" + errorCode + "\ndescription:" + description + "\nfailingUrl = " + failingUrl);
    }

    /**
     * Returning null means no response is substituted for any request.
     */
    private WebResourceResponse handleLoadResource(WebView view, String url) {
        return null;
    }
}
