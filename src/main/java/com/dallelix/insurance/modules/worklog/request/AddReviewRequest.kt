/*
 * Builds the HTTP task that adds a review text to a note by calling /reviewNote/addReview on the
 * given host.
 */
package com.dallelix.insurance.modules.worklog.request

import com.dallelix.insurance.modulebase.BaseHttpTask
import com.minofen.appbasemodule.net.NameValuePair

class AddReviewRequest(noteId: String, reviewInfo: String) : BaseHttpTask() {
    private val path = "/reviewNote/addReview"
    private var noteId: String = ""
    private var reviewInfo: String = ""

    init {
        this.noteId = noteId
        this.reviewInfo = reviewInfo
    }

    override fun buildUrl(baseHost: String?): String {
       return baseHost + path
    }

    override fun addPagingParams(params: MutableList<NameValuePair>?) {
        // The base parameters go in first, then noteId and reviewInfo are appended; a null params
        // list gets nothing.
        super.addPagingParams(params)
        params?.add(NameValuePair("noteId", noteId))
        params?.add(NameValuePair("reviewInfo", reviewInfo))
    }
}
