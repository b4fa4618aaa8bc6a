/*
 * Drives the home screen by building its shortcut menu, requesting the product lists and passing
 * each result to the view on the main thread. Constructing the presenter registers it with the
 * view, and start() then runs three requests at once. Each request runs on Schedulers.io(), so the
 * results can reach the view in any order. Failures are only logged or printed, and the view is
 * not told of them.
 */
package com.dallelix.insurance.modules.appmain.presenter

import android.util.Log
import com.dallelix.insurance.appbase.HQAppManager
import com.dallelix.insurance.appbase.ServerUrls
import com.dallelix.insurance.modules.appmain.AppMainContract
import com.dallelix.insurance.modules.appmain.jsonbean.MenuAction
import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem
import com.dallelix.insurance.modules.appmain.jsonbean.ProductInfo
import com.dallelix.insurance.modules.worklog.data.WorkLogDataSource

import rx.Emitter
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HomePresenter(private val view: AppMainContract.ProductListView) : AppMainContract.ProductListPresenter {

    private val appMainControl = HQAppManager.getAppMainDataControl()

    /**
     * The cast throws ClassCastException at construction if the worklog module's control is not a
     * WorkLogDataSource.
     */
    private val worklogControl = HQAppManager.getModuleDataControl(HQAppManager.MODULE_ID_WORKLOG) as WorkLogDataSource

    init {
        // Registration runs in the constructor, so the view holds this presenter before any call
        // to start().
        view.setPresenter(this)
    }

    companion object {

        private val TAG = "HomePresenterImpl"

        /**
         * 请求产品分页大小
         */
        private val PAGE_SIZE = 10
        /**
         * 分页的起始页
         */
        private val START_INDEX = 0
    }

    /**
     * Each of the three requests is subscribed independently, and a failure in one does not stop
     * the others.
     */
    override fun start() {
        // The menu is built on Schedulers.io() and delivered on the main thread, where the view is
        // updated.
        buildHomeItems().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<MenuItem>> {
                    override fun onCompleted() {

                    }

                    // On error the view keeps whatever menu it already shows.
                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                    }

                    // A null list is passed to the view unchanged.
                    override fun onNext(t: List<MenuItem>?) {
                        view.showMenuItems(t)
                    }
                })

        loadBanners()
        loadProducts()
    }

    /**
     * The returned Observable is cold. Every subscription subscribes to currentUserCode again and
     * may emit once per value that currentUserCode produces.
     */
    private fun buildHomeItems(): Observable<List<MenuItem>> {
        // An eighth entry may be appended to a copy once the user code is known; the seven
        // entries here always appear, and 全部 (every server menu) after them all.
        val items = mutableListOf(
                MenuItem(iconImageName = "icon_insurance_online",
                        title = "在线投保",
                        category = MenuItem.nativeType,
                        type = MenuItem.webviewType,
                        action = MenuAction(ServerUrls.getInsureAddUserUrl())),
                MenuItem(iconImageName = "icon_home_manual",
                        title = "人工核保查询",
                        category = MenuItem.nativeType,
                        type = MenuItem.webviewType,
                        action = MenuAction(ServerUrls.getManualAuditUrl())),
                MenuItem(iconImageName = "icon_proposal",
                        title = "计划书",
                        category = MenuItem.nativeType,
                        type = MenuItem.webviewType,
                        action = MenuAction(ServerUrls.getAddUserPlanUrl("",""))),
                MenuItem(iconImageName = "icon_proposal_search",
                        title = "计划书查询",
                        category = MenuItem.nativeType,
                        type = MenuItem.nativeType,
                        action = MenuAction("HQPlanListViewController")),
                MenuItem(iconImageName = "icon_customer_center",
                        title = "客户管理",
                        category = MenuItem.nativeType,
                        type = MenuItem.nativeType,
                        action = MenuAction("MainTab", "{\"tabIndex\":2, \"flags\":67141632}")),
                MenuItem(iconImageName = "icon_policy_search",
                        title = "保单查询",
                        category = MenuItem.nativeType,
                        type = MenuItem.webviewType,
                        action = MenuAction(ServerUrls.getOrderListUrl())),
                MenuItem(iconImageName = "icon_insurance_search",
                        title = "投保单查询",
                        category = MenuItem.nativeType,
                        type = MenuItem.webviewType,
                        action = MenuAction(ServerUrls.getProgressProcessUrl()))
        )
        // Kept apart from items so that it can always be placed last, after the optional eighth
        // entry.
        val allFeatures = MenuItem(iconImageName = "icon_all_feature",
                title = "全部",
                category = MenuItem.nativeType,
                type = MenuItem.nativeType,
                action = MenuAction("AllFeature"))

        // With LATEST backpressure, a slow consumer receives only the newest menu list, and older
        // lists are dropped.
        return Observable.create<List<MenuItem>>({ emitter ->
            worklogControl.currentUserCode
                    .subscribe(object : Subscriber<String>() {
                        override fun onError(e: Throwable?) {
                            e?.printStackTrace()
                            // If the lookup fails, the seven default entries and 全部 are still
                            // shown, and the stream ends there.
                            emitter?.onNext(items + allFeatures)
                            emitter?.onCompleted()
                        }

                        // The stream completes only when currentUserCode completes. If
                        // currentUserCode completes without a value, no menu is emitted at all.
                        override fun onCompleted() {
                            emitter?.onCompleted()
                        }

                        override fun onNext(str: String) {
                            // The activity management entry is only shown when the flag is "Y"
                            val shown = items.toMutableList()
                            // The match is exact and case-sensitive, so "y" or " Y" leaves the
                            // entry out.
                            if ("Y" == str) {
                                shown.add(MenuItem(iconImageName = "icon_active_manger",
                                        title = "活动管理",
                                        category = MenuItem.nativeType,
                                        type = MenuItem.nativeType,
                                        action = MenuAction("HQWorkDiaryViewController")))
                            }

                            // The plus operator builds a new list each time, with 全部 always as the
                            // last element.
                            emitter?.onNext(shown + allFeatures)
                        }
                    })

        }, Emitter.BackpressureMode.LATEST)
    }


    /**
     * Empty, because start() keeps no references to its subscriptions.
     */
    override fun stop() {

    }

    /**
     * Fetches product info and sends its products list to showProducts(), which is a different
     * view method from the one loadProducts() uses.
     */
    fun loadBanners() {
        appMainControl.fetchProductInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ProductInfo>() {
                    override fun onNext(product: ProductInfo?) {
                        // If product is null, the view receives null.
                        view.showProducts(product?.products)
                    }

                    // On error the view gets no call and keeps its current list.
                    override fun onError(e: Throwable?) {
                        Log.e(TAG, "request bannner list error", e)
                    }

                    override fun onCompleted() {
                    }

                })
    }

    fun loadProducts() {
        // Requests only the first page, 10 items from index 0. No later page is requested here.
        appMainControl.fetchProductByCode(PAGE_SIZE, START_INDEX)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ProductInfo>() {
                    override fun onError(e: Throwable?) {
                        Log.i(TAG, "reqeust Product list error", e)
                    }

                    override fun onCompleted() {
                    }

                    override fun onNext(product: ProductInfo?) {
                        // If product is null, the view receives null.
                        view.showFeaturedProducts(product?.products)
                    }

                })
    }
}
