/*
 * Hosts web pages and links them to the native screen in both directions. Page calls enter through
 * the JSInterface bridge object, which parses their JSON or string arguments on the calling thread
 * and posts each call to the host's webViewJavaScriptCallback on the main looper. The two
 * dictionary lookups are different: they return their answer to the page directly. Native answers
 * flow the other way: the result setters wrap data in a JsDataResult and pass it through
 * invokeDataResultJavaScriptMethod to callJs, which builds a script text and evaluates it on the
 * main thread. The view also draws its own loading bar from the progress field and copies the
 * user's token into a cookie.
 */
package com.dallelix.insurance.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.CookieManager;

import com.dallelix.insurance.modules.customercenter.jsonbean.AreaInfo;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.google.gson.JsonObject;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;
import com.minofen.appbasemodule.webview.LocalShareData;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's web view: script on, ZAWebviewClient, and the "HQAppJSInterface" bridge. The bridge
 * hands each page call to the host's webViewJavaScriptCallback on the main thread; the host's
 * replies go back to the page as JS calls (see callJs).
 */
public class ZAWebView extends WebView {

    /**
     * Receives every page call that needs the app. While it is null, such calls are dropped and
     * getDicDataByType returns an empty string.
     */
    private webViewJavaScriptCallback jsCallback;
    private webviewStateCallback stateCallback;
    /**
     * Percent loaded. 100, the start value, means no bar is drawn.
     */
    private int progress = 100;
    private final Paint progressPaint = new Paint();
    /**
     * Bound to the main looper, so work posted from the bridge thread or from callJs runs on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ZAWebView(Context context) {
        super(context);
        init();
    }

    public ZAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new ZAWebviewClient());
        JSInterface jsInterface = new JSInterface();
        // The page reaches the bridge under whatever name getName returns.
        addJavascriptInterface(jsInterface, jsInterface.getName());
        progressPaint.setColor(Color.rgb(0x2f, 0x8a, 0xf5));
    }

    public void setWebViewShareCallback(webViewJavaScriptCallback callback) {
        jsCallback = callback;
    }

    public webviewStateCallback getWebviewStateCallback() {
        return stateCallback;
    }

    public void setWebviewStateCallback(webviewStateCallback callback) {
        stateCallback = callback;
    }

    // A thin bar over the top edge while a page loads
    public void updateLoadingProgress(int newProgress) {
        // Values of 100 or more hide the bar. invalidate makes onDraw repaint with the new width.
        progress = newProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 100) {
            // 3dp in pixels, e.g. 9px at density 3.
            float height = 3 * getResources().getDisplayMetrics().density;
            // Offsetting by the scroll position keeps the bar at the top of the visible area
            // rather than at the top of the page. The width scales with progress, e.g. a view
            // 1080px wide at 40 gives a bar 432px long.
            canvas.drawRect(getScrollX(), getScrollY(), getScrollX() + getWidth() * progress / 100f, getScrollY() + height, progressPaint);
        }
    }

    // The page's own title, when it has one, becomes the bar title
    public void tryToGetWebviewTitle() {
        String title = getTitle();
        // Titles that look like an address, because they start with http or equal the current URL,
        // are not passed on. Without a host nothing happens.
        if (jsCallback != null && !StringUtils.isEmpty(title) && !title.startsWith("http") && !title.equals(getUrl())) {
            jsCallback.setWebviewTitle(title);
        }
    }

    // Hands the login token to the page's requests as a cookie
    public void synCookies(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String token = UserProfile.get().getUserToken();
        // With no token no cookie is written, but flush still runs.
        if (!StringUtils.isEmpty(token)) {
            // Only the bare token=value pair is set, for url.
            cookieManager.setCookie(url, "token=" + token);
        }
        // flush persists the cookie store at once.
        cookieManager.flush();
    }

    public void invokeJavaScriptMethod(String method, String jsonData) {
        // Empty jsonData calls method() with no arguments. Otherwise the JSON text goes in as one
        // quoted string, e.g. ("f", {"a":1}) runs f("{\"a\":1}"), so the page must parse it.
        if (StringUtils.isEmpty(jsonData)) {
            callJs(method);
        } else {
            callJs(method, jsonData);
        }
    }

    // The page's onDataResult('{"type":…,"jsonData":…}') gets every result of a bridge call
    public void invokeDataResultJavaScriptMethod(JsDataResult result) {
        // Worked example: setAudioUploadResule("u", 5) gives
        // {"type":"requestAudioRecording","jsonData":"{\"url\":\"u\",\"duration\":5}"}, which
        // callJs then quotes once more as the single argument.
        callJs("onDataResult", JsonUtils.gson.toJson(result));
    }

    public void notifyCommand2Web(String command, String jsonData) {
        // Runs notifyCommand with two string arguments. A null jsonData reaches the page as an
        // empty string.
        callJs("notifyCommand", command, jsonData);
    }

    /**
     * Answers takeUserImage with the one result's url and local path.
     */
    public void setImageUploadResult(ImageUploadResult result) {
        sendResult("takeUserImage", result);
    }

    /**
     * Answers takeUserImageMultiple. jsonData is then a JSON array of results, in list order.
     */
    public void setImageUploadResult(List<ImageUploadResult> results) {
        sendResult("takeUserImageMultiple", results);
    }

    /**
     * Answers requestAudioRecording with {"url":…,"duration":…}. duration is passed on as given.
     */
    public void setAudioUploadResule(String url, int duration) {
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        data.addProperty("duration", duration);
        sendResult("requestAudioRecording", data);
    }

    public void setAreaChooseResult(AreaInfo area) {
        sendResult("popUpAddressChooseView", area);
    }

    /**
     * Shared by the result setters. type names the bridge call being answered. data is serialised
     * on its own before the whole result is serialised again, so jsonData reaches the page as a
     * string of JSON.
     */
    private void sendResult(String type, Object data) {
        JsDataResult result = new JsDataResult();
        result.type = type;
        result.jsonData = JsonUtils.gson.toJson(data);
        invokeDataResultJavaScriptMethod(result);
    }

    // Calls method('arg', …) in the page on the main thread; each argument goes as a JS string
    private void callJs(String method, String... args) {
        // A null or empty method name makes no call at all.
        if (StringUtils.isEmpty(method)) {
            return;
        }
        StringBuilder script = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            // JSONObject.quote wraps each argument in double quotes and escapes quotes,
            // backslashes and control characters, so each argument stays one string literal. A
            // null argument becomes an empty string, e.g. notifyCommand with ("cmd", null) runs
            // notifyCommand("cmd","").
            script.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i] == null ? "" : args[i]));
        }
        final String js = script.append(')').toString();
        ZALog.d("webview", "callJs " + js);
        // Posting lets callJs be used from any thread. The script's return value is ignored.
        mainHandler.post(() -> evaluateJavascript(js, null));
    }

    // Page calls arrive on the bridge thread; the host runs them on the main thread
    private class JSInterface extends ZAJSInterface {

        /**
         * The host is checked when the call is posted. A page call made while no host is set is
         * dropped, and the page gets no reply.
         */
        private void run(Runnable call) {
            if (jsCallback != null) {
                mainHandler.post(call);
            }
        }

        @Override
        public void setWebViewMenu(String jsonStr) {
            // Parsing happens here on the bridge thread, before the host check. The single item is
            // wrapped into a one-element array, so the host has one method for both menu calls.
            MenuItemData item = JsonUtils.gson.fromJson(jsonStr, MenuItemData.class);
            run(() -> jsCallback.setWebviewMenuItems(new MenuItemData[]{item}));
        }

        @Override
        public void setWebViewMenus(String jsonStr) {
            MenuItemData[] items = JsonUtils.gson.fromJson(jsonStr, MenuItemData[].class);
            // A null parse becomes an empty array, so the host is not handed null for this call.
            run(() -> jsCallback.setWebviewMenuItems(items == null ? new MenuItemData[0] : items));
        }

        @Override
        public void webappLog(String message) {
            ZALog.d("webapp", message);
        }

        @Override
        public void setAppLocalShareData(String filePath, String paperLink, String title, String notice, String mode, String desc) {
            LocalShareData data = shareData(filePath, paperLink, title, notice, mode, desc);
            run(() -> jsCallback.setAppLocalShareData(data));
        }

        @Override
        public void setActionBarBackItem(String item) {
            MenuItemData data = JsonUtils.gson.fromJson(item, MenuItemData.class);
            // A missing item becomes a blank MenuItemData rather than null.
            run(() -> jsCallback.setActionBarBackItem(data == null ? new MenuItemData() : data));
        }

        @Override
        public void appLocalShare(String filePath, String paperLink, String title, String notice, String mode, String desc) {
            LocalShareData data = shareData(filePath, paperLink, title, notice, mode, desc);
            run(() -> jsCallback.appLocalShare(data));
        }

        // filePath is the thumbnail, paperLink the shared page, notice the JS told the result, mode the targets
        private LocalShareData shareData(String filePath, String paperLink, String title, String notice, String mode, String desc) {
            LocalShareData data = new LocalShareData();
            data.imageUrl = filePath;
            data.url = paperLink;
            data.title = title;
            data.callback = notice;
            // An empty mode is stored as null.
            data.typeSet = StringUtils.isEmpty(mode) ? null : mode;
            data.desc = desc;
            return data;
        }

        @Override
        public void sendSms(String number, String content) {
            // Numbers may be separated by commas or semicolons and are not trimmed. E.g.
            // "111,222;333" gives three entries, and "1, 2" gives "1" and " 2". An empty string
            // gives no numbers.
            String[] numbers = StringUtils.isEmpty(number) ? new String[0] : number.split("[,;]");
            run(() -> jsCallback.sendSms(numbers, content));
        }

        @Override
        public void popUpAddressChooseView() {
            run(() -> jsCallback.popUpAddressChooseView());
        }

        @Override
        public void closeWebview(String params) {
            // String.valueOf turns a null params into the text "null", so the host always gets a
            // non-null string. The same holds for showActionBarPanel's name.
            run(() -> jsCallback.closeWebview(String.valueOf(params)));
        }

        @Override
        public void setAppMinProgramShareData(String title, String introduction, String thumbUrl, String webUrl, String miniProgramPath, String paperID) {
            // Only the mini-program fields are filled: introduction becomes desc, thumbUrl becomes
            // imageUrl, webUrl becomes webPageUrl and miniProgramPath becomes path. callback and
            // typeSet stay unset.
            LocalShareData data = new LocalShareData();
            data.title = title;
            data.desc = introduction;
            data.imageUrl = thumbUrl;
            data.webPageUrl = webUrl;
            data.path = miniProgramPath;
            run(() -> jsCallback.setAppLocalShareMiniData(data));
        }

        @Override
        public void showActionBar(boolean show) {
            run(() -> jsCallback.showActionBar(show));
        }

        @Override
        public void hideSearchBox(boolean isBackVisible) {
            run(() -> jsCallback.hideSearchBox(isBackVisible));
        }

        @Override
        public void showSearchBox(String placeholder, String searchType) {
            // The arguments are swapped to match the host's (type, hint) order.
            run(() -> jsCallback.showSearchBox(searchType, placeholder));
        }

        @Override
        public void showAppLocalProgress(boolean show) {
            run(() -> jsCallback.showAppLocalProgress(show));
        }

        @Override
        public void studyArticleDetail(String url, String davinciId, String paperInfo) {
            run(() -> jsCallback.studyArticleDetail(url, davinciId, paperInfo));
        }

        // url is the JSON array of posters, counterId the one shown first
        @Override
        public void showPosterDetail(String url, int counterId) {
            PosterInfo[] posters = JsonUtils.gson.fromJson(url, PosterInfo[].class);
            // A null parse gives an empty list. Otherwise the array is copied into a new
            // ArrayList, so the host gets a list it can resize rather than the fixed-size view
            // that Arrays.asList returns.
            run(() -> jsCallback.showPosterDetail(counterId, posters == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(posters))));
        }

        @Override
        public String getDicDataByType(String code) {
            // Unlike the other bridge calls, this one returns its result straight to the page. The
            // host method therefore runs on the bridge thread, not the main thread. With no host
            // the page gets an empty string.
            return jsCallback == null ? "" : jsCallback.getDicDataByType(code);
        }

        // The entry of dictionary type code whose text is value, as JSON ("null" when none)
        @Override
        public String getDicItemByValue(String code, String value) {
            // Reads the shared HQDataDictList directly, so it answers even with no host. getKey
            // takes value before code.
            return JsonUtils.gson.toJson(HQDataDictList.instance.getKey(value, code));
        }

        // The page's answer to a call made into it; nothing waits for one
        @Override
        public void onJSInvokeResult(String method, String paramsStr) {
            ZALog.d("webview", "onJSInvokeResult " + method + ":" + paramsStr);
        }

        @Override
        public void requestOccupationDicItem() {
            run(() -> jsCallback.requestOccupationDicItem());
        }

        @Override
        public void showActionBarPanel(String name, boolean isVisible) {
            run(() -> jsCallback.showActionBarPanel(String.valueOf(name), isVisible));
        }

        @Override
        public void takeUserImage() {
            run(() -> jsCallback.takeUserImage());
        }

        @Override
        public void takeUserImage(boolean isPortrait, int left, int top) {
            run(() -> jsCallback.takeUserImage(isPortrait, left, top));
        }

        @Override
        public void takeUserImageMultiple(int maxNum) {
            run(() -> jsCallback.takeUserImageMultiple(maxNum));
        }

        @Override
        public void requestImportCustomerItem() {
            run(() -> jsCallback.requestImportCustomerItem());
        }

        @Override
        public void openNewWindow(String url) {
            run(() -> jsCallback.openNewWindow(url));
        }

        // content is the box's hint, showLoading the help text under it
        @Override
        public void openSearch(String content, String type, String showLoading) {
            // Reordered to the host's (type, hint, keyword) order, so content goes in as the
            // second argument.
            run(() -> jsCallback.openSearch(type, content, showLoading));
        }

        @Override
        public void requestCAGestureSignData(String pinAction, String cbMethod, String reqPcode) {
            run(() -> jsCallback.requestCAGestureSignData(pinAction, cbMethod, reqPcode));
        }

        @Override
        public void requestLivenessVerify(String taskId, String cbMethod, String cbObj) {
            run(() -> jsCallback.requestLivenessVerify(taskId, cbMethod, cbObj));
        }

        @Override
        public void requestAudioRecording(boolean allowRecording) {
            run(() -> jsCallback.requestAudioRecording(allowRecording));
        }

        @Override
        public void requestScanCertificateCard() {
            run(() -> jsCallback.requestScanCertificateCard());
        }

        @Override
        public void requestScanBankCard() {
            run(() -> jsCallback.requestScanBankCard());
        }
    }

    // What the page asks of its host (WebViewFragment)
    public interface webViewJavaScriptCallback {
        void appLocalShare(LocalShareData data);

        void setAppLocalShareData(LocalShareData data);

        void setAppLocalShareMiniData(LocalShareData data);

        void showAppLocalProgress(boolean visible);

        void setWebviewTitle(String title);

        void showActionBar(boolean visible);

        void setWebviewMenuItems(MenuItemData[] items);

        /**
         * The one host method with a return value. It is called on the bridge thread, and its
         * string goes back to the page unchanged.
         */
        String getDicDataByType(String type);

        void popUpAddressChooseView();

        void takeUserImage();

        void takeUserImage(boolean crop, int width, int height);

        void takeUserImageMultiple(int max);

        void setActionBarBackItem(MenuItemData data);

        void requestOccupationDicItem();

        void requestScanBankCard();

        void requestImportCustomerItem();

        void requestScanCertificateCard();

        void studyArticleDetail(String url, String imageUrl, String title);

        void closeWebview(String behavior);

        void showActionBarPanel(String panel, boolean visible);

        void requestCAGestureSignData(String name, String type, String jsonData);

        void openNewWindow(String url);

        void requestLivenessVerify(String id, String name, String type);

        void requestAudioRecording(boolean show);

        void showPosterDetail(int position, List<PosterInfo> list);

        void sendSms(String[] numbers, String body);

        void openSearch(String type, String hint, String keyword);

        void showSearchBox(String type, String hint);

        void hideSearchBox(boolean hide);
    }

    /**
     * ZAWebView only stores this callback and returns it from getWebviewStateCallback. It never
     * calls pageLoadingFinish itself.
     */
    public interface webviewStateCallback {
        void pageLoadingFinish();
    }

    // A bar item the page sets: a click runs javascript(params), else loads url
    public static class MenuItemData {
        public String title;
        public String type;
        public String javascript;
        public String params;
        public String url;
        /**
         * transient, so JSON mapping skips it in both directions: a page cannot set it and it
         * never appears in JSON.
         */
        public transient Object attachData;
    }

    /**
     * Body of every onDataResult call. type names the bridge call being answered, and jsonData
     * holds that answer already serialised as JSON text.
     */
    public static class JsDataResult {
        public String type;
        public String jsonData;
    }

    public static class CADataResult {
        public String gestureImage;
        public String signData;
        public String captureImage;
        public String type;
        public String IDRecognizeResult;
    }

    public static class PdfResItem {
        public String url;
        public String isread;
    }

    public static class ImageUploadResult implements Serializable {
        public String url;
        public String local;
    }

    public static class PosterInfo implements Serializable {
        public String url;
        public String type;
        public String subType;
        public String adId;
    }
}
