/*
 * Hosts a web page in a fragment and connects the page's requests to native screens, the action
 * bar, uploads and sharing. initViews wires up the web view, audio recorder and chrome client.
 * loadArguments then loads the URL and title from the fragment arguments, or from the activity
 * intent when there are none. Page calls arrive through webViewCallback, which either changes the
 * action bar directly or starts an activity with a request code. onActivityResult, the signature
 * listener, the search subscription and the share callbacks turn each outcome into JSON and send
 * it back through invokeDataResultJavaScriptMethod under a type name.
 */
package com.dallelix.insurance.modules.appmain.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dallelix.insurance.anysign.AnysignManager;
import com.dallelix.insurance.anysign.KeyWordRule;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.UrlResolver;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuAction;
import com.dallelix.insurance.modules.appmain.jsonbean.OCRBankCardData;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.modules.customercenter.jsonbean.AreaInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerDTO;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.folder.activity.PosterDetailActivity;
import com.dallelix.insurance.modules.mydata.activity.CommonOccActivity;
import com.dallelix.insurance.modules.proposal.activity.SearchActivity;
import com.dallelix.insurance.modules.proposal.event.ProposalEvent;
import com.dallelix.insurance.modules.usercenter.activity.IdCard.ScannedIdCardActivity;
import com.dallelix.insurance.modules.usercenter.activity.OCR.OCRLivenessActivity;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.util.ArticleNavigator;
import com.dallelix.insurance.util.BitmapCacheManager;
import com.dallelix.insurance.util.BitmapUtil2;
import com.dallelix.insurance.util.DtoConverter;
import com.dallelix.insurance.util.MenuJumper;
import com.dallelix.insurance.util.ResultSender;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.webview.ZAWebChromeClient;
import com.dallelix.insurance.webview.ZAWebView;
import com.dallelix.insurance.widget.HQAudioRecordView;
import com.dallelix.insurance.widget.HQAudioRecorderPlayer;
import com.dallelix.insurance.widget.SearchView;
import com.dallelix.insurance.widget.dialog.ShareDialog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.common.cache.CacheDirUtil;
import com.minofen.appbasemodule.datadictionary.HQDataDicManager;
import com.minofen.appbasemodule.datadictionary.datamodel.OccupationInfo;
import com.minofen.appbasemodule.image.ImageDownloader;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.ui.OnResultListener;
import com.minofen.appbasemodule.ui.address.AddressSelectFragment;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;
import com.minofen.appbasemodule.webview.LocalShareData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Implements the chrome client's file chooser listener. initViews registers this fragment on the
 * client, so the page's file inputs end up in launchFileChooser and are answered from
 * onActivityResult.
 */
public class WebViewFragment extends OnResultListener implements ZAWebChromeClient.OnShowFileChooserListener {

    protected ZAWebView webView;
    private HQAudioRecordView audioView;
    private View maskView;
    /**
     * Created lazily by goBackActivity. It decides what leaving means once handleBackPress has
     * declined the back press, which happens when there is no page script and no history left.
     */
    private OnBackPressedListener backListener;

    Handler handler = new Handler();
    /**
     * Default back item, built once in initViews. refreshActionBar always restores it, while
     * menuItem tracks whichever back item was applied last, including one set by the page.
     */
    private ZAWebView.MenuItemData backMenuItem;
    /**
     * The single click listener passed to every setActionBarPanel call. setBackItem and
     * setRightMenuItems only swap its left and right listeners, and setMaskVisible switches its
     * enabled flag.
     */
    private PanelClickDispatcher panelDispatcher = new PanelClickDispatcher();

    /**
     * Current action bar panels. Each setBackItem or setRightMenuItems call replaces one of them
     * and passes both to setActionBarPanel, so rebuilding one side keeps the other side's last
     * panel.
     */
    ActionBarPanel.Panel leftPanel;
    ActionBarPanel.Panel rightPanel;

    /**
     * Module service looked up under the "appmain" key in initViews. It serves the audio, image
     * and signature uploads and the bank card recognition request.
     */
    AppMainService appMainData;
    /**
     * Back item applied most recently. When its javascript is non-empty, handleBackPress lets the
     * page handle back presses by running that script.
     */
    ZAWebView.MenuItemData menuItem;

    /**
     * Event with no data, posted on the bus when the fragment is destroyed.
     */
    public static class EmptyEvent implements RxBus.BusEvent {
    }

    private SearchView searchView;
    /**
     * RxBus subscription waiting for a search result. There is at most one, because
     * listenSearchResult unsubscribes the previous one before subscribing again.
     */
    private Subscription subscription;

    public static interface OnBackPressedListener {

        public void onBackPressed();
    }

    /**
     * Default back behaviour used by goBackActivity: it finishes the activity it was built with,
     * and does nothing if that activity was null.
     */
    public static class ActivityBackPresser implements OnBackPressedListener {

        private Activity activity;

        public ActivityBackPresser(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onBackPressed() {
            Activity act = this.activity;
            if (act != null) {
                act.finish();
            }
        }

    }

    /**
     * Objects queued by addJsInterface, keyed by their JavaScript name, so a repeated name
     * replaces the earlier object. They are attached only inside initViews, so they must be added
     * before the view is ready.
     */
    Map<String, Object> jsInterfaces = new HashMap<String, Object>();

    /**
     * Read from the showclose argument in loadArguments. When true, setBackItem adds a close panel
     * on the right and initViews installs a page-finished logger.
     */
    boolean showClose = false;

    /**
     * Sets the layout, keeps the shared BitmapCacheManager used for mini-program shares, and
     * initialises the signing library with the app cache directory before any signing request can
     * arrive from the page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.webview_root_layout);

        ZALog.i("webview", "onCreate:" + this);
        shareHelper = BitmapCacheManager.getInstance(getContext());
        AnysignManager.init(CacheDirUtil.getCacheDirPath());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    /**
     * Called from both onViewCreated and onActivityCreated; the isReady flag and a non-null root
     * view decide whether a call does the wiring. Order matters here: JS interfaces are attached
     * before loadArguments loads the URL so the first page can use them, and loadArguments sets
     * showClose before setBackItem reads it.
     */
    private void initViews() {
        if (isReady) {
            if (getView() != null) {
                appMainData = (AppMainService) HQAppManager.getModuleDataControl("appmain");
                webView = (ZAWebView) getView().findViewById(R.id.webview);
                audioView = (HQAudioRecordView) getView().findViewById(R.id.audio_layout);
                maskView = getView().findViewById(R.id.mask);
                // The mask swallows taps through an empty click listener, so while it is shown
                // during recording the page underneath cannot be touched.
                maskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                audioView.init(getActivity());

                addJsInterfaces();
                loadArguments();
                // Starting a recording covers the page and blocks action bar clicks. Finishing
                // uncovers it and uploads the recorded file.
                audioView.setRecordListener(new HQAudioRecorderPlayer.RecordListener() {
                    @Override
                    public void onRecordStart() {
                        setMaskVisible(true);
                    }

                    @Override
                    public void onRecordFinish(String file) {
                        setMaskVisible(false);
                        uploadAudio(file);
                    }
                });

                // All page-to-native requests are delivered to webViewCallback below.
                webView.setWebViewShareCallback(webViewCallback);
                ZAWebChromeClient client = new ZAWebChromeClient();
                client.setOnShowFileChooserListener(this);
                webView.setWebChromeClient(client);

                // Remote debugging of page content is switched on only when the app is built
                // debuggable. It is set on both the ZAWebView class and the platform WebView.
                boolean debuggable = (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                ZAWebView.setWebContentsDebuggingEnabled(debuggable);
                WebView.setWebContentsDebuggingEnabled(debuggable);

                // Default back item, with no script, so back presses fall through to history and
                // then to leaving the activity.
                backMenuItem = new ZAWebView.MenuItemData();
                backMenuItem.title = "返回";
                setBackItem(backMenuItem);

                // With the close button enabled, the history index is logged after each page load.
                if (showClose) {
                    webView.setWebviewStateCallback(new ZAWebView.webviewStateCallback() {

                        @Override
                        public void pageLoadingFinish() {
                            ZALog.d("webview", "current page index = " + webView.copyBackForwardList().getCurrentIndex());
                        }
                    });
                }
            }
        }
    }

    /**
     * Fragment arguments take priority over the activity intent: when getArguments() is null, url,
     * webtype, showclose and webview_title all come from the intent instead. An empty URL loads
     * nothing, and an empty title falls back to the app name.
     */
    private void loadArguments() {
        if (isReady) {
            if (getView() != null) {
                showActionBar(true);

                Intent intent = getActivity().getIntent();
                Bundle bundle = getArguments();

                String url = "";
                if (bundle == null) {
                    url = intent.getStringExtra("url");
                } else {
                    url = bundle.getString("url");
                }
                webType = bundle == null ? intent.getStringExtra("webtype") : bundle.getString("webtype");

                showClose = bundle == null ? intent.getBooleanExtra("showclose", false) : bundle.getBoolean("showclose", false);
                if (!StringUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }

                String title = "";
                if (bundle == null) {
                    title = intent.getStringExtra("webview_title");
                } else {
                    title = bundle.getString("webview_title");
                }
                title = StringUtils.isEmpty(title) ? getResources().getString(R.string.app_name) : title;
                setTitle(title);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Rebuilds both panels from the default back item and the last accepted right menu list. Any
     * back item set by the page is replaced by the default here.
     */
    @Override
    public void refreshActionBar() {
        setBackItem(backMenuItem);
        setRightMenuItems(menuItems);
    }

    /**
     * Wraps the single recorded file path in a one-element list so it can reuse the image upload
     * call. The page then receives the first uploaded URL together with the recorder's duration.
     * On failure only a toast with the error message is shown and the page gets nothing.
     */
    private void uploadAudio(String path) {
        Observable.just(path)
                .toList()
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> strings) {
                        return createUploadObservable(strings);
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        setAudioUrl(s);
                    }

                    private void setAudioUrl(String url) {
                        webView.setAudioUploadResule(url, audioView.getDuration());
                    }
                });
    }

    /**
     * Showing the mask also disables the dispatcher, so back and menu clicks in the action bar are
     * ignored while recording. Hiding the mask enables them again.
     */
    private void setMaskVisible(boolean visible) {
        maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        panelDispatcher.enabled = !visible;
    }

    /**
     * Turns the callback-based uploadImages call into an Observable. Success requires code 0 and
     * non-empty result and param lists; only the first path is then resolved to a URL, emitted,
     * and the stream completes. Any other outcome emits an error, carrying errMessage when the
     * code is non-zero. LATEST backpressure keeps only the newest value if the consumer falls
     * behind.
     */
    private Observable<String> createUploadObservable(final List<String> paths) {
        return Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                uploadAndEmit(emitter);
            }

            private void uploadAndEmit(final Emitter<String> emitter) {
                appMainData.uploadImages(paths, new RequestCallback() {
                    @Override
                    public void onResult(int code, String errMessage, Object result, Object param) {
                        if (code == 0) {
                            //success
                            List<String> pathList = (List<String>) result;
                            List<String> urls = (List<String>) param;
                            if (pathList != null && pathList.size() > 0 && urls != null && urls.size() > 0) {
                                String path = UrlResolver.resolveUrl(pathList.get(0));
                                emitter.onNext(path);
                                emitter.onCompleted();
                            } else {
                                //failed
                                emitter.onError(new Exception("上传音频失败"));
                            }
                        } else {
                            //failed
                            emitter.onError(new Exception(errMessage));
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Registers every queued object under its key name. Objects added after this runs are not
     * attached.
     */
    private void addJsInterfaces() {
        for (String name : jsInterfaces.keySet()) {
            webView.addJavascriptInterface(jsInterfaces.get(name), name);
        }
    }

    /**
     * Builds a new left panel with the back icon and the item's title, and stores the item as
     * menuItem for handleBackPress. Does nothing while the fragment has no activity. The back
     * entry is the only left item, so a click at index 0 first lets handleBackPress try the page
     * script or history, and leaves the activity only when that returns false.
     */
    public void setBackItem(ZAWebView.MenuItemData item) {
        ZALog.e("jdoe", "hq fragment = setLeftActionBarPanel " + getActivity());
        if (getActivity() == null) {
            return;
        }
        showActionBar(true);

        leftPanel = new ActionBarPanel.Panel(getActivity(), ActionBarPanel.PanelType.LEFT);

        Drawable drawable = getResources().getDrawable(R.mipmap.icon_back);
        leftPanel.addItem(drawable, item.title);
        leftPanel.setItemVisible(0, true);
        leftPanel.setTag(item);

        menuItem = item;
        panelDispatcher.setLeftListener(new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View v, int which) {
                if (type == ActionBarPanel.PanelType.LEFT) {
                    if (type == ActionBarPanel.PanelType.LEFT) {
                        if (which == 0) {
                            if (!handleBackPress()) {//本级处理返回事件
                                goBackActivity();//退出activity
                            }
                        }
                    }
                }
            }
        });

        // With showclose set, a one-item close panel replaces rightPanel. Its click finishes the
        // activity directly, with no history or script handling.
        if (showClose) {
            rightPanel = new ActionBarPanel.Panel(getActivity(), ActionBarPanel.PanelType.RIGHT);
            rightPanel.addItem(null, "关闭");
            rightPanel.setItemVisible(0, true);

            panelDispatcher.setRightListener(new ActionBarPanel.Panel.OnPanelItemClickListener() {
                @Override
                public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View v, int which) {
                    if (type == ActionBarPanel.PanelType.RIGHT) {
                        if (which == 0) {
                            finishActivity();
                        }
                    }
                }
            });
        }
        // The current rightPanel is passed as well, so a menu built earlier by setRightMenuItems
        // survives a change of back item.
        setActionBarPanel(leftPanel, rightPanel, panelDispatcher);
    }

    /**
     * Only stores the object. It reaches the page only if this is called before initViews runs
     * addJsInterfaces.
     */
    public void addJsInterface(Object target, String interfaceName) {
        jsInterfaces.put(interfaceName, target);
    }

    /**
     * Does nothing until initViews has found the web view, so commands sent earlier are dropped.
     */
    public void notifyCommand(String command, String jsonData) {
        if (webView != null) {
            webView.notifyCommand2Web(command, jsonData);
        }
    }

    /**
     * Sends the reloadPageData command with an empty payload; what reloading means is left to the
     * page.
     */
    public void reloadPage() {
        notifyCommand("reloadPageData", "");
    }

    public void invokeJavaScript(String functionName, String jsonData) {
        if (webView != null) {
            webView.invokeJavaScriptMethod(functionName, jsonData);
        }
    }

    /**
     * Last list accepted by setRightMenuItems, kept with any null entries. The bridge methods edit
     * this same list in place and then render it again.
     */
    List<ZAWebView.MenuItemData> menuItems;

    /**
     * Null, empty or all-null input is ignored, which leaves the previous panel and menuItems
     * unchanged. The panel is built from the null-free copy with exactly one panel item per menu
     * item, so a click's which index maps straight back into tempList. Titles equal to the search
     * label or the HQ explanation label are shown as icons instead of text.
     */
    public void setRightMenuItems(List<ZAWebView.MenuItemData> items) {
        final List<ZAWebView.MenuItemData> tempList = filterNonNull(items);
        if (getActivity() == null || tempList == null || tempList.size() == 0) {
            return;
        } else {
            this.menuItems = items;
        }

        rightPanel = new ActionBarPanel.Panel(getActivity(), ActionBarPanel.PanelType.RIGHT);

        for (int i = 0; i < tempList.size(); i++) {
            final ZAWebView.MenuItemData item = tempList.get(i);
            if (!StringUtils.isEmpty(item.title) && item.title.trim().equals("搜索")) {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_me_bur_search);
                rightPanel.addItem(drawable, null);
            } else if (!StringUtils.isEmpty(item.title) && item.title.trim().equals("HQ说明")) {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_hq_detail);
                rightPanel.addItem(drawable, null);
            } else if (!StringUtils.isEmpty(item.type) && item.type.trim().equals("image")) {
                //base64数据。"base64,data
                if (item.title.startsWith("base64")) {
                    try {
                        String data = item.title.split(",")[1];
                        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        ZALog.d("webview", "width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                        rightPanel.addImageItem(bitmap, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        rightPanel.addItem(null, item.title);
                    }
                } else {
                    rightPanel.addItem(null, item.title);
                }
            } else {
                rightPanel.addItem(null, item.title);
            }
            // The index matches the item just added, because every branch above adds exactly one
            // panel item.
            rightPanel.setItemVisible(i, true);
        }

        // The share item runs its script if it has one. Otherwise its attached LocalShareData is
        // tagged with webType, the share result callback is registered and the share dialog opens;
        // missing data only shows a toast. Other items load their url only when they have no
        // script, and run their script otherwise.
        panelDispatcher.setRightListener(new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View v, int which) {
                final ZAWebView.MenuItemData item = tempList.get(which);
                if (!StringUtils.isEmpty(item.title) && item.title.equals("分享")) {
                    if (!StringUtils.isEmpty(item.javascript)) {
                        webView.invokeJavaScriptMethod(item.javascript, item.params);
                    } else {
                        LocalShareData dataTemp = (LocalShareData) item.attachData;
                        if (dataTemp == null) {
                            showToast("分享数据为空");
                            return;
                        } else {
                            dataTemp.shareType = webType;
                        }

                        startLocalShare(dataTemp);
                        ShareDialog dialog = new ShareDialog(getActivity(), dataTemp);
                        dialog.show();
                    }
                } else if (TextUtils.isEmpty(item.javascript) && !TextUtils.isEmpty(item.url)) {
                    webView.loadUrl(item.url);
                } else {
                    webView.invokeJavaScriptMethod(item.javascript, item.params);
                }
            }
        });
        setActionBarPanel(leftPanel, rightPanel, panelDispatcher);
    }

    /**
     * Copies the list without nulls, for example [a, null, b] becomes [a, b]. Returns null rather
     * than an empty list for null, empty or all-null input, which setRightMenuItems treats as
     * "ignore".
     */
    private List<ZAWebView.MenuItemData> filterNonNull(List<ZAWebView.MenuItemData> original) {
        if (original == null || original.size() == 0) {
            return null;
        }
        ArrayList<ZAWebView.MenuItemData> list = new ArrayList<>();
        for (ZAWebView.MenuItemData it : original) {
            if (it != null) {
                list.add(it);
            }
        }
        return list.size() == 0 ? null : list;
    }

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * Only back key down events are checked. If handleBackPress handled the press it is consumed
     * here; otherwise it goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (handleBackPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every back press first hides the audio panel and resets the recorder. The page's back script
     * comes next: when menuItem has javascript it runs with the item's params and the press counts
     * as handled. Otherwise, if the history index is above 0, cookies are synced for the current
     * entry's original URL and the web view goes back one page. Returns false at the first history
     * entry, which lets the caller leave the activity.
     */
    private boolean handleBackPress() {
        ZAWebView.MenuItemData item = menuItem;
        showAudioView(false);
        ZALog.e("webview", "processBackEvent tag = " + item);
        if (item != null) {
            ZALog.d("webview", "item = " + item.javascript);
            if (!StringUtils.isEmpty(item.javascript)) {
                webView.invokeJavaScriptMethod(item.javascript, item.params);
                return true;
            }
        }

        if (webView != null && webView.copyBackForwardList().getCurrentIndex() > 0 && webView.copyBackForwardList() != null && webView.copyBackForwardList().getCurrentItem() != null && webView.copyBackForwardList().getCurrentItem().getOriginalUrl() != null) {
            String originUrl = webView.copyBackForwardList().getCurrentItem().getOriginalUrl();
            webView.synCookies(getActivity(), originUrl);
            webView.goBack();
            return true;
        }
        return false;
    }

    private BitmapCacheManager shareHelper;
    /**
     * Logs a share result and forwards its message to the page as an appLocalShare result.
     */
    private ResultSender.ShareCallback shareCallback = new ResultSender.ShareCallback() {
        @Override
        public void onShareResult(int resultCode, String resultMsg) {
            ZALog.i("webview", "onShareResult\tresultCode:" + resultCode + "\tresultMsg:" + resultMsg);

            invokeShareResult(resultMsg);
        }
    };

    /**
     * Bridge that ZAWebView calls for page requests. Requests that need data from another screen
     * start an activity with a request code and let onActivityResult answer. The others act at
     * once on the action bar, the share state or the views.
     */
    ZAWebView.webViewJavaScriptCallback webViewCallback = new ZAWebView.webViewJavaScriptCallback() {
        @Override
        public void appLocalShare(LocalShareData data) {
            data.shareType = webType;

            startLocalShare(data);
            ShareDialog dialog = new ShareDialog(getActivity(), data);
            dialog.show();
        }

        @Override
        public void setAppLocalShareData(LocalShareData data) {
            ZALog.e("webview", "set app local share data = " + data.url);

            data.shareType = webType;
            ZAWebView.MenuItemData item = new ZAWebView.MenuItemData();
            item.title = "分享";
            item.attachData = data;

            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            for (int i = menuItems.size() - 1; i >= 0; i--) {
                if (menuItems.get(i) != null && menuItems.get(i).attachData instanceof LocalShareData) {
                    menuItems.remove(i);
                }
            }
            menuItems.add(item);
            setRightMenuItems(menuItems);
        }

        @Override
        public void setAppLocalShareMiniData(final LocalShareData data) {
            ZALog.e("webview", "set app local share data = " + data.url);

            startLocalShare(data);

            ImageDownloader.getInstance().downloadImage(0, data.imageUrl, null, new ImageDownloader.OnDownloadListener() {

                @Override
                public void onDownloaded(String url, boolean success, Bitmap bitmap, Object param) {
                    ZALog.d("download callback = " + success + " image = " + bitmap);
                    if (!success || bitmap == null) {
                        Toast.makeText(getContext(), "分享图片下载失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // Scales the thumbnail to a height of 100 while keeping its aspect ratio:
                        // a 300 by 200 image gives (int)(1.5 * 100) = 150 by 100.
                        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() / bitmap.getHeight() * 100), 100, true);
                        shareHelper.shareMiniProgram(data.webPageUrl, data.path, data.title, bitmap1, data.desc, 0);
                    }
                }
            });
        }

        @Override
        public void showAppLocalProgress(boolean visible) {
            baseActivity.showProgressDialog(visible);
        }

        @Override
        public void setWebviewTitle(String title) {
            setTitle(title);
        }

        // Skipped while the fragment is detached or has no base activity.
        @Override
        public void showActionBar(boolean visible) {
            if (getActivity() == null || baseActivity == null) {
                return;
            }
            baseActivity.showActionBar(visible);
        }

        @Override
        public void setWebviewMenuItems(ZAWebView.MenuItemData[] itemsArray) {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            menuItems.clear();
            for (ZAWebView.MenuItemData item : itemsArray) {
                menuItems.add(item);
            }
            setRightMenuItems(menuItems);
        }

        @Override
        public String getDicDataByType(String type) {
            return HQDataDicManager.instance.getTypeListAsJson(type);
        }

        @Override
        public void popUpAddressChooseView() {
            final OnResultListener selectAddress = new AddressSelectFragment();

            selectAddress.setResultCallback(1, null, new OnResultListener.ResultCallback() {
                @Override
                public void onResult(int requestCode, Bundle result) {
                    if (requestCode == 1) {
                        String province_name = result.getString("province");
                        String city_name = result.getString("city");
                        String district_name = result.getString("district");

                        String province_code = result.getString("provincee_code");
                        String city_code = result.getString("city_code");
                        String district_code = result.getString("district_code");

                        AreaInfo data = new AreaInfo();
                        data.province = province_code + ";" + province_name;
                        data.city = city_code + ";" + city_name;
                        data.district = district_code + ";" + district_name;

                        webView.setAreaChooseResult(data);
                        FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
                        transaction.remove(selectAddress);
                        transaction.commit();
                    }
                }
            });

            FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.activity_base, selectAddress, selectAddress.getFragmentTag());
            transaction.addToBackStack(selectAddress.getFragmentTag());
            transaction.commit();
        }

        @Override
        public void takeUserImage() {
            Intent intent = new Intent("com.dallelix.insurance.imageselect.all");
            intent.setPackage(baseActivity.getPackageName());
            startActivityForResult(intent, 101);
        }

        @Override
        public void takeUserImage(boolean crop, int width, int height) {
            Intent intent = new Intent("com.dallelix.insurance.imageselect.all");
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("crop", crop);
            intent.putExtra("crop_image_width", width);
            intent.putExtra("crop_image_height", height);
            startActivityForResult(intent, 101);
        }

        @Override
        public void takeUserImageMultiple(int max) {
            Intent intent = new Intent("com.dallelix.insurance.imageselect.all");
            intent.setPackage(baseActivity.getPackageName());
            intent.putExtra("image_max_count", Math.max(1, max));
            startActivityForResult(intent, 109);
        }

        @Override
        public void setActionBarBackItem(ZAWebView.MenuItemData data) {
            setBackItem(data);
        }

        @Override
        public void requestOccupationDicItem() {
            Intent intent = new Intent(getActivity(), CommonOccActivity.class);
            intent.putExtra("data_picker", true);
            startActivityForResult(intent, 100);
        }

        @Override
        public void requestScanBankCard() {
            Intent intent = new Intent("com.dallelix.insurance.imageselect.all");
            intent.setPackage(baseActivity.getPackageName());
            startActivityForResult(intent, 105);
        }

        @Override
        public void requestImportCustomerItem() {
            Intent intent = new Intent("com.dallelix.insurance.customer.picker");
            intent.setPackage(baseActivity.getPackageName());
            startActivityForResult(intent, 104);
        }

        @Override
        public void requestScanCertificateCard() {
            Intent intent = new Intent(getActivity(), ScannedIdCardActivity.class);
            startActivityForResult(intent, 106);
        }

        @Override
        public void studyArticleDetail(String url, String imageUrl, String title) {
            ZALog.i("webview", "url:" + url);

            ArticleNavigator.open(getActivity(), UrlResolver.resolveUrl(url), imageUrl, title, null);
        }

        @Override
        public void closeWebview(String behavior) {
            if (behavior.equals("1")) {
                MenuAction action = new MenuAction("MainTab", "{\"tabIndex\": 0, \"flags\": " + (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP) + "}");
                MenuJumper.jumpToNativePage(getContext(), action);
                finishActivity();
            } else if (behavior.equals("2")) {
                finishActivity();
            }
        }

        @Override
        public void showActionBarPanel(String panel, boolean visible) {
            if (panel.equals("1")) {
                if (leftPanel != null) {
                    leftPanel.setItemVisible(0, visible);
                }
            } else if (panel.equals("2")) {
                if (rightPanel != null) {
                    setRightPanelVisible(visible);
                }
            } else if (panel.equals("3")) {
                if (leftPanel != null) {
                    leftPanel.setItemVisible(0, visible);
                }
                setRightPanelVisible(visible);
            }
        }

        // Walks every item of the current right panel; when there is no panel the count is 0 and
        // nothing changes.
        private void setRightPanelVisible(boolean visible) {
            int count = rightPanel == null ? 0 : rightPanel.getCount();
            for (int i = 0; i < count; i++) {
                rightPanel.setItemVisible(i, visible);
            }
        }

        @Override
        public void requestCAGestureSignData(String name, String type, String jsonData) {
            ZALog.i("name:" + name + "\ttype:" + type + "\tparam:" + jsonData);
            signType = "";
            if (AnysignManager.RECOGNITION.equals(type)) {
                signType = AnysignManager.RECOGNITION;
                if (!hasFrontCamera()) {
                    showToast(R.string.liveness_without_front_camera_prompt);
                    AnysignManager.showSignature(getActivity(), name, type, null, new SignatureListener(type));
                    return;
                }
                Intent intent = new Intent(getContext(), OCRLivenessActivity.class);
                if (StringUtils.isEmpty(name)) {
                    showToast("姓名不能为空!");
                    return;
                }
                if (StringUtils.isEmpty(jsonData)) {
                    showToast("身份证不能为空!");
                    return;
                }
                KeyWordRule rule = JsonUtils.gson.fromJson(jsonData, KeyWordRule.class);

                if (rule == null || StringUtils.isEmpty(rule.getCertNo())) {
                    showToast("身份证不能为空!");
                    return;
                }
                intent.putExtra("face-only", false);
                intent.putExtra("username", name);
                intent.putExtra("iccardtype", "I");
                intent.putExtra("iccardnumber", rule.getCertNo());
                startActivityForResult(intent, 108);
            } else {
                KeyWordRule rule = JsonUtils.gson.fromJson(jsonData, KeyWordRule.class);
                if (rule == null) {
                    rule = new KeyWordRule();
                }

                AnysignManager.showSignature(getActivity(), name, type, rule, new SignatureListener(type));
            }
        }

        @Override
        public void openNewWindow(String url) {
            ActivityNavigator.INSTANCE.openWebPage(getContext(), url);
        }

        @Override
        public void requestLivenessVerify(String id, String name, String type) {
            ZALog.i("webview", "requestLivenessVerify cardnumber:" + id + "\tname:" + name + "\ttype:" + type);
            Intent intent = new Intent(getContext(), OCRLivenessActivity.class);
            intent.putExtra("iccardnumber", id);
            intent.putExtra("iccardtype", type);
            intent.putExtra("username", name);
            startActivityForResult(intent, 108);
        }

        @Override
        public void requestAudioRecording(boolean show) {
            toggleAudio(show, false);
        }

        @Override
        public void showPosterDetail(int position, List<ZAWebView.PosterInfo> list) {
            Log.i("webview", "showPosterDetail1:" + System.currentTimeMillis());
            capturePoster(2.0f);
            Intent intent = new Intent(getContext(), PosterDetailActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("images", (ArrayList<ZAWebView.PosterInfo>) list);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Log.i("webview", "showPosterDetail2:" + System.currentTimeMillis());
            startActivity(intent);
            Log.i("webview", "showPosterDetail3:" + System.currentTimeMillis());
        }

        @Override
        public void sendSms(String[] numbers, String body) {
            int count = numbers == null ? 0 : numbers.length;
            StringBuilder builder = new StringBuilder();
            builder.append("smsto:");

            for (int i = 0; i < count; i++) {
                if (i != 0) {
                    builder.append(";");
                }
                builder.append(numbers[i]);
            }

            try {
                Uri uri = Uri.parse(builder.toString());
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", body);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void openSearch(final String type, final String hint, String keyword) {
            final String extra = String.valueOf(WebViewFragment.this.hashCode());

            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("hint", hint);
            intent.putExtra("help", keyword);
            intent.putExtra("extra", extra);
            startActivity(intent);

            listenSearchResult(type, hint, extra);
        }

        @Override
        public void showSearchBox(final String type, final String hint) {
            showSearchView(type, hint, "");
        }

        @Override
        public void hideSearchBox(boolean hide) {
            if (searchView != null) {
                searchView.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.i("webview", "onActivityResult");
        if (requestCode == REQUEST_FILE_CHOOSER) {//pick file for file chooser
            handleFileChooserResult(resultCode, data);
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    // A null occupation sends nothing.
                    case 100: {//职业信息
                        OccupationInfo item = (OccupationInfo) data.getSerializableExtra("data");
                        if (item != null) {
                            String jsonResult = JsonUtils.gson.toJson(item);
                            ZALog.d("webview", "result = " + jsonResult);
                            ZAWebView.JsDataResult actionResult = new ZAWebView.JsDataResult();
                            actionResult.type = "requestOccupationDicItem";
                            actionResult.jsonData = jsonResult;
                            webView.invokeDataResultJavaScriptMethod(actionResult);
                        }
                    }
                    break;

                    // Uploads the picked files on the io scheduler and reduces the result list to
                    // its first entry, or to null when it is empty, for the single-result
                    // setImageUploadResult. The progress indicator is cleared on both completion
                    // and error.
                    case 101: {
                        ArrayList<String> files = data.getStringArrayListExtra("file");
                        showProgress(true);
                        Observable.just(files)
                                .subscribeOn(Schedulers.io())
                                .flatMap(new Func1<ArrayList<String>, Observable<List<ZAWebView.ImageUploadResult>>>() {
                                    @Override
                                    public Observable<List<ZAWebView.ImageUploadResult>> call(ArrayList<String> files) {
                                        return upload(files);
                                    }

                                    private Observable<List<ZAWebView.ImageUploadResult>> upload(ArrayList<String> files) {
                                        return appMainData.uploadImagesAsync(files);
                                    }
                                })
                                .map(new Func1<List<ZAWebView.ImageUploadResult>, ZAWebView.ImageUploadResult>() {
                                    @Override
                                    public ZAWebView.ImageUploadResult call(List<ZAWebView.ImageUploadResult> list) {
                                        return (list == null ? 0 : list.size()) > 0 ? list.get(0) : null;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ZAWebView.ImageUploadResult>() {
                                    @Override
                                    public void onCompleted() {
                                        showProgress(false);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        showProgress(false);
                                        showToast("图像上传失败，请检查网络是否良好！");
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(ZAWebView.ImageUploadResult result) {
                                        setUploadResult(result);
                                    }

                                    private void setUploadResult(ZAWebView.ImageUploadResult result) {
                                        webView.setImageUploadResult(result);
                                    }
                                });
                    }
                    break;

                    // Reports that a PDF was read: the page receives the returned url with isread
                    // set to "1" under the studyArticleDetail type.
                    case 20000: {//pdf file read event
                        ZALog.d("webview", "the reading response of pdf activity");
                        ZAWebView.PdfResItem resItem = new ZAWebView.PdfResItem();
                        resItem.url = data.getStringExtra("url");
                        resItem.isread = "1";
                        String jsonStr = JsonUtils.gson.toJson(resItem);
                        ZALog.d("webview", "result = " + jsonStr);
                        ZAWebView.JsDataResult result = new ZAWebView.JsDataResult();
                        result.type = "studyArticleDetail";
                        result.jsonData = jsonStr;
                        webView.invokeDataResultJavaScriptMethod(result);
                    }
                    break;

                    case 104: {
                        CustomerInfo customerInfo = (CustomerInfo) data.getSerializableExtra("data");
                        importCustomer(customerInfo);
                    }
                    break;

                    // Only the first picked file is used. Compression and the recognition request
                    // run on a new thread so the main thread does not wait for them.
                    case 105: {//扫描银行卡
                        ArrayList<String> files = data.getStringArrayListExtra("file");
                        if (files == null || files.isEmpty()) {
                            return;
                        }

                        final String path = files.get(0);
                        showProgress(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BitmapUtil2.getInstance().compressFileToLimit(path);
                                appMainData.recognizeBankCard(path, new RequestCallback() {
                                    @Override
                                    public boolean isCancelled() {
                                        return false;
                                    }

                                    @Override
                                    public void onResult(int errCode, String errMsg, Object data, Object originData) {
                                        showProgress(false);

                                        OCRBankCardData bankCardData = null;
                                        if (data != null) {
                                            bankCardData = (OCRBankCardData) data;
                                        }
                                        // Code -99 shows the service's own message. Any other
                                        // non-zero code, or a response whose rsp_code is not 0000,
                                        // shows a generic failure toast. A success with no data
                                        // sends nothing.
                                        if (errCode == -99) {
                                            showToast(errMsg);
                                            return;
                                        }

                                        if (errCode != 0 || (bankCardData != null && !bankCardData.getRsp_code().equals("0000"))) {
                                            showToast("OCR识别信息失败，请确保使用银行卡照片进行识别");
                                            return;
                                        }

                                        if (bankCardData == null) {
                                            return;
                                        }

                                        // serializeNulls makes null fields appear as explicit
                                        // nulls, so every key reaches the page.
                                        Gson gson = new GsonBuilder().serializeNulls().create();
                                        String jsonData = gson.toJson(bankCardData);
                                        ZAWebView.JsDataResult result = new ZAWebView.JsDataResult();
                                        result.type = "requestImportbankItem";
                                        result.jsonData = jsonData;
                                        webView.invokeDataResultJavaScriptMethod(result);
                                    }
                                });
                            }
                        }).start();
                    }
                    break;

                    // The scanned ID card is sent twice: first as requestScanCertificateCard, with
                    // custType blanked and the front and back image URLs copied from the scan,
                    // then through importCustomer as requestImportCustomerItem.
                    case 106: {
                        final CustomerInfo info = (CustomerInfo) data.getSerializableExtra("data");
                        if (info == null) {
                            return;
                        }
                        DtoConverter.toCustomerDTO(info).subscribe(new Subscriber<CustomerDTO>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(CustomerDTO customerDTO) {
                                sendCustomerDto(customerDTO);
                            }

                            private void sendCustomerDto(CustomerDTO customer) {
                                customer.custType = "";
                                customer.frontImgUrl = info.frontImgUrl;
                                customer.backImgUrl = info.backImgUrl;
                                String jsonData = JsonUtils.gson.toJson(customer);
                                ZAWebView.JsDataResult result = new ZAWebView.JsDataResult();
                                result.type = "requestScanCertificateCard";
                                result.jsonData = jsonData;
                                webView.invokeDataResultJavaScriptMethod(result);

                                importCustomer(info);
                            }
                        });
                    }
                    break;

                    // Resolves the three returned paths into URLs. The type and an
                    // IDRecognizeResult of "0" are added only when signType is "3". signType is
                    // cleared afterwards so the next result starts from an empty marker.
                    case 107: {
                        String signData = data.getStringExtra("ca_data");
                        String gestureImage = data.getStringExtra("ca_bitmap");
                        String captureImage = data.getStringExtra("ca_capture");
                        ZAWebView.CADataResult actionResult = new ZAWebView.CADataResult();
                        actionResult.gestureImage = UrlResolver.resolveUrl(gestureImage);
                        actionResult.signData = UrlResolver.resolveUrl(signData);
                        actionResult.captureImage = UrlResolver.resolveUrl(captureImage);
                        if (!StringUtils.isEmpty(signType) && signType.equals("3")) {
                            actionResult.type = signType;
                            actionResult.IDRecognizeResult = "0";
                        }
                        String jsonData = JsonUtils.gson.toJson(actionResult);
                        ZAWebView.JsDataResult result = new ZAWebView.JsDataResult();
                        result.type = "requestCAGestureSignData";
                        result.jsonData = jsonData;
                        webView.invokeDataResultJavaScriptMethod(result);
                        signType = "";
                    }
                    break;

                    case 108: {
                        // The single returned file goes to gestureImage for card type "3" or "I",
                        // to captureImage for type "2", and both stay empty for any other type.
                        // For example, type "I" with file f gives gestureImage resolveUrl(f) and
                        // an empty captureImage. IDRecognizeResult is "1" or "0" from the
                        // idrecognizeresult extra, but is set only when signType is "3".
                        String file = (String) data.getSerializableExtra("data");
                        String type = data.getStringExtra("iccardtype");
                        ZALog.i("webview", "cardType:" + type);
                        ZAWebView.CADataResult actionResult = new ZAWebView.CADataResult();
                        actionResult.gestureImage = ("3".equals(type) || "I".equals(type)) ? UrlResolver.resolveUrl(file) : "";
                        actionResult.signData = "";
                        actionResult.captureImage = "2".equals(type) ? UrlResolver.resolveUrl(file) : "";
                        boolean idRecognized = data.getBooleanExtra("idrecognizeresult", false);
                        if (!StringUtils.isEmpty(signType) && signType.equals("3")) {
                            actionResult.type = signType;
                            actionResult.IDRecognizeResult = idRecognized ? "1" : "0";
                        }
                        String jsonData = JsonUtils.gson.toJson(actionResult);
                        ZAWebView.JsDataResult result = new ZAWebView.JsDataResult();
                        result.type = "requestCAGestureSignData";
                        result.jsonData = jsonData;
                        webView.invokeDataResultJavaScriptMethod(result);
                        signType = "";
                    }
                    break;

                    // Unlike case 101, the whole upload result list is passed to the page.
                    case 109: {//多文件上传
                        ArrayList<String> files = data.getStringArrayListExtra("file");
                        showProgress(true);
                        Observable.just(files)
                                .subscribeOn(Schedulers.io())
                                .flatMap(new Func1<ArrayList<String>, Observable<List<ZAWebView.ImageUploadResult>>>() {
                                    @Override
                                    public Observable<List<ZAWebView.ImageUploadResult>> call(ArrayList<String> files) {
                                        return upload(files);
                                    }

                                    private Observable<List<ZAWebView.ImageUploadResult>> upload(ArrayList<String> files) {
                                        return appMainData.uploadImagesAsync(files);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<List<ZAWebView.ImageUploadResult>>() {
                                    @Override
                                    public void onCompleted() {
                                        showProgress(false);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        showProgress(false);
                                        showToast("图像上传失败，请检查网络是否良好！");
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(List<ZAWebView.ImageUploadResult> list) {
                                        setUploadResult(list);
                                    }

                                    private void setUploadResult(List<ZAWebView.ImageUploadResult> list) {
                                        webView.setImageUploadResult(list);
                                    }
                                });
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        Log.i("webview", "onPause");
        super.onPause();
        // Pauses the recorder or player whenever the fragment is paused.
        audioView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the recorder together with the view that owns it.
        audioView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("webview", "onResume");
    }

    /**
     * Replaces the callback registered with ResultSender on every share, so results go to the
     * latest share's data. Each result reaches the page as an appLocalShare data result, and is
     * also passed to data.callback when the share data names one.
     */
    private void startLocalShare(final LocalShareData data) {
        ResultSender.setShareCallback(new ResultSender.ShareCallback() {
            @Override
            public void onShareResult(int resultCode, String resultMsg) {
                ZALog.i("webview", "onShareResult\tresultCode:" + resultCode + "\tresultMsg:" + resultMsg);

                invokeShareResult(resultMsg);

                if (data != null && !TextUtils.isEmpty(data.callback)) {
                    invokeJavaScript(data.callback, resultMsg);
                }
            }
        });
    }

    /**
     * One-shot listener: any earlier subscription is dropped first. On the first matching
     * ProposalEvent it sends the keyword to the page, stops listening, and shows the inline search
     * box filled with that keyword so later searches happen in place.
     */
    private void listenSearchResult(final String type, final String hint, final String extra) {
        unsubscribeSearch();
        subscription = RxBus.getInstance().toObservable().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleBusEvent((RxBus.BusEvent) o);
            }

            private void handleBusEvent(RxBus.BusEvent event) {
                if (event != null && event instanceof ProposalEvent) {
                    if (type.equals(((ProposalEvent) event).type) && extra.equals(((ProposalEvent) event).extra)) {
                        sendSearchResult(((ProposalEvent) event).type, ((ProposalEvent) event).keyword);
                        unsubscribeSearch();
                        showSearchView(type, hint, ((ProposalEvent) event).keyword);
                    }
                }
            }
        });
    }

    /**
     * The overlay container is looked up in the activity, not in this fragment's view. The search
     * view is created once and reused. If it is attached to a different parent it is detached
     * first, then added to the overlay at full size. Type, hint and text are updated on every
     * call.
     */
    private void showSearchView(final String type, final String hint, String searchKeywords) {
        ViewGroup overlay = (ViewGroup) getActivity().findViewById(R.id.overlay_space);
        if (searchView == null) {
            searchView = new SearchView(getContext());
            searchView.setOnSearchListener(new SearchView.OnSearchListener() {
                @Override
                public void onSearch(String keywords) {
                    // An empty query only prompts with the hint. A non-empty one goes to the page
                    // and is saved to the search history for its type.
                    if (TextUtils.isEmpty(keywords)) {
                        showToast("请输入" + hint);
                    } else {
                        sendSearchResult(type, keywords);
                        searchView.saveHistory(type, keywords);
                    }
                }

                @Override
                public void onCancel() {
                    removeSearchView();
                    sendSearchResult(type, "");

                    searchView = null;
                }
            });
        }

        if (searchView.getParent() != null && searchView.getParent() != overlay) {
            removeSearchView();
        }

        if (searchView.getParent() == null) {
            overlay.addView(searchView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        searchView.setType(type);
        searchView.setHintText(hint);
        searchView.setSearchText(searchKeywords);
    }

    private void removeSearchView() {
        if (searchView != null && searchView.getParent() != null) {
            ((ViewGroup) searchView.getParent()).removeView(searchView);
        }
    }

    /**
     * Safe to call repeatedly or before any search has been started.
     */
    private void unsubscribeSearch() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Builds a JSON object with keyword and type, for example keyword abc with type t gives
     * {"keyword":"abc","type":"t"} in some key order, and sends it under the search type.
     */
    private void sendSearchResult(String type, String keywords) {
        ZAWebView.JsDataResult result = new ZAWebView.JsDataResult();
        result.type = "search";
        Map<String, Object> data = new HashMap<>();
        data.put("keyword", keywords);
        data.put("type", type);
        JSONObject object = new JSONObject(data);
        result.jsonData = object.toString();
        webView.invokeDataResultJavaScriptMethod(result);
    }

    /**
     * Nothing is sent without data or a type. Non-empty paths are queued in a fixed order,
     * signature, then signData, then imagePath, so their upload URLs can be matched back by
     * position.
     */
    private void sendSignResult(String type, AnysignManager.SignatureData data) {
        if (data == null || TextUtils.isEmpty(type)) {
            return;
        }
        ArrayList<String> files = new ArrayList<>();
        if (!TextUtils.isEmpty(data.signature)) {
            files.add(data.signature);
        }
        if (!TextUtils.isEmpty(data.signData)) {
            files.add(data.signData);
        }
        if (!TextUtils.isEmpty(data.imagePath)) {
            files.add(data.imagePath);
        }
        final ZAWebView.CADataResult actionResult = new ZAWebView.CADataResult();
        showProgress(true);
        // Uploads on the io scheduler, flattens the result list, takes each result's url (null for
        // a null result) and collects them back into one list for the main thread.
        Observable.just(files)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<ArrayList<String>, Observable<List<ZAWebView.ImageUploadResult>>>() {
                    @Override
                    public Observable<List<ZAWebView.ImageUploadResult>> call(ArrayList<String> files) {
                        return upload(files);
                    }

                    private Observable<List<ZAWebView.ImageUploadResult>> upload(ArrayList<String> files) {
                        return appMainData.uploadImagesAsync(files);
                    }
                })
                .map(new Func1<List<ZAWebView.ImageUploadResult>, ArrayList<ZAWebView.ImageUploadResult>>() {
                    @Override
                    public ArrayList<ZAWebView.ImageUploadResult> call(List<ZAWebView.ImageUploadResult> imageUploadResults) {
                        return (ArrayList<ZAWebView.ImageUploadResult>) imageUploadResults;
                    }
                })
                .flatMapIterable(new Func1<ArrayList<ZAWebView.ImageUploadResult>, Iterable<ZAWebView.ImageUploadResult>>() {
                    @Override
                    public Iterable<ZAWebView.ImageUploadResult> call(ArrayList<ZAWebView.ImageUploadResult> results) {
                        return results;
                    }
                })
                .map(new Func1<ZAWebView.ImageUploadResult, String>() {
                    @Override
                    public String call(ZAWebView.ImageUploadResult result) {
                        return result == null ? null : result.url;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showProgress(false);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<String> list) {
                        applyUrls(list);
                    }

                    // Maps URLs back by count. Three fill gestureImage, signData and captureImage
                    // in order. With two, the first is the signature image and the second is
                    // signData, unless signData was empty, in which case it is the captured image.
                    // A single URL is the capture image for the CAPTURE type and the signature
                    // image otherwise. Example: signature and imagePath present with signData
                    // empty gives two URLs, filling gestureImage then captureImage.
                    private void applyUrls(List<String> urls) {
                        if (urls.size() == 3) {
                            actionResult.gestureImage = UrlResolver.resolveUrl(urls.get(0));
                            actionResult.signData = UrlResolver.resolveUrl(urls.get(1));
                            actionResult.captureImage = UrlResolver.resolveUrl(urls.get(2));
                        } else if (urls.size() == 2) {
                            actionResult.gestureImage = UrlResolver.resolveUrl(urls.get(0));
                            if (TextUtils.isEmpty(data.signData)) {
                                actionResult.captureImage = UrlResolver.resolveUrl(urls.get(1));
                            } else {
                                actionResult.signData = UrlResolver.resolveUrl(urls.get(1));
                            }
                        } else if (urls.size() == 1 && !AnysignManager.CAPTURE.equals(type)) {
                            actionResult.gestureImage = UrlResolver.resolveUrl(urls.get(0));
                        } else if (urls.size() == 1 && AnysignManager.CAPTURE.equals(type)) {
                            actionResult.captureImage = UrlResolver.resolveUrl(urls.get(0));
                        }
                        // The requested type is always echoed back. For recognition it comes with
                        // an IDRecognizeResult of "0", because this path never ran ID recognition.
                        actionResult.type = type;
                        if (AnysignManager.RECOGNITION.equals(actionResult.type)) {
                            actionResult.IDRecognizeResult = "0";
                        }
                        String jsonData = JsonUtils.gson.toJson(actionResult);
                        ZAWebView.JsDataResult result = new ZAWebView.JsDataResult();
                        result.type = "requestCAGestureSignData";
                        result.jsonData = jsonData;
                        webView.invokeDataResultJavaScriptMethod(result);
                    }
                });
    }

    /**
     * Snapshots the activity's content view and opens PosterDetailActivity with the saved image as
     * background. The drawing cache is rebuilt and read on the main thread, then copied, because
     * the cache bitmap belongs to the view. Scaling and saving run on the computation scheduler.
     * Failures are only logged.
     */
    private void capturePoster(final float scaleValue) {
        Observable.just((View) getActivity().findViewById(android.R.id.content))
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<View, Bitmap>() {
                    @Override
                    public Bitmap call(View view) {
                        return captureView(view);
                    }

                    private Bitmap captureView(View view) {
                        view.destroyDrawingCache();
                        view.buildDrawingCache();

                        Bitmap cache = view.getDrawingCache();
                        return cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        return scaleBitmap(bitmap);
                    }

                    // Divides both sides by scaleValue and draws through a matching canvas scale:
                    // with 2.0, a 1080 by 1920 capture becomes 540 by 960. The full-size copy is
                    // recycled once it has been drawn.
                    private Bitmap scaleBitmap(Bitmap bitmap) {
                        if (bitmap == null) {
                            return bitmap;
                        }

                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        width = (int) (width / scaleValue);
                        height = (int) (height / scaleValue);
                        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap1);
                        canvas.scale(1.0f / scaleValue, 1.0f / scaleValue);
                        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
                        bitmap.recycle();

                        return bitmap1;
                    }
                })
                .map(new Func1<Bitmap, File>() {
                    @Override
                    public File call(Bitmap bitmap) {
                        return saveToFile(bitmap);
                    }

                    // Writes the scaled image to the DCIM folder and recycles it. A null bitmap or
                    // file means no detail screen is opened.
                    private File saveToFile(Bitmap bitmap) {
                        if (bitmap == null) {
                            return null;
                        }

                        File file = BitmapUtil2.saveToDcim(bitmap);
                        bitmap.recycle();

                        return file;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("webview", e.getMessage(), e);
                    }

                    @Override
                    public void onNext(File file) {
                        if (file != null) {
                            openPosterDetail(file);
                        }
                    }

                    private void openPosterDetail(File file) {
                        Intent intent = new Intent(getContext(), PosterDetailActivity.class);
                        intent.putExtra("background", true);
                        intent.putExtra("filePath", file.getPath());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                    }
                });
    }

    /**
     * Always hides the mask first, which also re-enables action bar clicks, then shows or hides
     * the recorder. Passing record as true also resets the recorder; back presses pass true and
     * page requests pass false.
     */
    private void toggleAudio(boolean show, boolean record) {
        Log.i("webview", "showAudo:" + show);
        setMaskVisible(false);
        audioView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (record) {
            audioView.reset();
        }
        Log.i("webview", "showAudio end");
    }

    private void showAudioView(boolean show) {
        toggleAudio(show, true);
    }

    /**
     * Copied onto every LocalShareData as shareType before sharing. loadArguments also assigns it
     * from the webtype argument, replacing any value set earlier through setWebType.
     */
    String webType = "";
    /**
     * Flow marker set by requestCAGestureSignData and read, then cleared, by result cases 107 and
     * 108.
     */
    private String signType;

    /**
     * Returns the index of the first front-facing camera, or -1 when there is none. For example,
     * with a back camera at 0 and a front camera at 1 it returns 1.
     */
    private int findFrontCameraId() {
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Checks by actually opening the front camera: any exception means false. A camera that opened
     * is released at once, since Camera holds the device until release is called.
     */
    private boolean hasFrontCamera() {
        Camera mCamera = null;

        try {
            int CameraId = findFrontCameraId();
            mCamera = Camera.open(CameraId);
        } catch (Exception e) {
            return false;
        }

        if (mCamera != null) {
            if (mCamera != null) {
                mCamera.release();
            }
            return true;
        }

        if (mCamera != null) {
            mCamera.release();
        }

        return false;
    }

    /**
     * An intent flagged with isPickItem carries a picked customer, which is sent to the page
     * through importCustomer.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZALog.i("webview", "onNewInent");
        if (intent != null && intent.getBooleanExtra("isPickItem", false)) {
            importCustomer((CustomerInfo) intent.getSerializableExtra("data"));
        }
    }

    /**
     * Wraps the share result message as an appLocalShare data result for the page.
     */
    private void invokeShareResult(String jsonData) {
        Log.i("webview", "invokeShareResult:" + jsonData);
        ZAWebView.JsDataResult result = new ZAWebView.JsDataResult();
        result.type = "appLocalShare";
        result.jsonData = jsonData;
        webView.invokeDataResultJavaScriptMethod(result);
    }

    /**
     * A null customer is ignored. Otherwise the DTO is serialised with explicit nulls and sent as
     * requestImportCustomerItem; conversion errors are only printed.
     */
    private void importCustomer(final CustomerInfo info) {
        if (info == null) {
            return;
        }
        DtoConverter.toCustomerDTO(info).subscribe(new Subscriber<CustomerDTO>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(CustomerDTO customerDTO) {
                sendCustomerDto(customerDTO);
            }

            private void sendCustomerDto(CustomerDTO customer) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                String jsonData = gson.toJson(customer);
                ZAWebView.JsDataResult result = new ZAWebView.JsDataResult();
                result.type = "requestImportCustomerItem";
                result.jsonData = jsonData;
                webView.invokeDataResultJavaScriptMethod(result);
            }
        });
    }

    public void setWebType(String webType) {
        this.webType = webType;
    }

    // Routes action bar clicks to the left or right listener; ignores clicks while disabled
    public static class PanelClickDispatcher implements ActionBarPanel.Panel.OnPanelItemClickListener {

        private ActionBarPanel.Panel.OnPanelItemClickListener leftListener;
        private ActionBarPanel.Panel.OnPanelItemClickListener rightListener;
        /**
         * Cleared by the fragment's setMaskVisible while recording. While false, every click is
         * dropped before routing.
         */
        private boolean enabled = true;

        /**
         * A left click with no left listener falls through to the right-side check, which does not
         * match LEFT, so it is dropped as well.
         */
        @Override
        public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View v, int which) {
            if (!enabled) {
                return;
            }

            if (type == ActionBarPanel.PanelType.LEFT) {
                if (leftListener != null) {
                    leftListener.onPanelItemClick(type, panel, v, which);
                    return;
                }
            }

            if (type == ActionBarPanel.PanelType.RIGHT) {
                if (rightListener != null) {
                    rightListener.onPanelItemClick(type, panel, v, which);
                }
            }
        }

        public void setLeftListener(ActionBarPanel.Panel.OnPanelItemClickListener l) {
            leftListener = l;
        }

        public void setRightListener(ActionBarPanel.Panel.OnPanelItemClickListener l) {
            rightListener = l;
        }
    }

    /**
     * Releases the signing library, ends any pending search subscription and posts an EmptyEvent
     * on the bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AnysignManager.destroy();
        unsubscribeSearch();
        RxBus.getInstance().post(new EmptyEvent());
    }


    /**
     * Falls back to finishing the current activity when no other back listener was set.
     */
    private void goBackActivity() {
        if (backListener == null) {
            backListener = new ActivityBackPresser(getActivity());
        }

        backListener.onBackPressed();
    }

    /**
     * Pending page file requests: a single-file callback and a multi-file callback. Each is
     * answered once in onActivityResult and cleared afterwards.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbacks;
    /**
     * Request code for the chooser, checked ahead of every other case in onActivityResult.
     */
    private static final int REQUEST_FILE_CHOOSER = 110;

    /**
     * The accept type and capture hints are not used; the same image picker opens as for any
     * chooser request.
     */
    @Override
    public void onOpenFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        this.fileCallback = callback;
        launchFileChooser();
    }

    /**
     * Returning true tells the web view that this fragment will deliver the chooser result. The
     * chooser params are not used.
     */
    @Override
    public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView view, final ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        this.fileCallbacks = callback;
        launchFileChooser();

        return true;
    }

    private void launchFileChooser() {
        Intent intent = new Intent("com.dallelix.insurance.imageselect.all");
        intent.setPackage(getContext().getPackageName());
        startActivityForResult(intent, REQUEST_FILE_CHOOSER);
    }

    /**
     * When both kinds are pending the multi-file callback is answered and the single one stays
     * pending. With neither pending the result is ignored.
     */
    private void handleFileChooserResult(int resultCode, Intent data) {
        if (fileCallback == null && fileCallbacks == null) {
            return;
        }

        if (fileCallbacks != null) {
            handleMultiFileResult(resultCode, data);
        } else if (fileCallback != null) {
            handleSingleFileResult(resultCode, data);
        }
    }

    /**
     * Only the first picked file is returned. A cancel, missing data or no file list gives null,
     * which still closes the page's request.
     */
    private void handleSingleFileResult(int resultCode, Intent data) {
        Uri uri = null;
        if (data != null && resultCode == Activity.RESULT_OK && data.getStringArrayListExtra("file") != null) {
            uri = Uri.fromFile(new File(data.getStringArrayListExtra("file").get(0)));
        }
        fileCallback.onReceiveValue(uri);
        fileCallback = null;
    }

    /**
     * Every picked path becomes a file Uri in the same order, for example two paths give a
     * two-element array. A cancel or an empty list answers null.
     */
    private void handleMultiFileResult(int resultCode, Intent data) {
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<String> files = data.getStringArrayListExtra("file");
            if (files != null && !files.isEmpty()) {
                uris = new Uri[files.size()];
                for (int i = 0; i < files.size(); i++) {
                    File file = new File(files.get(i));
                    uris[i] = Uri.fromFile(file);
                }
            }
        }
        fileCallbacks.onReceiveValue(uris);
        fileCallbacks = null;
    }

    /**
     * Remembers the requested type, so sendSignResult can map the uploaded files and tag the
     * result once the signature pad finishes.
     */
    private class SignatureListener implements AnysignManager.SignFinishListener {
        private String type;

        public SignatureListener(String type) {
            this.type = type;
        }

        @Override
        public void onSignatureFinish(AnysignManager.SignatureData data) {
            sendSignResult(type, data);
        }
    }
}
