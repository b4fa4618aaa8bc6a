// Stands in for the back-end's dictionary endpoint (occupations, banks, schedule types, product sorts).
package apiserver;

import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static apiserver.Store.text;

/**
 * /dictionary/loadDictionary {dictionarys: "professionCode, note_type"} → {key: [{code, name,
 * value, extraInfo, items}]} for each key asked. professionCode lists the occupations (level 3 of the
 * occupation table), note_type the schedule types; other keys are rows of "dictionaries", where a
 * row with a parent code is one of that row's items.
 */
class DictApi {
	static void register(ApiServer server) {
		server.store.seed("dict.json");
		server.on("/dictionary/loadDictionary", false, DictApi::loadDictionary);
	}

	static Object loadDictionary(Req req) {
		JsonObject dicts = new JsonObject();
		for (String key : req.param("dictionarys").split(",")) {
			key = key.trim();
			List<JsonObject> rows = key.equals("professionCode") ? req.store.query("occupations", "level", "3")
					: key.equals("note_type") ? req.store.table("noteTypes") : req.store.query("dictionaries", "dict", key);
			if (!key.isEmpty()) {
				dicts.add(key, entries(rows, ""));
			}
		}
		return dicts;
	}

	/** The rows whose parent is that code ("" for the top level), each with its own children as items. */
	private static JsonArray entries(List<JsonObject> rows, String parent) {
		JsonArray entries = new JsonArray();
		for (JsonObject row : rows) {
			if (!text(row, "parent").equals(parent)) {
				continue;
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("code", text(row, "code"));
			entry.addProperty("name", text(row, "name"));
			entry.addProperty("value", row.has("value") ? text(row, "value") : text(row, "code"));
			entry.addProperty("extraInfo", text(row, "extraInfo"));
			JsonArray items = entries(rows, text(row, "code"));
			if (items.size() > 0) {
				entry.add("items", items);
			}
			entries.add(entry);
		}
		return entries;
	}
}
