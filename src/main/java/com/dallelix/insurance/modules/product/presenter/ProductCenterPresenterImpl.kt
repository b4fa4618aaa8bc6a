/*
 * Loads the product dictionary entries and turns them into the tab list for a ProductCenterView.
 * Construction resolves both data modules and registers the presenter with the view. start fetches
 * the dictionary on an IO thread and narrows the type-keyed map to the product entries with
 * ProductDictMapper. On the main thread it then puts allItem first and calls showTabs. Loading is
 * hidden on completion or on error.
 */
package com.dallelix.insurance.modules.product.presenter

import com.dallelix.insurance.appbase.HQAppManager
import com.dallelix.insurance.modules.dict.DictModule
import com.dallelix.insurance.modules.dict.data.DictRepository
import com.dallelix.insurance.modules.dict.bean.DictEntry
import com.dallelix.insurance.modules.product.ProductCenterPresenter
import com.dallelix.insurance.modules.product.ProductCenterView
import com.dallelix.insurance.modules.product.data.ProductDataSource

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class ProductCenterPresenterImpl(
        private val productCenterView: ProductCenterView
) : ProductCenterPresenter {
    private val productModule: ProductDataSource =
            HQAppManager.getModuleDataControl("product_module") as ProductDataSource

    /**
     * Both casts run at construction, so a module registered under that name with another type
     * fails there with ClassCastException.
     */
    private val dictModule: DictRepository =
            HQAppManager.getModuleDataControl("dict_module") as DictRepository

    /**
     * Fixed first tab with id 0, placed ahead of the fetched entries on every onNext.
     */
    private val allItem = DictEntry(0, "", "全部")

    init {
        productCenterView.setPresenter(this)
    }

    override fun start() {
        productCenterView.showLoading(true)
        dictModule.getDictsByType(DictModule.DictType.PRODUCT)
                .map(ProductCenterPresenterImpl.ProductDictMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<List<DictEntry>?>() {
                    override fun onNext(dicts: List<DictEntry>?) {
                        val allDicts = mutableListOf(allItem)
                        // When the map has no PRODUCT key the mapper yields null, and the tabs
                        // still hold allItem alone.
                        if (dicts != null) {
                            allDicts.addAll(dicts)
                        }
                        productCenterView.showTabs(allDicts)
                    }

                    override fun onCompleted() {
                        productCenterView.showLoading(false)
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        productCenterView.showLoading(false)
                        // A Throwable without a message is shown as an empty string.
                        productCenterView.showMessage(e?.message ?: "")
                    }
                })
    }

    override fun stop() {}

    object ProductDictMapper : Func1<Map<String, List<DictEntry>>, List<DictEntry>?> {
        override fun call(dicts: Map<String, List<DictEntry>>): List<DictEntry>? {
            return extractProductDicts(dicts)
        }

        fun extractProductDicts(dicts: Map<String, List<DictEntry>>): List<DictEntry>? {
            return dicts[DictModule.DictType.PRODUCT.key]
        }
    }
}
