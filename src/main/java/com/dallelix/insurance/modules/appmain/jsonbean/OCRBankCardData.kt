package com.dallelix.insurance.modules.appmain.jsonbean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, so it can be put into a Bundle or Intent.
 */
class OCRBankCardData : Serializable {
    companion object {
        /**
         * Code string denoting a successful recognition.
         */
        const val OCR_SUCCEED = "0000"
    }
    /**
     * error_code : 错误码
     * error_msg : 错误信息
     * rsp_code : 响应码
     * rsp_msg : 响应信息
     * type : 卡类型
     * issuer_id : 发卡行识别码
     * card_number : 银行卡号
     * issuer : 发卡行
     * cardImgUrl : 银行卡照片的访问链接
     * holder_name : 持有者
     * validate : 有效期
     */

    var error_code: String? = null
    /**
     * Gson reads this from the JSON key "msg". Unannotated fields use their own names as keys.
     */
    @SerializedName("msg")
    var error_msg: String? = null
    var rsp_code: String? = null
    var rsp_msg: String? = null
    var type: String? = null
    var issuer_id: String? = null
    /**
     * The card number comes from the key "bankcardNo".
     */
    @SerializedName("bankcardNo")
    var card_number: String? = null
    var issuer: String? = null
    var cardImgUrl: String? = null
    var holder_name: String? = null
    /**
     * The validity date comes from the key "bankcardValidDate".
     */
    @SerializedName("bankcardValidDate")
    var validate: String? = null

}
