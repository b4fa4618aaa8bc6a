/*
 * Adapts CustomerCenterFragment to the add-relationship view contract by forwarding each presenter
 * call to a fragment method, and it registers itself as the fragment's query view as soon as it is
 * built. Relationship choice runs through one dialog. showRelationShipDialog stores the caller's
 * listener and opens a dialog that reports back here. onSelect then records that dialog and passes
 * the item on, so dismissRelationShipDialog can close it later. setPresenter must run before
 * setQuery, because the presenter is lateinit.
 */
package com.dallelix.insurance.modules.customercenter.page

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.dallelix.insurance.modules.customercenter.CustomerContrack
import com.dallelix.insurance.modules.customercenter.fragment.CustomerCenterFragment
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery
import com.dallelix.insurance.widget.TabSubView
import com.dallelix.insurance.widget.dialog.RelationShipDialog
import com.cybelor.fosunhealth.R
import com.minofen.appbasemodule.datadictionary.HQDataDicItem
import com.minofen.appbasemodule.ui.ActionBarPanel

class AddRelationShipPage(private val fragment: CustomerCenterFragment)
    : CustomerContrack.AddRelationShipView, DialogInterface.OnDismissListener, DialogInterface.OnShowListener
        , RelationShipDialog.SelectionListener {

    // Reading this before setPresenter throws UninitializedPropertyAccessException.
    private lateinit var presenter: CustomerContrack.AddRelationShipPresenter

    override fun getPresenter() = presenter

    override fun setPresenter(presenter: CustomerContrack.AddRelationShipPresenter) {
        this.presenter = presenter
    }

    // Set only in onSelect, so dismissRelationShipDialog does nothing until the user has picked an
    // item.
    private var relationDialog: RelationShipDialog? = null

    // Holds the listener from the most recent showRelationShipDialog call; each call replaces the
    // previous one.
    private var itemClickListener: TabSubView.OnItemSelectedListener? = null

    init {
        fragment.setQueryView(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Only the relationship dialog gets this page as its dismiss listener, so the cast holds.
        // Passing 0 as the first argument undoes the offset applied in onShow.
        fragment.adjustForKeyboard(0, (dialog as RelationShipDialog).isImmersive.not())
    }

    override fun onShow(dialog: DialogInterface) {
        if (dialog is RelationShipDialog) {
            val view = dialog.contentView
            // The dialog content's height, read once the dialog is showing, is the offset passed
            // to the fragment for keyboard adjustment.
            val inputMaxY = view.height
            fragment.adjustForKeyboard(inputMaxY, dialog.isImmersive.not())
        }
    }

    override fun showMessage(message: String?) {
        fragment.showMessage(message)
    }

    override fun initActionBar() {
        val leftPanel = ActionBarPanel.Panel(fragment.context, ActionBarPanel.PanelType.LEFT).apply {
            addItem(fragment.resources.getDrawable(R.mipmap.icon_back), "返回")
        }

        val rightPanel = ActionBarPanel.Panel(fragment.context, ActionBarPanel.PanelType.RIGHT).apply {
            addItem(fragment.resources.getDrawable(R.mipmap.icon_user_add), "添加")
            setItemVisible(0, true)
        }

        fragment.setActionBarPanel(leftPanel, rightPanel, object : ActionBarPanel.Panel.OnPanelItemClickListener {
            override fun onPanelItemClick(type: ActionBarPanel.PanelType?, panel: ActionBarPanel.Panel?, view: View?, position: Int) {
                if (type == ActionBarPanel.PanelType.LEFT) {
                    when (position) {
                        0 -> {
                            // When a refresh is pending, result code 3000 is set before finishing;
                            // otherwise the activity finishes with no result set. The right panel
                            // holds a single item, so any right-side click opens the add-customer
                            // screen.
                            if (fragment.isPendingRefresh) {
                                val activity = fragment.getActivity()
                                activity?.setResult(3000)
                            }
                            fragment.getActivity()?.finish()
                        }
                    }
                } else {
                    fragment.openAddCustomers()
                }
            }
        })
    }

    override fun isRefreshEnabled(enabled: Boolean) {
    }

    override fun isEmptyVisible(visible: Boolean) {
        fragment.setEmptyState(visible)
    }

    override fun hideEmptyView() {
        // Hides the empty view by handing the fragment an empty customer list rather than by
        // toggling a view.
        fragment.setCustomers(emptyList())
    }

    override fun hideBottomView() {
    }

    override fun isProgressVisible(visible: Boolean) {
        fragment.setLoading(visible)
    }

    override fun finishWithResult(customerInfo: CustomerInfo) {
        // The result code is 3000 in every case; only the "flag" extra, present when a refresh is
        // pending, tells the caller whether to reload.
        val activity = fragment.getActivity()
        val intent = Intent()
        if (fragment.isPendingRefresh) {
            intent.putExtra("flag", 3000)
        }
        activity?.setResult(3000, intent)
        activity?.finish()
    }

    override fun showLetterIndex(letterList: List<String>, letterMap: Map<String, Int>) {
        fragment.setLetters(letterList, letterMap)
    }

    override fun setTitle(title: String) {
        fragment.setTitle(title)
    }

    override fun showRelationShipDialog(title: String, relationList: List<HQDataDicItem>, relationItem: HQDataDicItem, onItemClickListener: TabSubView.OnItemSelectedListener) {
        itemClickListener = onItemClickListener

        // The dialog can be cancelled only while the fragment's system UI is hidden. This page
        // serves as its selection, show and dismiss listener.
        RelationShipDialog.create(fragment.context)
                .setTitle(title)
                .setItems(relationList)
                .setSelected(relationItem)
                .setListener(this)
                .setCancelable(fragment.isSystemUiVisible.not())
                .setOnShowListener(this)
                .setOnDismissListener(this)
                .show2()
    }

    override fun onSelect(dialog: RelationShipDialog, item: HQDataDicItem) {
        // The dialog is remembered here so dismissRelationShipDialog can close it once the caller
        // has handled the item.
        this.relationDialog = dialog
        itemClickListener?.onItemSelected(item)
    }

    override fun dismissRelationShipDialog() {
        relationDialog?.dismiss()
    }

    override fun setQuery(query: CustomerQuery?) {
        // A null query is passed through to the presenter unchanged.
        presenter.queryCustomerList(query)
    }

    override fun showCustomerList(customerList: List<CustomerInfo>) {

        fragment.setCustomers(customerList)

    }
}
