// Stands in for the back-end's home, message, feedback, menu, config and recognition endpoints.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static apiserver.Store.text;

/**
 * The home screen (banners, recommended products), the agent's messages, feedback, the common
 * menu, config values for redirect menus, the push bind report and the recognition services. The
 * recognition services (ID card and bank card OCR, face check) have no engine here: they check
 * their input and answer "not recognised".
 */
class AppMainApi {
	static void register(ApiServer server) {
		server.store.seed("appmain.json");
		server.on("/product/bannerProduct", false, req -> req.store.table("bannerProducts"));
		server.on("/product/recommendProduct", false, req -> req.page(req.store.table("recommendProducts")));
		server.on("/notify/messages", false, AppMainApi::messages);
		server.on("/notify/read", false, AppMainApi::read);
		server.on("/user/feedBack", false, AppMainApi::feedback);
		server.on("/user/pushMessage", false, AppMainApi::pushMessage);
		server.on("/menu/customizedList", false, AppMainApi::customizedList);
		server.on("/menu/moduleList", false, AppMainApi::moduleList);
		server.on("/menu/saveCustomized", false, AppMainApi::saveCustomized);
		server.on("/config/value", false, AppMainApi::configValue);
		server.on("/idCardOcr", false, AppMainApi::idCardOcr);
		server.on("/bankOcr", false, AppMainApi::bankOcr);
		server.on("/base64/threed", false, AppMainApi::faceCheck);
	}

	private static String jobNo(Req req) {
		return text(req.account, "jobNo");
	}

	/** The agent's messages, newest first, paged. */
	static Object messages(Req req) {
		List<JsonObject> rows = req.store.query("messages", "jobNo", jobNo(req));
		rows.sort(Comparator.comparing((JsonObject row) -> Long.parseLong(text(row, "insureTime"))).reversed());
		return req.page(rows);
	}

	/** {orderNo} = a message id of the agent → marked read ("0"). */
	static Object read(Req req) {
		List<JsonObject> rows = req.store.query("messages", "jobNo", jobNo(req), "id", req.param("orderNo"));
		if (req.param("orderNo").isEmpty() || rows.isEmpty()) {
			throw new ApiError("101", "消息不存在");
		}
		rows.get(0).addProperty("isRead", "0");
		return null;
	}

	/** {detail, images: [url]} → stored with the agent and the time. */
	static Object feedback(Req req) {
		if (req.param("detail").trim().isEmpty()) {
			throw new ApiError("101", "请填写反馈内容");
		}
		JsonObject row = new JsonObject();
		row.addProperty("jobNo", jobNo(req));
		row.addProperty("detail", req.param("detail"));
		row.add("images", req.param("images").isEmpty() ? new JsonArray() : new JsonParser().parse(req.param("images")));
		row.addProperty("time", String.valueOf(System.currentTimeMillis()));
		req.store.save("feedbacks", row);
		return null;
	}

	/** The device (deviceId header) now gets the agent's pushes. */
	static Object pushMessage(Req req) {
		JsonObject row = new JsonObject();
		row.addProperty("id", req.header("deviceId"));
		row.addProperty("jobNo", jobNo(req));
		req.store.save("pushBindings", row);
		return null;
	}

	/** The agent's common menu: the chosen buttons in their saved order (sortOrder = order). */
	static Object customizedList(Req req) {
		List<JsonObject> chosen = req.store.query("customMenus", "jobNo", jobNo(req));
		chosen.sort(Comparator.comparing((JsonObject row) -> Integer.parseInt(text(row, "order"))));
		JsonArray buttons = new JsonArray();
		for (JsonObject row : chosen) {
			JsonObject button = req.store.find("menuButtons", "menuBtnId", text(row, "menuBtnId"));
			if (button != null) {
				button = button.deepCopy();
				button.addProperty("sortOrder", Integer.parseInt(text(row, "order")));
				buttons.add(button);
			}
		}
		return buttons;
	}

	/** Every menu category with its buttons. */
	static Object moduleList(Req req) {
		JsonArray modules = new JsonArray();
		for (JsonObject module : req.store.table("menuModules")) {
			JsonObject entry = module.deepCopy();
			JsonArray buttons = new JsonArray();
			for (JsonObject button : req.store.query("menuButtons", "menuType", text(module, "menuType"))) {
				buttons.add(button);
			}
			entry.add("menuBtnList", buttons);
			modules.add(entry);
		}
		return modules;
	}

	/** {menuBtnList: [{menuBtnId, order}]} replaces the agent's common menu. */
	static Object saveCustomized(Req req) {
		List<JsonObject> rows = new ArrayList<>();
		JsonElement list = req.param("menuBtnList").isEmpty() ? new JsonArray() : new JsonParser().parse(req.param("menuBtnList"));
		for (JsonElement item : list.getAsJsonArray()) {
			String id = text(item.getAsJsonObject(), "menuBtnId");
			if (req.store.find("menuButtons", "menuBtnId", id) == null) {
				throw new ApiError("101", "菜单不存在");
			}
			JsonObject row = new JsonObject();
			row.addProperty("jobNo", jobNo(req));
			row.addProperty("menuBtnId", id);
			row.addProperty("order", text(item.getAsJsonObject(), "order"));
			rows.add(row);
		}
		req.store.delete("customMenus", "jobNo", jobNo(req));
		req.store.table("customMenus").addAll(rows);
		return null;
	}

	/** ?key → the configured URL. */
	static Object configValue(Req req) {
		JsonObject config = req.store.find("configs", "key", req.param("key"));
		if (config == null) {
			throw new ApiError("101", "配置不存在");
		}
		return text(config, "value");
	}

	/** {frontImage, backImage} (uploaded images) → not recognised. */
	static Object idCardOcr(Req req) {
		uploaded(req, "frontImage");
		uploaded(req, "backImage");
		JsonObject value = new JsonObject();
		value.addProperty("success", false);
		value.addProperty("msg", "未能识别证件信息，请手动填写");
		return value;
	}

	/** {frontImage} (an uploaded image) → not recognised: an error reply. */
	static Object bankOcr(Req req) {
		uploaded(req, "frontImage");
		throw new ApiError("101", "未能识别银行卡信息，请手动填写");
	}

	/** {certiNo, certiName, certiType, testPicture} → resultCode "1": the person is not verified. */
	static Object faceCheck(Req req) {
		for (String name : new String[]{"certiNo", "certiName", "certiType", "testPicture"}) {
			if (req.param(name).isEmpty()) {
				throw new ApiError("101", "参数不完整");
			}
		}
		JsonObject value = new JsonObject();
		value.addProperty("resultCode", "1");
		return value;
	}

	/** The image a field names (absolute or site-relative URL) must be one uploaded here. */
	private static void uploaded(Req req, String field) {
		String url = req.param(field);
		String path = url.startsWith("http") ? URI.create(url).getPath() : "/" + url;
		if (url.isEmpty() || !req.store.files.containsKey(path)) {
			throw new ApiError("101", "图片不存在");
		}
	}
}
