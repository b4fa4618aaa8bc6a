/*
 * Describes the product-list call: the endpoint under the given host and the name, page size, page
 * index, sign and sort fields, added after the base task's own parameters.
 */
package com.dallelix.insurance.modules.product.data.request

import com.dallelix.insurance.modulebase.BaseHttpTask
import com.minofen.appbasemodule.net.NameValuePair

class ProductListRequest(
    private val productName: String?,
    private val pageSize: Int,
    private val pageIndex: Int,
    private val sign: String?,
    private val sortField: String?
) : BaseHttpTask() {
  override fun buildUrl(host: String?): String {
    return "$host/productCenter/queryProductListForApp"
  }

  override fun addPagingParams(list: MutableList<NameValuePair>?) {
    super.addPagingParams(list)
    list?.add(NameValuePair("name", productName))
    list?.add(NameValuePair("pageSize", pageSize.toString()))
    list?.add(NameValuePair("pageIndex", pageIndex.toString()))
    list?.add(NameValuePair("sign", sign))
    list?.add(NameValuePair("sort", sortField))
  }
}
