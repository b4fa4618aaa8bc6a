/*
 * Forwards the customer-list presenter's view calls to CustomerCenterFragment, and it registers
 * itself as the fragment's list view during construction. The presenter is lateinit, so
 * setPresenter must run before loadCustomers or any right-panel click. The action bar wires back
 * to finishActivity, which subclasses may override. Each right-panel click goes to the presenter
 * as a position. setCount and setCounter both update the same title count.
 */
package com.dallelix.insurance.modules.customercenter.page

import android.view.View
import com.dallelix.insurance.modules.customercenter.CustomerContrack
import com.dallelix.insurance.modules.customercenter.fragment.CustomerCenterFragment
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo
import com.cybelor.fosunhealth.R
import com.minofen.appbasemodule.ui.ActionBarPanel

open class CustomerCenterPage(private val fragment: CustomerCenterFragment) : CustomerContrack.CustomerQueryView {

    /**
     * Reading this before setPresenter throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: CustomerContrack.CustomerQueryPresenter

    override fun getPresenter() = presenter

    override fun setPresenter(presenter: CustomerContrack.CustomerQueryPresenter) {
        this.presenter = presenter
    }

    init {
        fragment.setListView(this)
    }

    override fun setEmptyState(visible: Boolean) {
        fragment.setEmptyState(visible)
    }

    override fun setCount(count: Int) {
        fragment.setTitleCount(count)
    }

    override fun showCustomerList(customerList: List<CustomerInfo>?) {
        fragment.setCustomers(customerList)
    }

    override fun isProgressVisible(visible: Boolean) {
        fragment.setLoading(visible)
    }

    override fun showMessage(message: String?) {
        fragment.showMessage(message)
    }

    override fun clearCustomerCount() {
        // Clearing the count restores the import title rather than writing zero.
        fragment.setImportTitle()
    }

    override fun setCustomerCount(count: Int) {
        // The customer count is shown in the fragment's birthday badge.
        fragment.setBirthdayCount(count)
    }

    override fun setCustomerCountVisible(visible: Boolean) {
        fragment.setBirthdayVisible(visible)
    }

    override fun setGuestCount(count: Int) {
        // The guest count goes to the fragment's active-guest number.
        fragment.setActiveGuestNum(count)
    }

    override fun setGuestCountVisible(visible: Boolean) {
        fragment.setActiveGuestVisible(visible)
    }

    override fun setSearchVisible(visible: Boolean) {
        fragment.setSearchVisible(visible)
    }

    override fun showLetterIndex(letterList: List<String>, letterMap: Map<String, Int>) {
        fragment.setLetters(letterList, letterMap)
    }

    override fun setCounter(count: Int) {
        fragment.setTitleCount(count)
    }

    override fun showEmptyState() {
        // The empty state is handled by opening the contacts import screen, not by showing a
        // placeholder view.
        fragment.openImportContacts()
    }

    override fun openAddCustomer() {
        fragment.openAddCustomers()
    }

    override fun loadCustomers() {
        // Loading always goes through a full presenter refresh.
        presenter.refresh()
    }

    override fun initActionBar(rightEnable: Boolean) {
        val leftPanel = ActionBarPanel.Panel(fragment.context, ActionBarPanel.PanelType.LEFT).apply {
            addItem(fragment.resources.getDrawable(R.mipmap.icon_back), "返回")
        }

        // The order of the items sets the click positions: 0 is import, 1 is add. The rightEnable
        // flag shows or hides both together.
        val rightPanel = ActionBarPanel.Panel(fragment.context, ActionBarPanel.PanelType.RIGHT).apply {
            addItem(fragment.resources.getDrawable(R.mipmap.icon_user_import), "导入")
            addItem(fragment.resources.getDrawable(R.mipmap.icon_user_add), "添加")
            setItemVisible(0, rightEnable)
            setItemVisible(1, rightEnable)
        }

        fragment.setActionBarPanel(leftPanel, rightPanel, object : ActionBarPanel.Panel.OnPanelItemClickListener {
            override fun onPanelItemClick(type: ActionBarPanel.PanelType?, panel: ActionBarPanel.Panel?, view: View?, position: Int) {
                if (type == ActionBarPanel.PanelType.LEFT) {
                    when (position) {
                        0 -> {
                            finishActivity()
                        }
                    }
                } else {
                    // The page does not act on right-side clicks itself; the presenter decides
                    // what each position does.
                    presenter.onTabSelected(position)
                }
            }
        })
    }

    /**
     * Result code 3000 is set only when a refresh is pending; otherwise the activity finishes with
     * no result set.
     */
    open fun finishActivity() {
        if (fragment.isPendingRefresh) {
            val activity = fragment.activity
            activity?.setResult(3000)
        }
        fragment.activity?.finish()
    }

}
