/*
 * Holds one review comment on a note, filled by Gson with the JSON field staffImgHeader mapped to
 * staffImageHeader. The read state is the status string: setReader writes "Y" or "N", isReader
 * checks for "Y", and new comments default to "N".
 */
package com.dallelix.insurance.modules.worklog.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Comment(
        var id: String? = null,
        var noteId: String? = null,
        var staffNo: String? = null,
        var staffName: String? = null,
        @SerializedName("staffImgHeader")
        var staffImageHeader: String? = null,
        var reviewInfo: String? = null,
        var status: String? = "N",
        var creator: String? = null,
        var gmtCreator: String? = null,
        var modifier: String? = null,
        var gmtModifier: String? = null,
        var isDeleted: Boolean = false,
        var deleteEnable: Boolean = false

) : Serializable {
    fun setReader(reader: Boolean){
        status = if (reader) "Y" else "N"
    }

    fun isReader(): Boolean{
        return status == "Y"
    }

}
