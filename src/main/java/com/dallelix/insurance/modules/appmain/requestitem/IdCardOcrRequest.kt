/*
 * Builds an OCR request that posts front and back image strings to the idCardOcr path under the
 * base URL.
 */
package com.dallelix.insurance.modules.appmain.requestitem

import com.dallelix.insurance.modulebase.BaseHttpTask
import com.minofen.appbasemodule.net.NameValuePair

class IdCardOcrRequest : BaseHttpTask() {

    /**
     * Both image properties must be set before the parameters are built. Reading them unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var frontImage: String
    lateinit var backImage: String

    override fun buildUrl(mainBaseUrl: String?): String =  "$mainBaseUrl/idCardOcr"

    override fun addPagingParams(pairs: MutableList<NameValuePair>?) {
        // The safe call skips building the pair when pairs is null, so an unset property throws
        // only when pairs is non-null.
        pairs?.add(NameValuePair("frontImage",frontImage))
        pairs?.add(NameValuePair("backImage",backImage))
        super.addPagingParams(pairs)
    }
}
