/*
 * Loads the profession dictionary for the occupation view and hands the view the item the user
 * chooses. The repository is taken from HQAppManager by module id, and the presenter registers
 * itself with the view in init, so the view holds it as soon as it is constructed. start shows the
 * progress dialog, fetches entries, converts them with EntryMapper and delivers the result on the
 * main thread to the view, also keeping it in items.
 */
package com.dallelix.insurance.modules.dict.presenter

import com.dallelix.insurance.appbase.HQAppManager
import com.dallelix.insurance.modules.dict.DictContract
import com.dallelix.insurance.modules.dict.data.DictRepository
import com.dallelix.insurance.modules.dict.bean.DictEntry
import com.minofen.appbasemodule.datadictionary.HQDataDicItem
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

class DictPresenter(private val view: DictContract.ContractView, private val dataPicker: Boolean) : DictContract.ContractPresenter {

    private val moduleControl : DictRepository

    private var items: List<HQDataDicItem>? = null

    init {
        // The cast throws ClassCastException if the control registered under MODULE_ID_DICT is not
        // a DictRepository.
        moduleControl = HQAppManager.getModuleDataControl(HQAppManager.MODULE_ID_DICT) as DictRepository
        view.setPresenter(this)
    }

    override fun selectItem(item: HQDataDicItem?) {
        view.setSelectResult(item)
    }

    override fun start() {
        view.showDialog(true)
        moduleControl.fetchProfessionEntries()
                .map(EntryMapper)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<List<HQDataDicItem>?>() {
                    override fun onNext(t: List<HQDataDicItem>?) {
                        handleItems(t)
                    }

                    override fun onCompleted() {
                        view.showDialog(false)
                    }

                    // The dialog is hidden here too, because RxJava does not call onCompleted
                    // after an error; the user gets no message.
                    override fun onError(e: Throwable?) {
                        view.showDialog(false)
                        e?.printStackTrace()
                    }

                    private fun handleItems(items: List<HQDataDicItem>?) {
                        view.setDictItemList(items)
                        this@DictPresenter.items = items
                    }
                })
    }

    override fun destroy() {

    }

    override fun stop() {

    }

    /**
     * Stateless singleton passed to map; it delegates to DictEntry.conversion, so a null entry
     * list maps to null.
     */
    private object EntryMapper : Func1<List<DictEntry>?, List<HQDataDicItem>?> {
        override fun call(entryList: List<DictEntry>?): List<HQDataDicItem>? {
            val list = DictEntry.conversion(entryList)
            return list
        }
    }
}
