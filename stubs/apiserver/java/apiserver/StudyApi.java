// Stands in for the back-end's study (training content) endpoints.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static apiserver.Store.text;

/**
 * /study/*: channels with tabs, contents by category or title, their details and read counts, and
 * each agent's collection and viewing history (rows {jobNo, contentId, time}). Seeded collection
 * and history rows give their age in daysAgo. Pictures and the PDF article are served as files.
 */
class StudyApi {
	private static final long DAY = 24L * 3600 * 1000;

	static void register(ApiServer server) {
		server.store.seed("study.json");
		for (String table : new String[]{"studyCollections", "studyHistory"}) {
			for (JsonObject row : server.store.table(table)) {
				row.addProperty("time", System.currentTimeMillis() - row.remove("daysAgo").getAsLong() * DAY);
			}
		}
		for (JsonObject content : server.store.table("studyContents")) {
			server.store.files.put(text(content, "pic").replace("http://www.portal.example", ""),
					ProductApi.png(Color.getHSBColor(Integer.parseInt(text(content, "contentId")) / 9f, 0.4f, 0.85f)));
		}
		server.store.files.put("/files/study/guide.pdf", pdf("Agent training handbook"));
		server.on("/study/lableList", false, StudyApi::lableList);
		server.on("/study/channelNews", false, StudyApi::channelNews);
		server.on("/study/search", false, StudyApi::search);
		server.on("/study/studyList", false, StudyApi::studyList);
		server.on("/study/searchCollection", false, StudyApi::searchCollection);
		server.on("/study/detail", false, StudyApi::detail);
		server.on("/study/read", false, StudyApi::read);
		server.on("/study/collect", false, StudyApi::collect);
		server.on("/study/submitRecord", false, StudyApi::submitRecord);
	}

	/** {categoryId, type} → {menu: [{key, value}]}. */
	static Object lableList(Req req) {
		List<JsonObject> channels = req.store.query("studyChannels", "id", req.param("categoryId"), "type", req.param("type"));
		if (channels.isEmpty()) {
			throw new ApiError("103", "栏目不存在");
		}
		JsonObject value = new JsonObject();
		value.add("menu", channels.get(0).get("menu"));
		return value;
	}

	/** {categoryId, pageIndex, pageSize} → [{key: categoryId, value: [content]}]. */
	static Object channelNews(Req req) {
		JsonObject news = new JsonObject();
		news.addProperty("key", req.param("categoryId"));
		news.add("value", dtos(req.page(req.store.query("studyContents", "categoryId", req.param("categoryId"))).rows));
		JsonArray value = new JsonArray();
		value.add(news);
		return value;
	}

	/** {categoryId = keyword, pageIndex, pageSize} → [content] whose title holds the keyword. */
	static Object search(Req req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject content : req.store.table("studyContents")) {
			if (text(content, "title").contains(req.param("categoryId"))) {
				found.add(content);
			}
		}
		return dtos(req.page(found).rows);
	}

	/** {categoryId = "collection" | "history"} → {weekList, threemonthList, threeMonthListAgo}. */
	static Object studyList(Req req) {
		boolean history = req.param("categoryId").equals("history");
		return periods(req, history ? "studyHistory" : "studyCollections", "", history ? 1 : 7, history ? 7 : 90);
	}

	/** {categoryId = keyword} → the collected contents whose title holds it, by period. */
	static Object searchCollection(Req req) {
		return periods(req, "studyCollections", req.param("categoryId"), 7, 90);
	}

	/** {contentId} → the detail, collection "1" when the agent has collected it. */
	static Object detail(Req req) {
		JsonObject detail = content(req).deepCopy();
		detail.remove("categoryId");
		detail.addProperty("collection", record(req, "studyCollections") != null ? "1" : "0");
		return detail;
	}

	/** {contentId}: one more read, and the content goes to the top of the agent's history. */
	static Object read(Req req) {
		JsonObject content = content(req);
		content.addProperty("reading", content.get("reading").getAsInt() + 1);
		req.store.table("studyHistory").remove(record(req, "studyHistory"));
		req.store.table("studyHistory").add(newRecord(req, req.param("contentId")));
		return true;
	}

	/** {contentId}: collected (once). */
	static Object collect(Req req) {
		content(req);
		if (record(req, "studyCollections") == null) {
			req.store.table("studyCollections").add(newRecord(req, req.param("contentId")));
		}
		return true;
	}

	/** {contentId, type, list}: type "1" removes the listed ids from the collection, contentId "1" from the history. */
	static Object submitRecord(Req req) {
		String table = req.param("type").equals("1") ? "studyCollections" : req.param("contentId").equals("1") ? "studyHistory" : null;
		if (table == null || req.param("list").isEmpty()) {
			throw new ApiError("104", "参数错误");
		}
		for (JsonElement id : new JsonParser().parse(req.param("list")).getAsJsonArray()) {
			req.store.table(table).removeIf(row -> text(row, "jobNo").equals(text(req.account, "jobNo"))
					&& text(row, "contentId").equals(id.getAsString()));
		}
		return true;
	}

	/** The agent's records of the table whose title holds the keyword, newest first, split at the two ages in days. */
	private static JsonObject periods(Req req, String table, String keyword, int firstDays, int secondDays) {
		JsonArray[] lists = {new JsonArray(), new JsonArray(), new JsonArray()};
		List<JsonObject> records = new ArrayList<>(req.store.query(table, "jobNo", text(req.account, "jobNo")));
		records.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
		long now = System.currentTimeMillis();
		for (JsonObject record : records) {
			JsonObject content = req.store.find("studyContents", "contentId", text(record, "contentId"));
			if (content != null && text(content, "title").contains(keyword)) {
				long age = now - record.get("time").getAsLong();
				lists[age < firstDays * DAY ? 0 : age < secondDays * DAY ? 1 : 2].add(dto(content));
			}
		}
		JsonObject value = new JsonObject();
		value.add("weekList", lists[0]);
		value.add("threemonthList", lists[1]);
		value.add("threeMonthListAgo", lists[2]);
		return value;
	}

	private static JsonObject content(Req req) {
		JsonObject content = req.store.find("studyContents", "contentId", req.param("contentId"));
		if (content == null) {
			throw new ApiError("103", "内容不存在");
		}
		return content;
	}

	private static JsonObject record(Req req, String table) {
		List<JsonObject> found = req.store.query(table, "jobNo", text(req.account, "jobNo"), "contentId", req.param("contentId"));
		return found.isEmpty() ? null : found.get(0);
	}

	private static JsonObject newRecord(Req req, String contentId) {
		JsonObject record = new JsonObject();
		record.addProperty("jobNo", text(req.account, "jobNo"));
		record.addProperty("contentId", contentId);
		record.addProperty("time", System.currentTimeMillis());
		return record;
	}

	private static JsonArray dtos(List<JsonObject> contents) {
		JsonArray list = new JsonArray();
		for (JsonObject content : contents) {
			list.add(dto(content));
		}
		return list;
	}

	/** A content as listed: {contentId, type, title, pic}. */
	private static JsonObject dto(JsonObject content) {
		JsonObject dto = new JsonObject();
		for (String field : new String[]{"contentId", "type", "title", "pic"}) {
			dto.add(field, content.get(field));
		}
		return dto;
	}

	/** A one-page PDF holding a blue band and the text. */
	private static byte[] pdf(String text) {
		String stream = "0.17 0.49 0.88 rg 20 120 260 50 re f BT /F1 16 Tf 30 90 Td (" + text + ") Tj ET";
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
