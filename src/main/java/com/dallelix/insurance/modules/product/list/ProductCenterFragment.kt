/*
 * Product center screen: an action bar with back and search buttons, a TabLayout of product types
 * and a ViewPager of ProductListFragment pages. refreshTabs links tab and pager selection, creates
 * a new pager adapter and a new ProductCenterPresenterImpl, hands the presenter to the adapter and
 * starts it. The presenter reports back through the view methods, and showTabs fills both the tabs
 * and the adapter from one type list. A login event on RxBus runs the same rebuild, and onDestroy
 * stops the presenter and ends the subscription.
 */
package com.dallelix.insurance.modules.product.list

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.dallelix.insurance.modules.appmain.activity.MainActivity
import com.dallelix.insurance.modules.dict.bean.DictEntry
import com.dallelix.insurance.modules.product.ProductCenterPresenter
import com.dallelix.insurance.modules.product.ProductCenterView
import com.dallelix.insurance.modules.product.presenter.ProductCenterPresenterImpl
import com.dallelix.insurance.modules.proposal.activity.SearchActivity
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity
import com.dallelix.insurance.util.ActivityNavigator
import com.dallelix.insurance.util.ResourceUtil
import com.dallelix.insurance.util.RxBus
import com.cybelor.fosunhealth.R
import com.minofen.appbasemodule.ui.ActionBarPanel
import com.minofen.appbasemodule.ui.OnResultListener
import rx.Subscription

class ProductCenterFragment : OnResultListener(), ProductCenterView {

  private var leftPanel: ActionBarPanel.Panel? = null
  private var rightPanel: ActionBarPanel.Panel? = null
  private var tabAdapter: ProductTabAdapter? = null

  /**
   * Set only through setPresenter or presenterImpl; reading it earlier throws.
   */
  private lateinit var presenter: ProductCenterPresenter

  /**
   * Assigned in onCreate, so unsubscribeLogin in onDestroy depends on onCreate having run.
   */
  private lateinit var loginSubscription: Subscription

  override fun getPresenter(): ProductCenterPresenter = presenterImpl

  override fun setPresenter(presenter: ProductCenterPresenter?) {
    presenterImpl = presenter as ProductCenterPresenter
  }

  /**
   * Backed by presenter; getPresenter and setPresenter both go through this property.
   */
  var presenterImpl: ProductCenterPresenter
    get() = presenter
    set(value) {
      presenter = value
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initPanels()
    subscribeLogin()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_product_center, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // refreshTabs runs from both onActivityCreated and onViewCreated; each call that gets past its
    // guard rebuilds the adapter and presenter.
    refreshTabs()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    refreshTabs()
  }

  private fun subscribeLogin() {
    // Only LoginActivity.LoginPushListener events rebuild the tabs; any other event is ignored.
    loginSubscription = RxBus.getInstance().toObservable().subscribe({ event ->
      if (event is LoginActivity.LoginPushListener) {
        refreshTabs()
      }
    })
  }

  private fun unsubscribeLogin() {
    if (!loginSubscription.isUnsubscribed) {
      loginSubscription.unsubscribe()
    }
  }

  private fun refreshTabs() {
    // isReady comes from the base class; with no view there is nothing to wire, so the rebuild is
    // skipped.
    if (!isReady || view == null) {
      return
    }

    refreshActionBar()
    // Each pass that gets past the guard adds another tab listener and another page listener to
    // the same views.
    view!!.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab?) {
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
      }

      override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab falls back to page 0. The pager moves only when it differs, so the page
        // listener below does not reselect the tab in a loop.
        val position = tab?.position ?: 0
        val pager = view!!.findViewById<ViewPager>(R.id.viewPager)
        if (pager.currentItem != position) view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = position
      }
    })
    // The adapter has no types, and so no pages, until showTabs calls setTypes.
    tabAdapter = ProductTabAdapter(childFragmentManager)
    view!!.findViewById<ViewPager>(R.id.viewPager).adapter = tabAdapter
    view!!.findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {
      }

      override fun onPageScrolled(position: Int, positionOffset: Float,
          positionOffsetPixels: Int) {
      }

      override fun onPageSelected(position: Int) {
        val tab = view!!.findViewById<TabLayout>(R.id.tabLayout)
        // Same check the other way: the tab is selected only if it is not already, and a missing
        // tab is skipped.
        if (tab.selectedTabPosition != position) view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
      }

    })
    // presenterImpl is read right after this, so unless this constructor stores itself through
    // setPresenter, the lateinit read throws.
    ProductCenterPresenterImpl(this@ProductCenterFragment)
    tabAdapter?.setPresenterRef(presenterImpl)
    presenterImpl.start()
  }

  override fun refreshActionBar() {
    showActionBar(true)
    setTitle("")
    setupActionBar()
  }

  private fun setupActionBar() {
    setActionBarPanel(leftPanel, rightPanel, object : ActionBarPanel.Panel.OnPanelItemClickListener {
      override fun onPanelItemClick(panelType: ActionBarPanel.PanelType, parent: ActionBarPanel.Panel, view: View,
          index: Int) {
        when (panelType) {
          // Back posts TabEvent(0) on RxBus instead of finishing; search opens SearchActivity with
          // extras naming ProductListFragment.
          ActionBarPanel.PanelType.LEFT -> RxBus.getInstance().post(MainActivity.TabEvent(0))
          ActionBarPanel.PanelType.RIGHT -> {
            val intent = Intent(context, SearchActivity::class.java)
            ActivityNavigator.putExtras(intent, "type" to "product_center", "hint" to "",
                "help" to "", "extra" to ProductListFragment::class.java.name)
            startActivity(intent)
          }
        }
      }
    })
  }

  override fun showLoading(show: Boolean) {
    showProgress(show)
  }

  override fun showMessage(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
  }

  override fun showTabs(typeList: List<DictEntry>) {
    // Tabs are rebuilt in list order, so a tab's position matches the pager page built from the
    // same entry; each tab keeps its DictEntry as its tag.
    view!!.findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
    typeList.forEach {
      val tab = view!!.findViewById<TabLayout>(R.id.tabLayout).newTab()
      tab.text = it.name
      tab.tag = it
      view!!.findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
    }
    // The adapter gets the same list, so its page count equals the tab count.
    tabAdapter?.setTypes(typeList)
    tabAdapter?.notifyDataSetChanged()
  }

  private fun initPanels() {
    leftPanel = ActionBarPanel.Panel(context, ActionBarPanel.PanelType.LEFT)
    leftPanel?.addItem(ResourceUtil.getDrawableOrNull("icon_back_white"), "")
    rightPanel = ActionBarPanel.Panel(context, ActionBarPanel.PanelType.RIGHT)
    rightPanel?.addItem(ResourceUtil.getDrawableOrNull("icon_search"), "")
  }

  /**
   * Stops the presenter and then ends the login subscription so later login events no longer reach
   * this fragment.
   */
  override fun onDestroy() {
    super.onDestroy()
    presenterImpl.stop()
    unsubscribeLogin()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Pager adapter with one page per DictEntry type, created on the child fragment manager.
   */
  class ProductTabAdapter(private val fragmentManager: FragmentManager?) : FragmentStatePagerAdapter(fragmentManager) {

    private var presenterRef: ProductCenterPresenter? = null
    private var types: List<DictEntry>? = null

    fun setPresenterRef(presenter: ProductCenterPresenter?) {
      presenterRef = presenter
    }

    fun setTypes(types: List<DictEntry>?) {
      this.types = types
    }

    override fun getItem(position: Int): Fragment {
      val type = types?.get(position)
      // Reuses a fragment tagged with the entry's code if the manager has one; otherwise makes a
      // ProductListFragment with the entry's value under "product_type".
      var fragment = fragmentManager?.findFragmentByTag(type?.code)
      if (fragment == null) {
        fragment = ProductListFragment()
        val args = Bundle()
        args.putString("product_type", type?.value)
        fragment.arguments = args
      }
      return fragment
    }

    /**
     * Zero pages until setTypes is given a list.
     */
    override fun getCount(): Int = types?.size ?: 0

  }

}
