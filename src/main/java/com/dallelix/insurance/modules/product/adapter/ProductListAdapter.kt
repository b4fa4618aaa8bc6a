/*
 * Recycler adapter that shows Product rows, each with an image, short name, description and a row
 * of tag labels. setProducts only swaps the list and does not notify the adapter itself.
 * onCreateViewHolder inflates product_item into a ProductViewHolder, and bindProduct fills it and
 * stores the product as the row's tag, which the holder's click handler reads back.
 */
package com.dallelix.insurance.modules.product.adapter

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.dallelix.insurance.appbase.UrlResolver
import com.dallelix.insurance.modules.product.entry.Product
import com.cybelor.fosunhealth.R

class ProductListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private var products: List<Product>? = null

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    bindProduct(holder as ProductViewHolder, position)
  }

  override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
    return createProductView(parent!!, viewType)
  }

  fun setProducts(list: List<Product>?) {
    products = list
  }

  /**
   * No list means zero rows.
   */
  override fun getItemCount(): Int = products?.size ?: 0

  fun bindProduct(holder: ProductViewHolder, position: Int) {
    val product = products?.get(position)

    holder.itemView.findViewById<SimpleDraweeView>(R.id.productImageView).setImageURI(Uri.parse(UrlResolver.resolveUrl(product?.imgUrl)))
    holder.itemView.findViewById<TextView>(R.id.productNameTextView).text = product?.abbr
    holder.itemView.findViewById<TextView>(R.id.productDescTextView).text = product?.description
    // ProductViewHolder casts this tag back to Product on click, so every bound row must carry it.
    holder.itemView.tag = product

    // label
    bindTags(product?.label, holder.itemView.findViewById<LinearLayout>(R.id.productTagLayout))
  }

  fun createProductView(parent: ViewGroup, viewType: Int): ProductViewHolder {
    // Inflated without a parent, so the row gets no layout params from the XML root; the next
    // lines give it full width and wrapped height.
    val itemView = View.inflate(parent.context, R.layout.product_item, null)
    val params = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    itemView.layoutParams = params
    return ProductViewHolder(itemView)
  }

  private fun bindTags(tag: String?, labelWrapper: LinearLayout) {
    // A label string "A:B" gives two tag views, "A" and "B"; a null label gives none. Old tags are
    // removed first because rows are recycled.
    val labels = tag?.split(":")
    labelWrapper.removeAllViews()
    labels?.let {
      it.forEach {
        val view = View.inflate(labelWrapper.context, R.layout.view_product_tag, null) as TextView
        view.text = it
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        labelWrapper.addView(view, params)
      }
    }
  }

}
