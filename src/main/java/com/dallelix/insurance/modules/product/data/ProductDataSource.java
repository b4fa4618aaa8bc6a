/*
 * Supplies paged product lists as an RxJava Observable, plus a static helper that calls
 * requestProductList with default values chosen by a bit mask.
 */
package com.dallelix.insurance.modules.product.data;

import com.dallelix.insurance.modules.product.entry.ProductWapper;

import rx.Observable;

public interface ProductDataSource {

    Observable<ProductWapper> requestProductList(String keyword, String owner, int pageIndex, int size, String message);

    final class ProductServiceDefaults {
        // Bits of mask mark the arguments that take their default value
        public static Observable requestProductList$default(ProductDataSource $this, String keyword, String owner, int pageIndex, int size, String message, int mask, Object obj) {
            // A non-null extra argument is rejected before any request is made.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestProductList");
            } else {
                // Bit 4 is never read, so pageIndex always passes through. For example, mask 9 (1
                // | 8) calls requestProductList(null, owner, pageIndex, 20, message).
                return $this.requestProductList((mask & 1) != 0 ? null : keyword, (mask & 2) != 0 ? null : owner, pageIndex,
                        (mask & 8) != 0 ? 20 : size, (mask & 0x10) != 0 ? null : message);
            }
        }
    }
}
