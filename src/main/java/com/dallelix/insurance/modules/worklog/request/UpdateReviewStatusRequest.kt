/*
 * Builds the HTTP task that calls /note/updateReviewStatus for one note, sending its noteId.
 */
package com.dallelix.insurance.modules.worklog.request

import com.dallelix.insurance.modulebase.BaseHttpTask
import com.minofen.appbasemodule.net.NameValuePair

class UpdateReviewStatusRequest(noteId: String) : BaseHttpTask() {
    private var noteId: String = ""

    init {
        this.noteId = noteId
    }

    override fun buildUrl(baseHost: String?): String =
            "$baseHost/note/updateReviewStatus"

    override fun addPagingParams(params: MutableList<NameValuePair>?) {
        // Unlike the add and remove requests, noteId is added before the base parameters.
        params?.add(NameValuePair("noteId", noteId))
        super.addPagingParams(params)
    }

    companion object {
    }

}
