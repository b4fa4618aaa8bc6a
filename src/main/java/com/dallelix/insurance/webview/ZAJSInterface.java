/*
 * Declares the native operations that a web page can call through a JavaScript bridge: page menus
 * and action bar, sharing, SMS, image capture, dictionary lookups, card scans, liveness checks and
 * window control. Every method is abstract and marked @JavascriptInterface, so a concrete subclass
 * supplies the behaviour, and scripts can reach only the annotated methods. Parameters arrive from
 * JavaScript as strings, booleans or ints. The class also holds a name for the bridge, fixed by
 * the constructor and read through getName.
 */
package com.dallelix.insurance.webview;

import android.webkit.JavascriptInterface;

public abstract class ZAJSInterface {

    /**
     * Takes the menu description as one JSON string, so the page passes structured data in a
     * single argument.
     */
    @JavascriptInterface
    public abstract void setWebViewMenu(String jsonStr);

    @JavascriptInterface
    public abstract void setWebViewMenus(String jsonStr);

    @JavascriptInterface
    public abstract void webappLog(String message);

    @JavascriptInterface
    public abstract void setAppLocalShareData(String filePath, String paperLink, String title, String notice, String mode, String desc);

    @JavascriptInterface
    public abstract void setActionBarBackItem(String item);

    @JavascriptInterface
    public abstract void appLocalShare(String filePath, String paperLink, String title, String notice, String mode, String desc);

    @JavascriptInterface
    public abstract void sendSms(String number, String content);

    @JavascriptInterface
    public abstract void popUpAddressChooseView();

    @JavascriptInterface
    public abstract void closeWebview(String params);

    @JavascriptInterface
    public abstract void setAppMinProgramShareData(String title, String introduction, String thumbUrl, String webUrl, String miniProgramPath, String paperID);
    /**
     * Boolean and int parameters such as this one are converted from the JavaScript values the
     * page passes.
     */
    @JavascriptInterface
    public abstract void showActionBar(boolean show);

    @JavascriptInterface
    public abstract void hideSearchBox(boolean isBackVisible);
    @JavascriptInterface
    public abstract void showSearchBox(String placeholder, String searchType);

    @JavascriptInterface
    public abstract void showAppLocalProgress(boolean show);

    @JavascriptInterface
    public abstract void studyArticleDetail(String url, String davinciId, String paperInfo);

    @JavascriptInterface
    public abstract void showPosterDetail(String url, int counterId);

    /**
     * This method and getDicItemByValue are the only bridge calls that return a value, so the
     * calling script gets the String back directly. The other calls return nothing.
     */
    @JavascriptInterface
    public abstract String  getDicDataByType(String code);

    @JavascriptInterface
    public abstract String getDicItemByValue(String code, String value);

    @JavascriptInterface
    public abstract void onJSInvokeResult(String method, String paramsStr);

    @JavascriptInterface
    public abstract void requestOccupationDicItem();

    @JavascriptInterface
    public abstract void showActionBarPanel(String name, boolean isVisible);

    @JavascriptInterface
    public abstract void takeUserImage();

    /**
     * Overloads the no-argument takeUserImage above, and the two differ in argument count.
     */
    @JavascriptInterface
    public abstract void takeUserImage(boolean isPortrait, int left, int top);

    @JavascriptInterface
    public abstract void takeUserImageMultiple(int maxNum);

    @JavascriptInterface
    public abstract void requestImportCustomerItem();

    @JavascriptInterface
    public abstract void openNewWindow(String url);

    @JavascriptInterface
    public abstract void openSearch(String content, String type,String showLoading);

    @JavascriptInterface
    public abstract void requestCAGestureSignData( String pinAction,String cbMethod,String  reqPcode);

    @JavascriptInterface
    public abstract void requestLivenessVerify (String taskId,String cbMethod,String cbObj);

    @JavascriptInterface
    public abstract void requestAudioRecording (boolean allowRecording);

    @JavascriptInterface
    public abstract void requestScanCertificateCard ();

    @JavascriptInterface
    public abstract void requestScanBankCard ();


    /**
     * Package-private, so other classes in this package can read or reassign it directly,
     * bypassing getName.
     */
    String name;

    public String getName() {
        return name;
    }

    /**
     * Every instance starts with the same fixed name, and no setter is shown.
     */
    public ZAJSInterface() {
        name = "HQAppJSInterface";
    }
}
