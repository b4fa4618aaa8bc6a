// Stands in for the back-end's work log endpoints (notes, reviews, the agent's team).
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import static apiserver.Store.text;

/**
 * /note/*, /reviewNote/*, /junior/*: an agent keeps notes (work logs) on their schedule; the
 * agents above them read and review them. The team is the agents whose leader is the caller
 * (direct group) and the agents led by those (juniors).
 */
class WorklogApi {
	static void register(ApiServer server) {
		server.store.seed("worklog.json");
		placeSeedNotes(server.store);
		server.on("/note/getNotesByPeriod", false, WorklogApi::notesByPeriod);
		server.on("/note/searchNotes", false, WorklogApi::searchNotes);
		server.on("/note/noteDetail", false, WorklogApi::noteDetail);
		server.on("/note/createOrUpdateNote", false, WorklogApi::saveNote);
		server.on("/note/delete", false, WorklogApi::deleteNote);
		server.on("/note/updateReviewStatus", false, WorklogApi::readReviews);
		server.on("/note/queryNoteType", false, WorklogApi::noteTypes);
		server.on("/note/queryLoginUserChannel", false, req -> text(agent(req), "channel"));
		server.on("/junior/hasJunior", false, WorklogApi::hasJunior);
		server.on("/reviewNote/addReview", false, WorklogApi::addReview);
		server.on("/reviewNote/removeReview", false, WorklogApi::removeReview);
	}

	/** Seed notes give a day of the current week (0 = Monday) and times; they become ms strings. */
	private static void placeSeedNotes(Store store) {
		Calendar monday = Calendar.getInstance();
		monday.set(Calendar.HOUR_OF_DAY, 0);
		monday.set(Calendar.MINUTE, 0);
		monday.set(Calendar.SECOND, 0);
		monday.set(Calendar.MILLISECOND, 0);
		int dow = monday.get(Calendar.DAY_OF_WEEK);
		monday.add(Calendar.DAY_OF_MONTH, dow == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dow);
		for (JsonObject note : store.table("notes")) {
			int day = note.remove("day").getAsInt();
			note.addProperty("startDate", String.valueOf(at(monday, day, note.remove("start").getAsString())));
			note.addProperty("endDate", String.valueOf(at(monday, day, note.remove("end").getAsString())));
			if (!note.has("isFullDay")) {
				note.addProperty("isFullDay", "N");
			}
		}
		for (JsonObject review : store.table("reviews")) {
			long time = System.currentTimeMillis() - review.remove("hoursAgo").getAsLong() * 3600000L;
			review.addProperty("gmtCreator", String.valueOf(time));
			review.addProperty("creator", text(review, "staffNo"));
		}
	}

	private static long at(Calendar monday, int day, String time) {
		Calendar c = (Calendar) monday.clone();
		c.add(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(time.substring(3)));
		return c.getTimeInMillis();
	}

	/** The caller's row in the agents table. */
	static JsonObject agent(Req req) {
		JsonObject agent = req.store.find("agents", "jobNo", text(req.account, "jobNo"));
		if (agent == null) {
			throw new ApiError("101", "未找到业务员信息");
		}
		return agent;
	}

	/** The agents the caller leads directly. */
	static List<JsonObject> directGroup(Store store, String jobNo) {
		return store.query("agents", "leader", jobNo);
	}

	/** The agents led by the caller's direct group. */
	static List<JsonObject> juniors(Store store, String jobNo) {
		List<JsonObject> juniors = new ArrayList<>();
		for (JsonObject member : directGroup(store, jobNo)) {
			juniors.addAll(store.query("agents", "leader", text(member, "jobNo")));
		}
		return juniors;
	}

	/** Whose notes are asked for: the caller's own ("Y" or no userCode), else a member of their team. */
	private static String owner(Req req, String userCode, String isCurrentUser) {
		String me = text(req.account, "jobNo");
		if ("Y".equals(isCurrentUser) || userCode.isEmpty() || userCode.equals(me)) {
			return me;
		}
		checkTeam(req, userCode);
		return userCode;
	}

	private static void checkTeam(Req req, String jobNo) {
		String me = text(req.account, "jobNo");
		List<JsonObject> team = directGroup(req.store, me);
		team.addAll(juniors(req.store, me));
		for (JsonObject member : team) {
			if (text(member, "jobNo").equals(jobNo)) {
				return;
			}
		}
		throw new ApiError("101", "无权查看该业务员的日程");
	}

	/** The note, when it is the caller's or a team member's. */
	private static JsonObject note(Req req, String noteId) {
		JsonObject note = req.store.find("notes", "id", noteId);
		if (note == null) {
			throw new ApiError("101", "日程不存在");
		}
		if (!text(note, "owner").equals(text(req.account, "jobNo"))) {
			checkTeam(req, text(note, "owner"));
		}
		return note;
	}

	private static JsonObject ownNote(Req req, String noteId) {
		JsonObject note = note(req, noteId);
		if (!text(note, "owner").equals(text(req.account, "jobNo"))) {
			throw new ApiError("101", "只能修改自己的日程");
		}
		return note;
	}

	/** A list row: review status "" without reviews, "N" while one is unread, else "Y". */
	private static JsonObject profile(Store store, JsonObject note) {
		String status = "";
		for (JsonObject review : store.query("reviews", "noteId", text(note, "id"))) {
			status = "N".equals(status) || "N".equals(text(review, "status")) ? "N" : "Y";
		}
		JsonObject profile = new JsonObject();
		profile.addProperty("id", text(note, "id"));
		profile.addProperty("title", text(note, "title"));
		profile.addProperty("noteReviewStatus", status);
		profile.addProperty("startDate", Long.parseLong(text(note, "startDate")));
		profile.addProperty("noteType", Integer.parseInt(text(note, "noteType")));
		return profile;
	}

	private static long start(JsonObject note) {
		return Long.parseLong(text(note, "startDate"));
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyyMMdd").format(time);
	}

	/** {userCode, startDate, endDate (ms), isCurrentUser} → the notes starting on the days from startDate's to endDate's. */
	static Object notesByPeriod(Req req) {
		String owner = owner(req, req.param("userCode"), req.param("isCurrentUser"));
		String from = day(Long.parseLong(req.param("startDate"))), to = day(Long.parseLong(req.param("endDate")));
		List<JsonObject> notes = new ArrayList<>();
		for (JsonObject note : req.store.query("notes", "owner", owner)) {
			if (day(start(note)).compareTo(from) >= 0 && day(start(note)).compareTo(to) <= 0) {
				notes.add(note);
			}
		}
		notes.sort(Comparator.comparingLong(WorklogApi::start));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject note : notes) {
			rows.add(profile(req.store, note));
		}
		return rows;
	}

	/** {userCode, title (keyword), pageNum (from 1), pageSize, isCurrentUser} → one page, newest first. */
	static Object searchNotes(Req req) {
		String owner = owner(req, req.param("userCode"), req.param("isCurrentUser"));
		String keyword = req.param("title").toLowerCase();
		List<JsonObject> notes = new ArrayList<>();
		for (JsonObject note : req.store.query("notes", "owner", owner)) {
			if (text(note, "title").toLowerCase().contains(keyword)) {
				notes.add(note);
			}
		}
		notes.sort(Comparator.comparingLong(WorklogApi::start).reversed());
		int size = req.param("pageSize").isEmpty() ? 20 : Integer.parseInt(req.param("pageSize"));
		int page = req.param("pageNum").isEmpty() ? 1 : Integer.parseInt(req.param("pageNum"));
		List<JsonObject> rows = new ArrayList<>();
		for (int i = Math.max(page - 1, 0) * size; i < notes.size() && rows.size() < size; i++) {
			rows.add(profile(req.store, notes.get(i)));
		}
		return rows;
	}

	/** {noteId} → the note with its reviews (listReviewNoteVO), oldest first. */
	static Object noteDetail(Req req) {
		JsonObject detail = note(req, req.param("noteId")).deepCopy();
		List<JsonObject> reviews = req.store.query("reviews", "noteId", text(detail, "id"));
		reviews.sort(Comparator.comparingLong(review -> Long.parseLong(text(review, "gmtCreator"))));
		JsonArray list = new JsonArray();
		reviews.forEach(list::add);
		detail.add("listReviewNoteVO", list);
		return detail;
	}

	/** The whole body is the note: without an id it is created for the caller, else their note is replaced. */
	static Object saveNote(Req req) {
		JsonObject note = new JsonParser().parse(req.body).getAsJsonObject();
		note.remove("listReviewNoteVO");
		if (text(note, "title").isEmpty() || text(note, "noteType").isEmpty()) {
			throw new ApiError("101", "请填写日程标题和日志类型");
		}
		if (text(note, "id").isEmpty()) {
			note.remove("id");
		} else {
			ownNote(req, text(note, "id"));
		}
		note.addProperty("owner", text(req.account, "jobNo"));
		req.store.save("notes", note);
		return null;
	}

	/** {noteId}: the caller's note goes, with its reviews. */
	static Object deleteNote(Req req) {
		String id = text(ownNote(req, req.param("noteId")), "id");
		req.store.delete("notes", "id", id);
		req.store.delete("reviews", "noteId", id);
		return null;
	}

	/** {noteId}: the reviews of the caller's note are read. */
	static Object readReviews(Req req) {
		for (JsonObject review : req.store.query("reviews", "noteId", text(ownNote(req, req.param("noteId")), "id"))) {
			review.addProperty("status", "Y");
		}
		return null;
	}

	/** → {note_type: [{code, name, extraInfo}], channel}. */
	static Object noteTypes(Req req) {
		JsonObject types = new JsonObject();
		JsonArray list = new JsonArray();
		req.store.table("noteTypes").forEach(list::add);
		types.add("note_type", list);
		types.addProperty("channel", text(agent(req), "channel"));
		return types;
	}

	private static JsonArray members(List<JsonObject> agents) {
		JsonArray members = new JsonArray();
		for (JsonObject agent : agents) {
			JsonObject member = new JsonObject();
			member.addProperty("agentCode", text(agent, "jobNo"));
			member.addProperty("agentName", text(agent, "name"));
			member.addProperty("imageUrl", text(agent, "imageUrl"));
			members.add(member);
		}
		return members;
	}

	/** → {hasJunior, levelDesc, directGroups, juniors}. */
	static Object hasJunior(Req req) {
		String me = text(req.account, "jobNo");
		JsonArray direct = members(directGroup(req.store, me)), juniors = members(juniors(req.store, me));
		JsonObject info = new JsonObject();
		info.addProperty("hasJunior", direct.size() + juniors.size() > 0 ? "Y" : "N");
		info.addProperty("levelDesc", text(agent(req), "levelDesc"));
		info.add("directGroups", direct);
		info.add("juniors", juniors);
		return info;
	}

	/** {noteId, reviewInfo} → the new review, unread by the note's owner. */
	static Object addReview(Req req) {
		String noteId = text(note(req, req.param("noteId")), "id");
		if (req.param("reviewInfo").trim().isEmpty()) {
			throw new ApiError("101", "评论内容不能为空");
		}
		String me = text(req.account, "jobNo"), now = String.valueOf(System.currentTimeMillis());
		JsonObject review = new JsonObject();
		review.addProperty("noteId", noteId);
		review.addProperty("staffNo", me);
		review.addProperty("staffName", text(req.account, "name"));
		review.addProperty("staffImgHeader", "");
		review.addProperty("reviewInfo", req.param("reviewInfo").trim());
		review.addProperty("status", "N");
		review.addProperty("creator", me);
		review.addProperty("gmtCreator", now);
		review.addProperty("modifier", me);
		review.addProperty("gmtModifier", now);
		return req.store.save("reviews", review);
	}

	/** {id}: the caller's own review goes. */
	static Object removeReview(Req req) {
		JsonObject review = req.store.find("reviews", "id", req.param("id"));
		if (review == null || !text(review, "staffNo").equals(text(req.account, "jobNo"))) {
			throw new ApiError("101", "只能删除自己的评论");
		}
		req.store.delete("reviews", "id", req.param("id"));
		return null;
	}
}
