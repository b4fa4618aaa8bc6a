/*
 * Home screen fragment that acts as the product-list view: onCreate subscribes to login events and
 * creates a HomePresenter for this view, and setupViews builds the banner pager, its indicator,
 * the product list and the tab menu before calling the presenter's start. The presenter sends data
 * back through showProducts (banner), showMenuItems (tabs) and showFeaturedProducts (list). A
 * background timer turns the banner page every five seconds. onPause stops the timer and onResume
 * starts it again. onDestroy drops the login subscription and stops the presenter.
 */
package com.dallelix.insurance.modules.appmain.fragment

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dallelix.insurance.BasePresenter
import com.dallelix.insurance.modules.appmain.AppMainContract
import com.dallelix.insurance.modules.appmain.activity.adapter.BannerPagerAdapter
import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem
import com.dallelix.insurance.modules.appmain.presenter.HomePresenter
import com.dallelix.insurance.modules.product.adapter.ProductListAdapter
import com.dallelix.insurance.modules.product.entry.Product
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity
import com.dallelix.insurance.util.MenuJumper
import com.dallelix.insurance.util.RxBus
import com.dallelix.insurance.widget.TabViewPager
import com.cybelor.fosunhealth.R
import com.minofen.appbasemodule.ui.OnResultListener
import kotlinx.android.synthetic.main.fragmenhome.*
import java.util.Timer
import kotlin.concurrent.timer
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 首页
 */
class HomeFragment : OnResultListener(),
    AppMainContract.ProductListView  {
    /**
     * Only setPresenter assigns this field. Because it is lateinit, any read before it is set
     * throws, so it must be set before setupViews or a login event calls start.
     */
    private lateinit var presenter2: AppMainContract.ProductListPresenter

    private var bannerAdapter: BannerPagerAdapter? = null

    private var productAdapter: ProductListAdapter? = null

    override fun getPresenter(): AppMainContract.ProductListPresenter? {
        return presenter2
    }

    override fun setPresenter(presenter: AppMainContract.ProductListPresenter?) {
        // A null argument makes this cast to a non-null type throw rather than store null.
        presenter2 = presenter as AppMainContract.ProductListPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutResId = R.layout.fragmenhome
        // Subscribing in onCreate keeps login events arriving until onDestroy, even while the
        // fragment has no view.
        subscribeLoginEvent()

        /** 初始化 presenter **/
        HomePresenter(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.i(TAG, "onCreateView")
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragmenhome, container, false);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)

        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later, content is drawn under the status bar with dark icons. For that
            // reason setupViews pads the scroll content and the title by statusBarHeight.
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        setupViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.i(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private var loginSubscription : Subscription? = null

    private fun subscribeLoginEvent() {
        // 收到登录事件后重新启动 presenter
        loginSubscription = RxBus.getInstance().toObservable().subscribe({ event ->
            when (event) {
                is LoginActivity.LoginPushListener -> {
                    // After a login the presenter is started again so the home data reloads. Every
                    // other bus event is ignored.
                    presenter2.start()
                }
                else -> {

                }
            }
        })
    }

    private fun unsubscribeLoginEvent() {
        loginSubscription?.let {
            // The check stops a subscription that has already ended from being unsubscribed a
            // second time.
            if (!it.isUnsubscribed) it.unsubscribe()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unsubscribeLoginEvent()
        // This runs after the unsubscribe, so a late login event cannot start a presenter that has
        // just been stopped.
        presenter2.stop()
    }

    private fun setupViews() {
        // The synthetic view references below need the inflated view, so the method does nothing
        // until the view exists and isReady holds.
        if (!isReady || view == null) return
        onFirstVisible()

        // 顶部添加空白以增长标题栏
        sv_main_home.getChildAt(0).setPadding(0, statusBarHeight, 0, 0);

        // 设置顶部的标题栏的高度为statusBar + titleBar，并设置padding值
        titleTextView.layoutParams.let {
            // Height and top padding both grow by the status bar. For example, a 48 px title with
            // a 24 px status bar becomes 72 px tall with 24 px of padding, so the text sits below
            // the bar.
            it.height += statusBarHeight
        }
        titleTextView.setPadding(0, statusBarHeight, 0, 0)

        // Each pass creates new adapters, so earlier data is gone until the presenter pushes it
        // again.
        bannerAdapter = BannerPagerAdapter(activity)

        recycler_view.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        bannerViewPager.adapter = bannerAdapter
        // The indicator is bound only after the pager has its adapter.
        bpi_indicator.viewPager = bannerViewPager
        bannerViewPager.postInvalidate()

        productAdapter = ProductListAdapter()
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = productAdapter

        tabViewPager.setListener(object : TabViewPager.OnTabSelectedListener {
            override fun onTabSelected(item: MenuItem) {
                MenuJumper.jumpByMenuItem(context, item)
            }
        })

        sv_main_home.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            Log.i(TAG, "scrollY = $scrollY\toldScrollY = $oldScrollY")
        }

        // The timer starts once the banner adapter exists, so each tick can read its page count.
        startBannerTimer()

        // start comes last so that the show callbacks find the adapters already created.
        presenter2.start()
    }

    private var bannerTimer: Timer? = null

    private fun startBannerTimer() {
        // At most one timer runs at a time. A repeat call while one is active does nothing.
        if (bannerTimer != null) {
            return
        }
        // The action runs on a timer thread every 5000 ms after a first 5000 ms delay. The next
        // page wraps around: with 3 pages and current page 2, (2 + 1) % 3 = 0. A count of 0 skips
        // the tick.
        bannerTimer = timer(period = 5000, initialDelay = 5000, action = {
            val count = bannerAdapter?.count ?: 0
            if (count < 1) return@timer
            Observable.just((bannerViewPager.currentItem + 1) % count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // observeOn moves the page change to the main thread.
                    bannerViewPager.currentItem = it
                })
        })
    }

    override fun onPause() {
        super.onPause()
        // A cancelled Timer cannot be reused, so the field is cleared. That lets onResume's
        // startBannerTimer create a new timer.
        bannerTimer?.cancel()
        bannerTimer = null
    }

    override fun onResume() {
        super.onResume()
        startBannerTimer()
    }

    val TAG = "HomeFragment"

    override fun onFirstVisible() {
        super.onFirstVisible()
        setStatusBarDark(false)
    }

    override fun showProducts(products: MutableList<Product>?) {
        // Before setupViews has run the adapter is null, and the products are dropped.
        bannerAdapter?.setProducts(products)
    }

    override fun showMenuItems(item: MutableList<MenuItem>?) {
        tabViewPager.setItems(item);
    }

    override fun showFeaturedProducts(products: MutableList<Product>?) {
        productAdapter?.setProducts(products)
        // The list is redrawn in full after each update.
        productAdapter?.notifyDataSetChanged()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.i(TAG, "onSaveInstanceState")
        // This only logs each saved key and its value. It changes nothing.
        outState.keySet().forEach {
            Log.i(TAG, "$it = ${outState.get(it)}")
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Log.i(TAG, "onViewStateRestored")
        savedInstanceState?.keySet()?.forEach {
            Log.i(TAG, "$it = ${savedInstanceState.get(it)}")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
