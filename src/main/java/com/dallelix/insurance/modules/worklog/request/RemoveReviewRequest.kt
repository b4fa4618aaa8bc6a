/*
 * Builds the HTTP task that removes one review comment by calling /reviewNote/removeReview with
 * that comment's id.
 */
package com.dallelix.insurance.modules.worklog.request

import com.dallelix.insurance.modulebase.BaseHttpTask
import com.minofen.appbasemodule.net.NameValuePair

class RemoveReviewRequest(commentId: String) : BaseHttpTask() {
    private val path = "/reviewNote/removeReview"
    private var commentId: String = ""

    init {
        this.commentId = commentId
    }

    override fun buildUrl(baseHost: String?): String {
       return baseHost + path
    }

    override fun addPagingParams(params: MutableList<NameValuePair>?) {
        super.addPagingParams(params)
        // The comment id is sent under the key "id", not "commentId".
        params?.add(NameValuePair("id", commentId))
    }
}
