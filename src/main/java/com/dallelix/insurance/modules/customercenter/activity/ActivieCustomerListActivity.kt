/*
 * Shows a list of active customers in which customer rows are mixed with plain text header rows,
 * and keeps the action bar title in step with the customer count. The presenter attached in
 * onCreate pushes the list and the count back through the view callbacks. A click on a row does
 * not open anything directly: it posts a CustomerActiveEvent on RxBus, and this activity's own bus
 * subscription opens the details screen. A CustomerRefreshEvent on the same bus reloads the list.
 * The presenter must be attached, and the bus subscription created, before start runs, because
 * onDestroy relies on both.
 */
package com.dallelix.insurance.modules.customercenter.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.dallelix.insurance.appbase.ActivityBase
import com.dallelix.insurance.modules.customercenter.CustomerContrack
import com.dallelix.insurance.modules.customercenter.event.CustomerRefreshEvent
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerActive
import com.dallelix.insurance.modules.customercenter.presenter.CustomerPresenterImpl
import com.dallelix.insurance.util.ResourceUtil
import com.dallelix.insurance.util.RxBus
import com.cybelor.fosunhealth.R
import com.minofen.appbasemodule.ui.ActionBarPanel
import kotlinx.android.synthetic.main.activity_customer_center.*
import rx.Subscription
import rx.functions.Action1

class ActivieCustomerListActivity:ActivityBase(),CustomerContrack.ActiveCustomerView{

    companion object {
        const val TAG = "ActiveCustomerListActivity"
        /**
         * View type codes returned by getItemViewType: TYPE_CUSTOMER for CustomerActive items, and
         * TYPE_NOTE_TYPE for every other item, which is bound as a String header.
         */
        const val TYPE_NOTE_TYPE=0
        const val TYPE_CUSTOMER=1
    }

    private lateinit var adapter:CustomerAdapter
    /**
     * Assigned in subscribeRxBus; unsubscribeRxBus reads it, so onDestroy needs onCreate to have
     * reached subscribeRxBus.
     */
    private lateinit var subscription: Subscription
    /**
     * Set only through setPresenter, which the CustomerPresenterImpl constructor calls; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter:CustomerContrack.ActiveCustomerPresenter

    override fun getPresenter() = presenter

    override fun setPresenter(presenter: CustomerContrack.ActiveCustomerPresenter) {
        this.presenter = presenter
    }

    private fun setupActionBar() {
        // The count passed in the intent (0 if missing) is shown until setActiveCustomerSize
        // replaces it with the loaded size.
        updateTitle(intent.getIntExtra("active_guest_num",0))

        val leftPanel = ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT).apply {
            addItem(resources.getDrawable(R.mipmap.icon_back),"返回")
        }
        // There is no right panel, so every click that reaches this listener comes from the left
        // back item and closes the screen.
        setActionBarPanel(leftPanel, null, object : ActionBarPanel.Panel.OnPanelItemClickListener{
            override fun onPanelItemClick(type: ActionBarPanel.PanelType?, actionPanel: ActionBarPanel.Panel?, actionItem: View?, position: Int) {
                finish()
            }
        })
    }

    private fun updateTitle(num:Int){
        setActionBarTitle("活动获客($num)")
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActionBar()
        setContentView(R.layout.activity_customer_center)

        // the presenter registers itself with this view
        CustomerPresenterImpl(this)


        recyclerView.layoutManager=LinearLayoutManager(this)
        adapter=CustomerAdapter()
        recyclerView.adapter=adapter

        customer_head_layout.visibility=View.GONE
        subscribeRxBus()
        // Runs last, so that the adapter and the bus subscription already exist when the
        // presenter's callbacks or refresh events arrive.
        presenter.start()
    }

    override fun showDialog(show: Boolean) {
        showProgressDialog(show)
    }

    override fun showMessage(msg :String?){
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null list makes getItemCount return 0, so the screen shows an empty list;
     * notifyDataSetChanged rebinds every row.
     */
    override fun setActiveCustomerList(list: MutableList<Any>?) {
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
    }

    override fun setActiveCustomerSize(size: Int) {
        updateTitle(size)
    }

    /**
     * The presenter is stopped first, then the bus subscription is dropped, so no refresh event
     * can restart the presenter during teardown.
     */
    override fun onDestroy() {
        presenter.stop()
        super.onDestroy()
        unsubscribeRxBus()
    }

    class CustomerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    class CustomerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds CustomerActive items and String headers in display order; the view type of each
         * row is decided from the runtime class of its item.
         */
        private var items : List<Any>? =null

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as CustomerViewHolder, position);
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemView(parent,viewType)
        }

        fun setItems(list:List<Any>?){
            this.items = list
        }

        fun createItemView(parent: ViewGroup, viewType: Int) : CustomerViewHolder {

            var view: View
            // Any view type other than TYPE_NOTE_TYPE inflates a customer row, with its top header
            // hidden.
            if (viewType != TYPE_NOTE_TYPE) {
                view = View.inflate(parent.context, R.layout.adapter_customer_item, null)
                view.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                (view.findViewById<FrameLayout>(R.id.topHeader))!!.visibility = View.GONE
                // One shared listener serves every customer row; it reads the CustomerActive item
                // that bindCustomer stores in the view's tag.
                view.setOnClickListener(ItemClickListener)
            } else{
                view = View.inflate(parent.context, R.layout.adapter_contacts_head, null)
                view.setPadding(0, 0, 0, 0)
                view.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            return CustomerViewHolder(view)
        }

        override fun getItemCount(): Int {
            return if (items!=null) items!!.size else 0
        }

        fun bindItem(holder: CustomerViewHolder, pos:Int){
            if(getItemViewType(pos)!= TYPE_NOTE_TYPE){
                bindCustomer(holder,pos)
            }else{
                bindLabel(holder,pos)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // For items ["A", customer], position 0 gives TYPE_NOTE_TYPE and position 1 gives
            // TYPE_CUSTOMER.
            return if(items?.get(position) is CustomerActive) TYPE_CUSTOMER else TYPE_NOTE_TYPE
        }


        private fun bindLabel(holder: CustomerViewHolder, pos: Int) {
            // Every item that is not a CustomerActive must be a String, or this cast throws.
            val headerChar = items?.get(pos) as String
            Log.i(TAG, "handlerLabelViewHolder\t" + headerChar);
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.headerChar)!!.text = headerChar
        }

        private  fun bindCustomer(holder:CustomerViewHolder,pos: Int){
            val customerActive=items?.get(pos) as CustomerActive

            // The tag is refreshed on every bind, so a recycled view always carries the item it
            // currently shows.
            holder.itemView.tag=customerActive

            holder.itemView.findViewById<TextView>(R.id.customer_name)!!.text=customerActive.customerName
            holder.itemView.findViewById<TextView>(R.id.customer_phonenumber)!!.text=customerActive.customerMobile
            holder.itemView.findViewById<TextView>(R.id.customer_birthday)!!.visibility=View.GONE
            // The status icon is looked up by customerStatus. It gets explicit square bounds
            // because setCompoundDrawables draws a drawable at its own bounds and does not measure
            // it.
            val drawbale=ResourceUtil.getCachedDrawable(customerActive.customerStatus)
            val drawbaleSize=holder.itemView.resources.getDimensionPixelSize(R.dimen.dimen20)
            drawbale.setBounds(0,0,drawbaleSize,drawbaleSize)
            holder.itemView.findViewById<TextView>(R.id.customer_name)!!.setCompoundDrawables(null,null,drawbale,null)

        }

        object ItemClickListener :View.OnClickListener{
            override fun onClick(v: View) {
                // Every bus subscriber receives this event; navigation happens in the activity's
                // handleEvent.
                RxBus.getInstance().post(CustomerActiveEvent(v.tag as CustomerActive))
            }
        }

    }

    // opens the clicked customer's details and reloads the list on refresh events
    private fun subscribeRxBus() {
        // The subscription receives every bus event. handleEvent acts only on the two event types
        // below, and any other event, or null, falls through the when without effect.
        subscription = RxBus.getInstance().toObservable().subscribe(object : Action1<Any> {
            override fun call(value: Any?) {
                this.handleEvent(value as RxBus.BusEvent?)
            }

            fun handleEvent(event: RxBus.BusEvent?) {
                when (event) {
                    is CustomerActiveEvent -> {
                        val intent = Intent(this@ActivieCustomerListActivity, CustomerDetailsActivity::class.java)
                        // The details screen gets the id as a String, together with the raw status
                        // value.
                        intent.putExtra("customer_id",event.active.id.toString())
                        intent.putExtra("customer_type",event.active.customerStatus)
                        startActivity(intent)
                    }
                    is CustomerRefreshEvent -> {
                        // Starting the presenter again reloads the list and the title count
                        // through the same view callbacks.
                        presenter.start()
                    }
                }
            }
        })
    }

    private fun unsubscribeRxBus() {
        // This guard keeps a subscription that has already ended from being unsubscribed a second
        // time.
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe();
        }
    }

    /**
     * Carries the clicked row's item from ItemClickListener to this activity's bus handler.
     */
    class CustomerActiveEvent(val active:CustomerActive): RxBus.BusEvent
}
