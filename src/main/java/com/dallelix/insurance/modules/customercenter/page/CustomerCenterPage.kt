package com.dallelix.insurance.modules.customercenter.page

import android.view.View
import com.dallelix.insurance.modules.customercenter.CustomerContrack
import com.dallelix.insurance.modules.customercenter.fragment.CustomerCenterFragment
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo
import com.cybelor.fosunhealth.R
import com.minofen.appbasemodule.ui.ActionBarPanel

/**
 * Open so subclasses can override finishActivity. It registers itself as the fragment's list view
 * on construction.
 */
open class CustomerCenterPage(private val fragment: CustomerCenterFragment) : CustomerContrack.CustomerQueryView {

    override lateinit var presenter: CustomerContrack.CustomerQueryPresenter

    init {
        fragment.setListView(this)
    }

    override fun setEmptyState(visible: Boolean) {
        fragment.setEmptyState(visible)
    }

    override fun setCount(count: Int) {
        fragment.setCount(count)
    }

    override fun setBottomVisible(visible: Boolean) {
        fragment.setBottomVisible(visible)
    }

    override fun setSelectedIndex(index: Int) {
        fragment.setSelectedIndex(index)
    }

    override fun showCustomerList(customerList: List<CustomerInfo>?) {
        fragment.setCustomerList(customerList)
    }

    override fun isEmptyVisible(visible: Boolean) {
        fragment.setProgressVisible(visible)
    }

    override fun isRefreshEnabled(enabled: Boolean) {
        fragment.setRefreshEnabled(enabled)
    }

    override fun isProgressVisible(visible: Boolean) {
        fragment.isProgressVisible(visible)
    }

    override fun showMessage3(message: String) {
        fragment.showMessage(message)
    }

    override fun showLetterIndex(letterList: List<String>, letterMap: Map<String, Int>) {
        fragment.setLetters(letterList, letterMap)
    }

    override fun reloadCustomers() {
        fragment.refreshCustomerList()
    }

    override fun setCounter(count: Int) {
        fragment.setCounter(count)
    }

    /**
     * Showing the empty state here opens the contact import flow rather than an empty view.
     */
    override fun showEmptyState() {
        fragment.openImportContacts()
    }

    override fun openAddCustomer() {
        fragment.openAddCustomers()
    }

    override fun loadCustomers() {
        presenter.loadCustomers()
    }

    override fun initActionBar(rightEnable: Boolean) {
        val leftPanel = ActionBarPanel.Builder(fragment.context, ActionBarPanel.PanelType.LEFT).apply {
            addItem(fragment.resources.getDrawable(R.mipmap.icon_back), "返回")
        }

        // The order of the items sets the click positions: 0 is import, 1 is add. The rightEnable
        // flag enables or disables both together.
        val rightPanel = ActionBarPanel.Builder(fragment.context, ActionBarPanel.PanelType.RIGHT).apply {
            addItem(fragment.resources.getDrawable(R.mipmap.icon_user_import), null)
            addItem(fragment.resources.getDrawable(R.mipmap.icon_user_add), null)
            setItemEnabled(0, rightEnable)
            setItemEnabled(1, rightEnable)
        }

        fragment.setActionBar(leftPanel, rightPanel, object : ActionBarPanel.Builder.OnPanelClickListener {
            override fun onPanelClick(type: ActionBarPanel.PanelType?, panel: ActionBarPanel.Builder?, view: View?, position: Int) {
                if (type == ActionBarPanel.PanelType.LEFT) {
                    when (position) {
                        0 -> {
                            finishActivity()
                        }
                    }
                } else {
                    // Right-panel positions go to the presenter unchanged, so they must match the
                    // addItem order above.
                    presenter.onPanelItemClick(position)
                }
            }
        })
    }

    override fun setEditable(editable: Boolean) {
        fragment.setEditable(editable)
    }

    override fun setSelectable(selectable: Boolean) {
        fragment.setSelectable(selectable)
    }

    /**
     * Result 3000 tells the caller to reload, and it is set only if a refresh is pending.
     * Otherwise the activity finishes without setting a result.
     */
    open fun finishActivity() {
        if (fragment.isPendingRefresh) {
            val activity = fragment.activity
            activity?.setResult(3000)
        }
        fragment.activity?.finish()
    }

}
