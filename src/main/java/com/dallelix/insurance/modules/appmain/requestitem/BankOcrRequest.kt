/*
 * Builds an OCR request that posts one front image string to the bankOcr path under the base URL.
 */
package com.dallelix.insurance.modules.appmain.requestitem

import com.dallelix.insurance.modulebase.BaseHttpTask
import com.minofen.appbasemodule.net.NameValuePair

class BankOcrRequest(private val frontImage: String) : BaseHttpTask() {

    /**
     * With base "B" the URL becomes "B/bankOcr". A null base gives "null/bankOcr".
     */
    override fun buildUrl(mainBaseUrl: String?): String =  "$mainBaseUrl/bankOcr"

    override fun addPagingParams(pairs: MutableList<NameValuePair>?) {
        // Adds the frontImage parameter before the base class adds its own paging parameters.
        // Nothing is added if pairs is null.
        pairs?.add(NameValuePair("frontImage",frontImage))
        super.addPagingParams(pairs)
    }
}
