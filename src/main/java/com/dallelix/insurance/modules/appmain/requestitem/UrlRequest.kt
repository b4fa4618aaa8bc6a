package com.dallelix.insurance.modules.appmain.requestitem

import com.dallelix.insurance.modulebase.BaseHttpTask
import com.minofen.appbasemodule.net.ApiResponse

/**
 * The "http" prefix test also matches "https" URLs.
 */
class UrlRequest(private val url: String) : BaseHttpTask() {

    // Absolute URLs are used as they are, relative ones are appended to the base URL
    override fun buildUrl(mainBaseUrl: String?): String = if (url.startsWith("http")) url else "$mainBaseUrl$url"

    override fun parseResponse(response: ApiResponse?) {
        // A null response or a non-String result makes this cast throw.
        val result = response?.data as String
        response?.data = result
    }
}
