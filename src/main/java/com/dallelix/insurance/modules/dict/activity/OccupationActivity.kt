/*
 * Shows an occupation list for the user to pick from and returns the chosen item to the caller. On
 * create it sets the title and a back panel, places a DictListFragment in the base container,
 * builds a DictPresenter that registers itself here, binds it to the fragment and starts loading.
 * The presenter then calls back into this view: setDictItemList fills the fragment,
 * setSelectResult ends the activity with the chosen item, and showDialog and showMessage give
 * feedback.
 */
package com.dallelix.insurance.modules.dict.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.dallelix.insurance.appbase.ActivityBase
import com.dallelix.insurance.modules.dict.DictContract
import com.dallelix.insurance.modules.dict.fragment.DictListFragment
import com.dallelix.insurance.modules.dict.presenter.DictPresenter
import com.cybelor.fosunhealth.R
import com.minofen.appbasemodule.datadictionary.HQDataDicItem
import com.minofen.appbasemodule.ui.ActionBarPanel
import java.io.Serializable

class OccupationActivity : ActivityBase(), DictContract.ContractView {

    private val listFragment = DictListFragment()
    private lateinit var presenter: DictContract.ContractPresenter

    override fun getPresenter() = presenter

    override fun setPresenter(presenter: DictContract.ContractPresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActionBarTitle("选择职业")

        // Read from the "data_picker" extra, false when the extra is absent, and handed to the
        // presenter.
        val isPickerMode = intent.getBooleanExtra("data_picker", false)

        val panelBuilder = ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT)
        panelBuilder.addItem(resources.getDrawable(R.mipmap.icon_back), "返回")
        setActionBarPanel(panelBuilder, null, object : ActionBarPanel.Panel.OnPanelItemClickListener {
            // Only one item is added to this panel, so any click here closes the screen.
            override fun onPanelItemClick(panelType: ActionBarPanel.PanelType, builder: ActionBarPanel.Panel, view: View, key: Int) {
                finish()
            }
        })
        supportFragmentManager.beginTransaction().replace(R.id.activity_base, listFragment).commit()

        // The presenter registers itself with this view through setPresenter
        DictPresenter(this, isPickerMode)
        // Must come after the presenter is built: presenter is lateinit and is set by the
        // setPresenter call made from the presenter's init block.
        listFragment.bindPresenter(presenter)
        presenter.start()
    }

    override fun setDictItemList(list: List<HQDataDicItem>?) {
        listFragment.setItems(list)
    }

    override fun setSelectResult(item: HQDataDicItem?) {
        val intent = Intent()
        // The nullable cast lets null through but needs a non-null item to be Serializable; the
        // caller reads it back under the "data" key with RESULT_OK.
        intent.putExtra("data", item as Serializable?)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun showDialog(show: Boolean) {
        showProgressDialog(show)
    }

    override fun showMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
