// Stands in for the back-end's dictionary endpoint (occupations, banks, schedule types, product sorts).
package apiserver;

import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static apiserver.Store.text;

/**
 * /dictionary/loadDictionary {dictionarys: "professionCode, note_type"} → {key: [{code, name,
 * value, extraInfo}]} for each key asked. professionCode lists the occupations (level 3 of the
 * occupation table), note_type the schedule types; other keys are rows of "dictionaries".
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
			JsonArray entries = new JsonArray();
			for (JsonObject row : rows) {
				JsonObject entry = new JsonObject();
				entry.addProperty("code", text(row, "code"));
				entry.addProperty("name", text(row, "name"));
				entry.addProperty("value", row.has("value") ? text(row, "value") : text(row, "code"));
				entry.addProperty("extraInfo", text(row, "extraInfo"));
				entries.add(entry);
			}
			if (!key.isEmpty()) {
				dicts.add(key, entries);
			}
		}
		return dicts;
	}
}
