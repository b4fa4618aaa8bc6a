/*
 * Loads pages of products from the server. fetchProducts builds a ProductListRequest, asks for the
 * reply to be parsed into ProductWapper and posts it with a callback; requestProductList wraps
 * that callback in an RxJava Observable that emits one ProductWapper and completes, or fails with
 * the server message.
 */
package com.dallelix.insurance.modules.product.data

import com.dallelix.insurance.modulebase.BaseService
import com.dallelix.insurance.modulebase.ModuleDataControl
import com.dallelix.insurance.modules.product.data.request.ProductListRequest
import com.dallelix.insurance.modules.product.entry.ProductWapper
import rx.Emitter
import rx.Observable
import rx.functions.Action1

class ProductRepository : BaseService(), ProductDataSource {

  fun fetchProducts(sortField: String?, name: String?, pageIndex: Int, pageSize: Int, sign: String?,
      callback: ModuleDataControl.RequestCallback) {
    // The request constructor takes page size before page index, the reverse of this method's
    // parameter order.
    val request = ProductListRequest(name, pageSize, pageIndex, sign, sortField)
    request.setResponseType(ProductWapper::class.java)
    post(request, callback)
  }

  override fun requestProductList(sortField: String?, name: String?, pageIndex: Int, pageSize: Int,
      sign: String?): Observable<ProductWapper> {
    // Nothing is sent until someone subscribes, and each subscription sends its own request.
    val source = Observable.create(object : Action1<Emitter<ProductWapper>> {
      override fun call(emitter: Emitter<ProductWapper>) {
        fetchProducts(sortField, name, pageIndex, pageSize, sign, object : ModuleDataControl.RequestCallback {
          override fun onResult(code: Int, message: String?, data: Any?, extra: Any?) {
            // Only code 0 counts as success; any other code becomes an error carrying the message.
            if (code == 0) {
              emitter.onNext(data as ProductWapper)
              emitter.onCompleted()
            } else {
              emitter.onError(Exception(message))
            }
          }

          // The callback never reports itself cancelled.
          override fun isCancelled(): Boolean = false
        })
      }
    }, Emitter.BackpressureMode.LATEST)
    return source
  }

}
