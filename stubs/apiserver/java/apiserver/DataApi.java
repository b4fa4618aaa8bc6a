// Stands in for the back-end's /data endpoints (app version, app config, image upload).
package apiserver;

import apiserver.ApiServer.Part;
import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

import static apiserver.Store.text;

/**
 * /data/*: the newest version per device type, the app config with the unread message count, and
 * uploads kept as files that GET serves back.
 */
class DataApi {
	static void register(ApiServer server) {
		server.store.seed("data.json");
		server.on("/data/queryVersion", true, DataApi::queryVersion);
		server.on("/data/appconfig", false, DataApi::appConfig);
		server.on("/data/uploadImage", false, DataApi::uploadImage);
	}

	/** ?deviceType&version → {targetVersion, downloadURL, updateMessage, isUpdate}. */
	static Object queryVersion(Req req) {
		JsonObject latest = req.store.find("versions", "deviceType", req.param("deviceType"));
		JsonObject info = new JsonObject();
		info.addProperty("targetVersion", latest == null ? req.param("version") : text(latest, "targetVersion"));
		info.addProperty("downloadURL", latest == null ? "" : text(latest, "downloadURL"));
		info.addProperty("updateMessage", latest == null ? "" : text(latest, "updateMessage"));
		info.addProperty("isUpdate", isOlder(req.param("version"), text(info, "targetVersion")));
		return info;
	}

	/** Dotted numbers compared part by part; a version that is not one is never older. */
	private static boolean isOlder(String version, String target) {
		if (!version.matches("[0-9.]+") || !target.matches("[0-9.]+")) {
			return false;
		}
		String[] a = version.split("\\."), b = target.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	/** The config row with unReadMsg = the agent's unread messages (isRead "1"; "0" is read). */
	static Object appConfig(Req req) {
		JsonObject config = req.store.table("config").get(0).deepCopy();
		config.addProperty("unReadMsg", req.store.query("messages", "jobNo", text(req.account, "jobNo"), "isRead", "1").size());
		return config;
	}

	/** Multipart file parts → {url: ["upload/<id>.<ext>", ...]}, relative to the site root. */
	static Object uploadImage(Req req) {
		JsonArray urls = new JsonArray();
		for (Part part : req.files) {
			if (!part.name.equals("file")) {
				continue;
			}
			String name = part.fileName;
			String url = "upload/" + UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
			req.store.files.put("/" + url, part.data);
			urls.add(url);
		}
		JsonObject value = new JsonObject();
		value.add("url", urls);
		return value;
	}
}
