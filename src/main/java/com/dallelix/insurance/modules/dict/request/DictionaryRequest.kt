/*
 * Loads named dictionaries from the server and turns the reply into a map of entry lists. The
 * constructor joins the requested keys into one string, addPagingParams sends it as a JSON body
 * ahead of the base parameters, and parseResponse swaps the response's raw string data for a
 * LinkedHashMap from each dictionary key to its parsed DictEntry list.
 */
package com.dallelix.insurance.modules.dict.request

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.dallelix.insurance.modulebase.BaseHttpTask
import com.dallelix.insurance.modules.dict.bean.DictEntry
import com.minofen.appbasemodule.net.ApiResponse
import com.minofen.appbasemodule.net.NameValuePair
import com.minofen.appbasemodule.utils.JsonUtils
import org.json.JSONObject

open class DictionaryRequest(vararg keys: String) : BaseHttpTask() {
  private val path = "/dictionary/loadDictionary"

  /**
   * Keys "a" and "b" give "a, b"; with no keys this is empty and the body carries no dictionary
   * field.
   */
  private var dictionaries: String = joinKeys(*keys)

  override fun buildUrl(host: String): String = host+path

  override fun addPagingParams(params: MutableList<NameValuePair>) {
    val args = HashMap<String, String>()
    if (!TextUtils.isEmpty(dictionaries)) {
      args["dictionarys"] = dictionaries
    }
    val data = JSONObject(args)

    // The whole JSON object goes in as one unnamed parameter, added before the base class appends
    // its own.
    params.add(NameValuePair("", data.toString(), 3))
    super.addPagingParams(params)
  }

  private fun joinKeys(vararg keys: String): String {
    val builder = StringBuilder()
    keys.forEachIndexed { index, key ->
      builder.append(key)
      if (index < keys.size - 1) {
        builder.append(", ")
      }
    }
    return builder.toString()
  }

  override fun parseResponse(response: ApiResponse?) {
    val data = response?.data as String
    val dataJson = JSONObject(data)
    val keys = dataJson.keys()
    val type = DictEntryListType().type
    val map = LinkedHashMap<String, List<DictEntry>>()
    while (keys.hasNext()) {
      val key = keys.next()
      try {
        // A key whose value is not an array or fails to parse is skipped after printing its stack
        // trace, so the map holds only keys that parsed, in the order the JSON keys iterator gave
        // them.
        val items = JsonUtils.fromJson<List<DictEntry>>(dataJson.getJSONArray(key).toString(), type)
        map.put(key, items)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    response!!.data = map
  }

  /**
   * A named TypeToken subclass lets Gson read the generic List<DictEntry> type at runtime.
   */
  class DictEntryListType : TypeToken<List<DictEntry>>()
}
