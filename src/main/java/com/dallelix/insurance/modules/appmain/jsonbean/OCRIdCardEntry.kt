package com.dallelix.insurance.modules.appmain.jsonbean

import java.io.Serializable

/**
 * Serializable holder for fields read from an ID card, plus a success flag and message. Every
 * field has a default, so a no-argument construction works.
 */
data class OCRIdCardEntry(
    var name: String? = null,
    var sex: String? = null,
    var nation: String? = null,
    var birth: String? = null,
    var idCard: String? = null ,
    var address: String? = null,
    var authority: String? = null,
    var validDate: String? = null,
    var success: Boolean = false,
    var msg: String? = null
)  : Serializable
