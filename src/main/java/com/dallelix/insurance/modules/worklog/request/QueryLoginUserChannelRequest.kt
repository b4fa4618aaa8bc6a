/*
 * Builds the HTTP task for /note/queryLoginUserChannel on the given host, overriding only the URL.
 */
package com.dallelix.insurance.modules.worklog.request

import com.dallelix.insurance.modulebase.BaseHttpTask

class QueryLoginUserChannelRequest : BaseHttpTask() {
    override fun buildUrl(baseHost: String?): String =
            "$baseHost/note/queryLoginUserChannel"

    companion object {
    }

}
