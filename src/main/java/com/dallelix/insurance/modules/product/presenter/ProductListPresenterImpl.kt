/*
 * Pages through products of one type, optionally filtered by keyword, and pushes each result to a
 * ProductListView. start and search replace productWapper with a fresh one and request its page.
 * loadNextPage raises pageNum on that same object and requests again, stopping once rows cover
 * total. Each request runs on an IO thread and its result is delivered on the main thread.
 */
package com.dallelix.insurance.modules.product.presenter

import android.util.Log

import com.dallelix.insurance.appbase.HQAppManager
import com.dallelix.insurance.modules.product.ProductListPresenter
import com.dallelix.insurance.modules.product.ProductListView
import com.dallelix.insurance.modules.product.data.ProductDataSource
import com.dallelix.insurance.modules.product.entry.ProductWapper

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ProductListPresenterImpl(
        private val view: ProductListView,
        private val productType: String,
        private var keyword: String?
) : ProductListPresenter {

    /**
     * Created by resetAndLoad, so start or search must run before loadNextPage, or the lateinit
     * read throws.
     */
    private lateinit var productWapper: ProductWapper

    private val productModule: ProductDataSource = HQAppManager.getModuleDataControl(
                "product_module") as ProductDataSource

    init {
        view.setPresenter(this)
    }

    override fun start() {
        resetAndLoad()
    }

    override fun search(keyword: String?) {
        this.keyword = keyword
        resetAndLoad()
    }

    override fun stop() {

    }

    override fun loadNextPage() {
        // A null total counts as 0, which stops paging. For example, total 45 with 40 rows allows
        // another request, while 45 with 45 returns.
        if ((productWapper.total ?: 0) <= (productWapper.rows?.size ?: 0)) {
            return
        }
        productWapper.pageNum = productWapper.pageNum + 1
        requestPage(productWapper)
    }

    private fun resetAndLoad() {
        productWapper = ProductWapper()
        requestPage(productWapper)
    }

    private fun requestPage(request: ProductWapper) {
        view.showLoading(true)
        // Page size is fixed at 20. The keyword is read at call time, so after a search, later
        // pages use the new keyword.
        productModule.requestProductList(productType, keyword, request.pageNum, 20, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ProductWapper>() {
                    override fun onNext(result: ProductWapper?) {
                        // The rows of whatever request's plus operator returns are shown; if it
                        // returns null, an empty list is shown.
                        val page = request + result
                        view.showProducts(page?.rows ?: emptyList())
                    }

                    override fun onCompleted() {
                        view.showLoading(false)
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        Log.i("ProductListPresenterImpl", "onError\tproductType=$productType\tparams=$keyword\tpageNum=${request.pageNum}")
                        view.showLoading(false)
                        view.showMessage(e?.message ?: "")
                    }
                })
    }

    companion object {

    }
}
