/*
 * Builds the HTTP task for /note/queryNoteType on the given host, overriding only the URL.
 */
package com.dallelix.insurance.modules.worklog.request

import com.dallelix.insurance.modulebase.BaseHttpTask

class QueryNoteTypeRequest : BaseHttpTask() {
    override fun buildUrl(host: String): String =
            "$host/note/queryNoteType"

    companion object {
    }

}
