/*
 * Row holder that opens a product's detail page when the row is tapped. The click handler reads
 * the Product that ProductListAdapter stored as the row's tag and passes buildDetailUrl's result
 * to the web page navigator.
 */
package com.dallelix.insurance.modules.product.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.dallelix.insurance.modules.product.entry.Product
import com.dallelix.insurance.util.ActivityNavigator
import com.minofen.appbasemodule.utils.ViewClickUtils

class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  init {
    ViewClickUtils.clicks(itemView).subscribe {
      onItemClick(it as View)
    }
  }

  private fun onItemClick(view: View) {
    val product = view.tag as Product
    ActivityNavigator.openWebPage(itemView.context, buildDetailUrl(product))
  }

  fun buildDetailUrl(product: Product): String {
    var url = product.detailUrl ?: "appfeature"
    // Addresses starting with "http" are used as they are; any other, including the fallback for a
    // null detailUrl, gets the product code and "&type=2", joined with "&" if it already has a
    // "?".
    if (!url.startsWith("http")) {
      val suffix = StringBuilder()
          .append(if (url.contains("?")) "&" else "?")
          .append("")
          .append("${product.code}")
          .append("&type=2")
          .toString()
      url += suffix
    }
    return url
  }

}
