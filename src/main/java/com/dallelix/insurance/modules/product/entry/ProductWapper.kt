package com.dallelix.insurance.modules.product.entry

data class ProductWapper(var total: Int? = 0,
                         var params: String? = null,
                         var pageSize: Int = 0,
                         var pageNum: Int = 0,
                         var rows: MutableList<Product>? = null) {

    // More pages remain while fewer rows are loaded than the reported total
    var hasNext: Boolean = false
        get() = (total ?: 0) > (rows?.size ?: 0)

    // Appends the next page's rows and takes over its page number and total
    operator fun plus(wapper: ProductWapper?): ProductWapper {
        wapper?.let {
            // A page with null rows appends nothing but still updates pageNum.
            val rows = wapper.rows ?: mutableListOf()
            pageNum = wapper.pageNum
            total = wapper.total
            // When no rows exist yet, keep a copy so later appends never alter the other wrapper's
            // list.
            this@ProductWapper.rows?.addAll(rows) ?: run {
                this@ProductWapper.rows = rows.toMutableList()
            }
        }
        return this
    }
}
