/*
 * Holds the note type dictionary entries plus a channel flag; isShow is true only when channel is
 * exactly "Y".
 */
package com.dallelix.insurance.modules.worklog.bean

import com.dallelix.insurance.modules.dict.bean.DictEntry
import java.io.Serializable

data class ScheduleTypes(
    var note_type: List<DictEntry> = emptyList(),
    var channel: String = ""
) : Serializable {
    fun isShow(): Boolean{
        return channel == "Y"
    }
}
