/*
 * Holds one customer entry parsed from the customer list response; every field is nullable, and
 * only customerStatus can be reassigned.
 */
package com.dallelix.insurance.modules.customercenter.jsonbean

data class CustomerActive(val id: Int? = 0,
                          val noteType: String? = null,
                          val customerName: String? = null,
                          val customerMobile: String? = null,
                          var customerStatus: String? = null
)
