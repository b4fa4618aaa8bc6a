/*
 * Shows a paged list of products in a RecyclerView and drives it through a
 * ProductListPresenterImpl. onCreate reads the product_type and keyword arguments, builds the
 * presenter (which registers itself back through setPresenter) and subscribes to the RxBus.
 * onViewCreated wires the list and its scroll listener, and onActivityCreated starts the first
 * load. The presenter pushes results back through showProducts, showLoading and showMessage, while
 * scroll-near-end and bus search events call back into it.
 */
package com.dallelix.insurance.modules.product.list

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.dallelix.insurance.modules.product.ProductListPresenter
import com.dallelix.insurance.modules.product.ProductListView
import com.dallelix.insurance.modules.product.adapter.ProductListAdapter
import com.dallelix.insurance.modules.product.entry.Product
import com.dallelix.insurance.modules.product.presenter.ProductListPresenterImpl
import com.dallelix.insurance.modules.proposal.activity.SearchActivity
import com.dallelix.insurance.modules.proposal.event.ProposalEvent
import com.dallelix.insurance.util.RxBus
import com.cybelor.fosunhealth.R
import com.minofen.appbasemodule.ui.OnResultListener

import kotlinx.android.synthetic.main.fragment_product_list.*

import rx.Subscription
import rx.functions.Action1

class ProductListFragment : OnResultListener(), ProductListView {

    /**
     * Assigned only through setPresenter, which the presenter's init block calls during onCreate;
     * any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ProductListPresenter

    private var adapter: ProductListAdapter? = null

    private var productType: String? = null

    private var keyword: String? = null

    /**
     * Set by subscribeToRxBus in onCreate, so it is initialized by the time onDestroy unsubscribes
     * it.
     */
    private lateinit var subscription: Subscription

    override fun getPresenter(): ProductListPresenter {
        return requirePresenter()
    }

    override fun setPresenter(presenter: ProductListPresenter) {
        this.presenter = presenter
    }

    fun requirePresenter(): ProductListPresenter {
        return presenter
    }

    fun getAdapter(): ProductListAdapter? {
        return adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productType = arguments?.getString("product_type")
        keyword = arguments?.getString("keyword")
        // The instance is not stored here, because the constructor hands itself to setPresenter. A
        // missing product_type becomes an empty string, while a missing keyword stays null.
        ProductListPresenterImpl(this, productType ?: "", keyword)
        subscribeToRxBus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_product_list, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated in the fragment lifecycle, so the adapter already exists when
        // the first page is requested.
        requirePresenter().start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = ProductListAdapter()
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        // load more once fewer than 6 items remain below the last visible one
                        val total = lastVisibleItem + 1 + 6
                        // With 20 items, last visible position 13 gives 20, which is not more than
                        // 20, so nothing loads; position 14 gives 21 and loads. On an empty list
                        // the position is -1, giving 6 > 0, so the presenter's own total check
                        // decides.
                        if (total > (getAdapter()?.itemCount ?: 0)) {
                            requirePresenter().loadNextPage()
                        }
                    }
                }
            }
        })
    }

    private fun subscribeToRxBus() {
        subscription = RxBus.getInstance().toObservable().subscribe(object : Action1<RxBus.BusEvent> {
            override fun call(rxBusEvent: RxBus.BusEvent) {
                // Only a ProposalEvent of type product_center triggers a search, and only while
                // this fragment is hosted by a SearchActivity; every other event is ignored.
                if (rxBusEvent is ProposalEvent) {
                    if (rxBusEvent.type == "product_center") {
                        if (activity is SearchActivity) {
                            requirePresenter().search(rxBusEvent.keyword)
                        }
                    }
                }
            }
        })
    }

    private fun unsubscribeFromRxBus() {
        if (subscription.isUnsubscribed.not()) {
            subscription.unsubscribe()
        }
    }

    override fun showProducts(productList: List<Product>) {
        adapter?.setProducts(productList)
        adapter?.notifyDataSetChanged()
        // Chooses between the empty message and the list by the adapter's count after the update,
        // so an empty result hides the RecyclerView.
        if (adapter?.itemCount == 0) {
            emptyTextView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyTextView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun showLoading(show: Boolean) {
        showProgress(show)
    }

    override fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        unsubscribeFromRxBus()
    }
}
