/*
 * Requests the customer list. buildUrl appends the endpoint path to the given base, and
 * parseResponse replaces the raw JSON string in response.data with a parsed List<CustomerActive>.
 */
package com.dallelix.insurance.modules.customercenter.request

import com.google.gson.reflect.TypeToken
import com.dallelix.insurance.modulebase.BaseHttpTask
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerActive
import com.minofen.appbasemodule.net.ApiResponse
import com.minofen.appbasemodule.utils.JsonUtils

class CustomerListQuery : BaseHttpTask() {

    override fun buildUrl(url: String?): String {
        return url + "/customer/queryCustomerList"
    }

    override fun parseResponse(response: ApiResponse?) {
        // Throws if the response is null or its data is not a String.
        val dataFull = response?.data as String
        val data = JsonUtils.fromJson(dataFull, CustomerActiveListToken().type) as List<CustomerActive>
        response?.data = data
    }

    companion object {
        /**
         * Subclassing TypeToken keeps the generic List<CustomerActive> type available to Gson at
         * runtime.
         */
        class CustomerActiveListToken : TypeToken<List<CustomerActive>>()
    }
}
