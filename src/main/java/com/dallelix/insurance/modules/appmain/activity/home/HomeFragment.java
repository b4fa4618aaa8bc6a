/*
 * Drives an insurance app's home screen: it loads a banner and a product grid, auto-scrolls the
 * banner, and routes quick-entry codes to screens or web pages. Work is driven by message codes
 * sent to a HomeHandler. Codes 9 and 7 start the banner and grid requests. Their callbacks store a
 * changed reply and send 2 or 3, which rebuild the lists on the main thread and hand them to the
 * adapters. A background executor advances currentPosition and sends 16 to move the banner.
 * onViewCreated must create the handler in initViews before refreshData or onResume send anything
 * to it.
 */
package com.dallelix.insurance.modules.appmain.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.appmain.activity.adapter.BannerPagerAdapter;
import com.dallelix.insurance.modules.appmain.activity.adapter.HomeEntryPagerAdapter;
import com.dallelix.insurance.modules.appmain.activity.adapter.ProductListAdapter;
import com.dallelix.insurance.modules.appmain.jsonbean.ProductInfo;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.modules.product.entry.Product;
import com.dallelix.insurance.modules.proposal.activity.ProposalListActivity;
import com.dallelix.insurance.modules.taskcenter.activity.TaskMainActivity;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskItemData;
import com.dallelix.insurance.modules.taskcenter.control.TaskCenterDataControl;
import com.dallelix.insurance.modules.usercenter.data.UserDataControl;
import com.dallelix.insurance.modules.worklog.WorkLogModule;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.widget.BannerViewPager;
import com.dallelix.insurance.widget.BannerViewPagerIndicator;
import com.dallelix.insurance.widget.HomeScrollView;
import com.dallelix.insurance.widget.TabViewPager;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.OnResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import rx.Subscription;
import rx.functions.Action1;

public class HomeFragment extends OnResultListener implements HomeScrollView.OnScrollChangedListener {

    private static final String TAG = HomeFragment.class.getName();
    /**
     * Created in bindViews. refreshGrid hands it the grid list.
     */
    ProductListAdapter productAdapter;
    private Handler handler;
    AppMainService appMainController;
    UserDataControl userCenterController;

    /**
     * Cast from getActivity in onViewCreated, so the fragment assumes it is hosted by
     * MainActivity.
     */
    private MainActivity mainActivity;
    private View rootView;
    private BannerViewPager bannerPager;
    private BannerViewPagerIndicator indicator;
    /**
     * Runs AutoScrollTask off the main thread. It is created once per fragment and stopped in
     * onDestroy.
     */
    private ScheduledExecutorService executor;
    private BannerPagerAdapter bannerAdapter;
    private HomeEntryPagerAdapter quickEntryView;
    private ImageView placeholderView;
    private TabViewPager tabPager;
    /**
     * Last banner reply kept to compare against the next one. refreshContent(true) clears it so
     * the next reply is applied even when unchanged.
     */
    private ProductInfo bannerInfo;
    private ProductInfo gridInfo;
    List<Product> bannerProducts;
    List<Product> gridProducts;
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragmenhome);
        // Both controllers come from the app manager by module id. taskController is used later by
        // loadTaskGuide, and userCenterController gates the reload in onResume.
        taskController = (TaskCenterDataControl) HQAppManager.getModuleDataControl("taskcenter");
        userCenterController = (UserDataControl) HQAppManager.getModuleDataControl("usercenter");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        mainActivity = (MainActivity) getActivity();
        // The lists are allocated before initViews and refreshData, because the refresh methods
        // clear and refill these same instances.
        bannerProducts = new ArrayList<>();
        gridProducts = new ArrayList<>();
        bindViews();
        initViews();
        refreshData();
        subscribeEvents();
    }

    private void subscribeEvents() {
        // Drops any earlier subscription first, so recreating the view does not stack a second bus
        // listener.
        unsubscribeEvents();
        subscription = RxBus.getInstance().toObservable().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onBusEvent((RxBus.BusEvent) o);
            }

            public void onBusEvent(RxBus.BusEvent event) {}
        });
    }

    private void unsubscribeEvents() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 快捷入口点击事件
     */
    public void onEntryClick(String code) {
        // A null code is ignored. Codes not listed fall through to default and do nothing.
        if (code == null) return;

        switch (code) {
            case "work_schedules": // 日程工作日志
                WorkLogModule workLogModule = (WorkLogModule) HQAppManager.instance.getModuleByID(
                    "worklog");
                workLogModule.startWorkLogActivity(getContext());
                break;
            case "e_toubao": // e投宝
                ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getInsureAddUserUrl());
                break;
            case "shop": // 积分商城
                // The two pairs are extra parameters for the web page: a page title, and a flag
                // asking it to show a close control.
                ActivityNavigator.INSTANCE.openWebPage(getContext(), shopUrl, new Pair<>("webview_title",
                        "积分商城"), new Pair<>("showclose", true));
                break;
            case "proposal": // 投保方案
                ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getAddUserPlanUrl("", ""));
                break;
            case "proposal_search":  // 方案查询
                startActivity(new Intent(getContext(), ProposalListActivity.class));
                break;
            case "progress": // 承保进度
                ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getProgressProcessUrl());
                break;
            case "insure_query": // 保单查询
                ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getOrderListUrl());
                break;
            case "receipt": // 回执
                ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getReceiptsUrl());
                break;
            case "gift_insurance": // 惠赠保险
                ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getGiftListUrl());
                break;
            case "taking_work": // 取件工单
                ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getRecommendUrl());
                break;
            case "acquisition_clip": // 增员剪报
                ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getExtendToolsUrl());
                break;
            case "customer": // 客户
                // Posts a tab event on the app-wide bus instead of starting an activity, so the
                // customer screen is reached through the hosting activity's tabs.
                RxBus.getInstance().post(new MainActivity.TabEvent(MainActivity.TAB_CUSTOMER));
                break;
            case "question":
                ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getModulesIssueUrl());
                break;
            case "task_center":  // 任务中心
                Intent intent = new Intent();
                intent.setClass(getContext(), TaskMainActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view is set up, so the handler already exists when refreshData sends
        // messages to it.
        refreshData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Returns early while visibleToUser is false, so hidden tabs send no requests.
        if (!visibleToUser) return;

        refreshContent(false);
    }

    /**
     * Loads the banner and the grid like onResume. force drops the lists on screen first, so the
     * loaders apply the reply even when it is unchanged.
     */
    private void refreshContent(boolean force) {
        if (force) {
            bannerInfo = null;
            gridInfo = null;
        }
        // Message 9 triggers loadBannerData and message 7 triggers loadGridData, both on the
        // handler's thread.
        handler.sendEmptyMessage(9);
        handler.sendEmptyMessage(7);
    }

    public void bindViews() {
        bannerPager = (BannerViewPager) rootView.findViewById(R.id.bannerViewPager);
        indicator = (BannerViewPagerIndicator) rootView.findViewById(R.id.bpi_indicator);
        placeholderView = (ImageView) rootView.findViewById(R.id.placeholder);
        productAdapter = new ProductListAdapter(rootView.getContext());
        tabPager = (TabViewPager) rootView.findViewById(R.id.tabViewPager);
    }

    public void initViews() {
        // Created here on the main thread. Its messages are therefore handled there, which is the
        // thread the refresh methods need to touch views.
        handler = new HomeHandler(this);
        bannerAdapter = new BannerPagerAdapter(mainActivity);
        bannerPager.setAdapter(bannerAdapter);
        indicator.setViewPager(bannerPager);
        // The null check keeps a recreated view from starting a second scrolling task. The first
        // run and each later run wait AUTO_SCROLL_DELAY seconds, measured from the end of the
        // previous run.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            executor.scheduleWithFixedDelay(new AutoScrollTask(), AUTO_SCROLL_DELAY, AUTO_SCROLL_DELAY, TimeUnit.SECONDS);
        }
        bannerPager.postInvalidate();

        quickEntryView = new HomeEntryPagerAdapter(rootView.getContext());
        quickEntryView.setOnEntryClickListener(new HomeEntryPagerAdapter.OnEntryClickListener() {
            @Override
            public void onEntrySelected(String code) {
                HomeFragment.this.onEntryClick(code);
            }
        });

        // Fetched last, but before refreshData, which is the first caller of the load methods that
        // use it.
        appMainController = HQAppManager.getAppMainDataControl();
    }

    /**
     * Written by AutoScrollTask on the executor thread and read by showBannerPosition on the main
     * thread.
     */
    int currentPosition = 0;
    private static final int AUTO_SCROLL_DELAY = 3;
    /**
     * Set to the raw product count when a banner reply arrives, then to the filtered count in
     * refreshBanner. For example, five products, one with no image, give 5 and then 4.
     */
    int pageCount = 0;
    private int refreshMode = 1;

    public void showBannerPosition() {
        // Positions 1 to pageCount-1 are scrolled with animation, and position 0 jumps without it.
        // With 4 pages, moves to 1, 2 and 3 slide, and the wrap back to 0 is instant.
        int realPosition = pageCount-1;
        if (currentPosition >= 1 && currentPosition <= realPosition) {
            bannerPager.setCurrentItem(currentPosition);
        } else {
            bannerPager.setCurrentItem(currentPosition, false);
        }
    }

    public void refreshBanner() {
        // A missing or empty reply hides the banner rather than keeping old pages.
        if (bannerInfo == null
                || bannerInfo.getProducts() == null || bannerInfo.getProducts().size() == 0) {
            bannerPager.setVisibility(View.GONE);
            return;
        }

        bannerPager.setVisibility(View.VISIBLE);
        bannerProducts.clear();
        for (Product product : bannerInfo.getProducts()) {
            // Products with a null or empty image url are skipped, so they never take a banner
            // page.
            if (product.getImgUrl() == null || "".equals(product.getImgUrl())) {
                continue;
            }
            bannerProducts.add(product);
        }
        // Limits auto-scrolling to the pages actually shown.
        pageCount = bannerProducts.size();

        // A single page gets no indicator.
        if (bannerProducts.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        bannerAdapter.setProducts(bannerProducts);
    }

    public void refreshGrid() {
        // An empty or missing reply returns here, so the grid keeps whatever it showed before.
        if (gridInfo == null
                || gridInfo.getProducts() == null || gridInfo.getProducts().size() == 0) return;

        gridProducts.clear();
        for (Product product : gridInfo.getProducts()) {
            gridProducts.add(product);
        }
        productAdapter.setProducts(gridProducts);
    }

    public void loadBannerData() {
        appMainController.requestUserInfo(new RequestCallback() {
            @Override
            public void onResult(int code, String msg, Object obj, Object extra) {
                // Any non-zero code drops the reply silently, and the banner stays as it was.
                if (code != 0) return;
                ProductInfo data = (ProductInfo) obj;
                // Unchanged replies stop here without sending message 2, so the banner is not
                // rebuilt and its scroll state stays.
                if (bannerInfo != null && isSameProducts(data, bannerInfo, refreshMode)) {
                    return;
                }
                bannerInfo = data;
                // Counts every product, including ones refreshBanner will later filter out for
                // lacking an image.
                pageCount = bannerInfo.getProducts() == null ? 0 : bannerInfo.getProducts().size();
                handler.sendEmptyMessage(2);
            }

            @Override
            public boolean isCancelled() {
                // Ties the request to the page lifecycle, so once the page is destroyed the
                // callback reports itself cancelled.
                return isPageDestroyed();
            }
        });
    }

    public void loadGridData() {
        // The grid asks for products with arguments 10 and 0.
        appMainController.requestProductByCode(10, 0, new RequestCallback() {
            @Override
            public void onResult(int code, String msg, Object obj, Object extra) {
                if (code != 0) return;
                ProductInfo data = (ProductInfo) obj;
                if (gridInfo != null && isSameProducts(data, gridInfo, refreshMode)) {
                    return;
                }
                gridInfo = data;
                handler.sendEmptyMessage(3);
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning with request code 99 triggers the task guide check.
            case 99:
                loadTaskGuide();
                break;
        }
    }

    private boolean canRequestTask = true;

    private void loadTaskGuide() {
        // canRequestTask is only ever set to false, so the guide is requested at most once per
        // fragment instance.
        if(!canRequestTask)
            return;
        canRequestTask = false;
        taskController.queryTaskGuide(new RequestCallback() {
            @Override
            public void onResult(int code, String msg, Object obj, Object extra) {
                // Rejects error codes and payloads that are not TaskItemData.
                if (code != 0 || obj == null || !(obj instanceof TaskItemData)) return;
                TaskItemData data = (TaskItemData) obj;
                if (!data.finishState) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pageid", data.entrySchema);
                    // The callback never reports cancellation, so the activity may already be gone
                    // when it runs. The null check skips routing in that case.
                    if(getActivity() != null) {
                        // Routes to the page named by entrySchema and also passes it as pageid,
                        // but only when the task is not finished.
                        HQAppManager.instance.routeModulePage(getActivity(), data.entrySchema, bundle, null);
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeEvents();
        if (executor != null) {
            // shutdownNow stops the auto-scroll task, so it sends no more messages to a destroyed
            // fragment.
            executor.shutdownNow();
        }
    }

    String shopUrl;
    TaskCenterDataControl taskController;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the banner and grid only for a logged-in user. Unchanged replies are still
        // filtered by isSameProducts.
        if (userCenterController != null && userCenterController.isLoggedIn()) {
            handler.sendEmptyMessage(9);
            handler.sendEmptyMessage(7);
        }
    }

    private class AutoScrollTask implements Runnable {
        @Override public void run() {
            // nothing to scroll until the banner has been loaded
            if (pageCount == 0) return;
            // Wraps around the page count. With 3 pages the position runs 1, 2, 0, 1, and so on.
            currentPosition = (currentPosition + 1)%pageCount;
            // The change is handed to the main thread through the handler, because the pager must
            // not be moved from the executor thread.
            handler.sendEmptyMessage(16);
            handler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Both callers pass the fresh reply as object1 and the stored one as object2. The result is
     * true only if both lists have the same size and every entry matches on label, image url,
     * description, detail url, id and name. For example, with 3 entries each and a different label
     * at index 1, the loop breaks with i = 1, and 1 != 3 gives false.
     */
    public boolean isSameProducts(Object object1, Object object2, int refreshMode){
        if(object1 instanceof ProductInfo){
            ProductInfo old = (ProductInfo) object1;
            ProductInfo newD = (ProductInfo) object2;
            List<Product> newProducts = newD.getProducts();
            List<Product> oldProducts = old.getProducts();

            // If the fresh reply has no products, callers that pass this.refreshMode get false, so
            // the empty reply is stored and the banner is hidden.
            if (oldProducts == null || oldProducts.size() == 0) {
                return refreshMode==this.refreshMode ? false:true;
            }
            if (newProducts == null) {
                return false;
            }


            if (oldProducts.size() == newProducts.size()) {
                int i = 0;
                for (; i < oldProducts.size(); i++) {
                    // A null entry on either side ends the loop early, so the lists count as
                    // different.
                    if(oldProducts.get(i)==null || newProducts.get(i)==null)
                        break;
                    Product product = oldProducts.get(i);
                    Product newProduct = newProducts.get(i);
                    if(!sameValue(newProduct.getLabel(), product.getLabel()))
                        break;
                    if(!sameValue(newProduct.getImgUrl(), product.getImgUrl()))
                        break;
                    if(!sameValue(newProduct.getDescription(), product.getDescription()))
                        break;
                    if(!sameValue(newProduct.getDetailUrl(), product.getDetailUrl()))
                        break;
                    if(!sameValue(newProduct.getId(), product.getId()))
                        break;
                    if(!sameValue(newProduct.getName(), product.getName()))
                        break;
                }
                // i reaches the size only when no check broke out of the loop.
                return i == oldProducts.size();
            }

            return false;
        }

        return false;
    }

    private static boolean sameValue(Object a, Object b) {
        // Null-safe equality: two nulls match, and a null never matches a non-null value.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public void onScrollChanged(HomeScrollView scrollView, int l, int t, int oldl, int oldt) {
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep a destroyed
     * fragment in memory.
     */
    public static class HomeHandler extends Handler {
        private WeakReference<HomeFragment> fragmentRef;

        public HomeHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment fragment = fragmentRef.get();
            // The fragment has been collected, so the message is dropped.
            if (fragment == null) {
                return;
            }

            // The message codes mean: 2 rebuilds the banner, 3 rebuilds the grid, 9 loads the
            // banner, 7 loads the grid, and 16 moves the banner. Any other code does nothing.
            switch (msg.what) {
                case 2:
                    fragment.refreshBanner();
                    break;
                case 3:
                    fragment.refreshGrid();
                    break;
                case 9:
                    fragment.loadBannerData();
                    break;
                case 7:
                    fragment.loadGridData();
                    break;
                case 16:
                    fragment.showBannerPosition();
                    break;
            }
        }
    }

}
