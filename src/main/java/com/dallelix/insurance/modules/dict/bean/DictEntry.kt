/*
 * Holds one dictionary record as Gson parses it from JSON, with child records nested in items to
 * form a tree, and turns such records into HQDataDicItem trees. The two conversion overloads
 * recurse into each other: the single-entry one maps the fields and calls the list one on the
 * children, which calls back for each child.
 */
package com.dallelix.insurance.modules.dict.bean

import com.google.gson.annotations.SerializedName
import com.minofen.appbasemodule.datadictionary.HQDataDicItem
import java.io.Serializable

data class DictEntry (
        @SerializedName("id") var id: Int = 0,
        @SerializedName("code") var code: String? = null,
        @SerializedName("name") var name: String? = null,
        @SerializedName("dictId") var dictId: Int = 0,
        @SerializedName("parentId") var parentId: Int = 0,
        @SerializedName("value") var value: String? = null,
        @SerializedName("extraInfo") var extraInfo: String? = null,
        @SerializedName("creator") var creator: String? = null,
        @SerializedName("modifier") var modifier: String? = null,
        @SerializedName("gmtCreated") var gmtCreated: Long = 0L,
        @SerializedName("gmtModified") var gmtModified: Long = 0L,
        @SerializedName("isDeleted") var isDeleted: String? = null,
        @SerializedName("items") var items: List<DictEntry>? = null
) : Serializable {

    companion object {
        /**
         * Null in gives null out; code becomes the key, name the value and extraInfo the ext
         * value.
         */
        fun conversion(entry: DictEntry?): HQDataDicItem? {
            var item: HQDataDicItem? = null
            if (entry != null) {
                item = HQDataDicItem()
                item.setKey(entry.code)
                item.setValue(entry.name)
                item.setExtValue(entry.extraInfo)
                // A null items list stays null rather than becoming empty, so leaf items carry a
                // null item list.
                item.setItemList(conversion(entry.items))
            }
            return item
        }

        fun conversion(list: List<DictEntry>?): List<HQDataDicItem>? {
            var list1: ArrayList<HQDataDicItem>? = null
            // Null input returns null and an empty list returns an empty list; for example, three
            // entries, one with null items, give three items, that one with a null item list.
            if (list != null) {
                list1 = arrayListOf()
                for (entry in list) {
                    val item = conversion(entry)
                    if (item != null) {
                        list1.add(item)
                    }
                }
            }
            return list1
        }
    }
}
