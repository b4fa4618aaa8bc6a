// Stands in for the back-end's attendance endpoints (sign statistics, sign calendar, remedy signs).
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apiserver.Store.text;

/**
 * /kaoqin/*: agents sign in on work days (Monday to Friday); a sign after the office time is late.
 * A past work day with no sign can be signed afterwards (a remedy sign), which counts as normal.
 * Months are "yyyyMM"; the agents and their team come from the work log tables.
 */
class KaoqinApi {
	static final int NORMAL = 1, LATE = 2, REMEDY = 3;

	static void register(ApiServer server) {
		server.store.seed("kaoqin.json");
		// Fills the signs table with generated signs for every agent, one per work day from the
		// first of last month to yesterday, while the back-end answers with the signs agents
		// actually made.
		seedSigns(server.store);
		server.on("/kaoqin/signStatistics", false, KaoqinApi::statistics);
		server.on("/kaoqin/signCalendar", false, KaoqinApi::calendar);
		server.on("/kaoqin/subordinates", false, KaoqinApi::subordinates);
		server.on("/kaoqin/remedyRecords", false, KaoqinApi::remedyRecords);
		server.on("/kaoqin/submitSign", false, KaoqinApi::submitSign);
	}

	/** Every agent's signs from the first of last month to yesterday: some days late, some missed. */
	private static void seedSigns(Store store) {
		JsonObject office = store.table("office").get(0);
		int n = 0;
		for (JsonObject agent : store.table("agents")) {
			n++;
			Calendar day = today();
			day.add(Calendar.MONTH, -1);
			day.set(Calendar.DAY_OF_MONTH, 1);
			for (; day.before(today()); day.add(Calendar.DAY_OF_MONTH, 1)) {
				int k = day.get(Calendar.DAY_OF_MONTH) + n;
				if (!isWorkDay(day) || k % 9 == 4) {
					continue;
				}
				long officeTime = at(day, text(office, "officeTime"));
				JsonObject sign = new JsonObject();
				sign.addProperty("jobNo", text(agent, "jobNo"));
				sign.addProperty("day", format("yyyyMMdd", day.getTimeInMillis()));
				sign.addProperty("signState", k % 5 == 2 ? LATE : NORMAL);
				sign.addProperty("signTime", officeTime + (k % 5 == 2 ? 12 : -15 - k % 10) * 60000L);
				sign.addProperty("address", text(office, "address"));
				sign.addProperty("lngLatValue", text(office, "lngLat"));
				store.table("signs").add(sign);
			}
		}
	}

	private static Calendar today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static boolean isWorkDay(Calendar day) {
		int dow = day.get(Calendar.DAY_OF_WEEK);
		return dow != Calendar.SATURDAY && dow != Calendar.SUNDAY;
	}

	private static long at(Calendar day, String time) {
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(time.substring(3)));
		return c.getTimeInMillis();
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(time);
	}

	private static Calendar parse(String pattern, String text) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(pattern).parse(text));
			return c;
		} catch (ParseException e) {
			throw new ApiError("101", "日期格式不正确");
		}
	}

	/** The month's work days up to today; today only once signed. */
	private static List<Calendar> workDays(Store store, String jobNo, String month) {
		List<Calendar> days = new ArrayList<>();
		Calendar day = parse("yyyyMM", month);
		for (int m = day.get(Calendar.MONTH); day.get(Calendar.MONTH) == m && !day.after(today()); day.add(Calendar.DAY_OF_MONTH, 1)) {
			if (isWorkDay(day) && (day.before(today()) || sign(store, jobNo, day) != null)) {
				days.add((Calendar) day.clone());
			}
		}
		return days;
	}

	private static JsonObject sign(Store store, String jobNo, Calendar day) {
		List<JsonObject> signs = store.query("signs", "jobNo", jobNo, "day", format("yyyyMMdd", day.getTimeInMillis()));
		return signs.isEmpty() ? null : signs.get(0);
	}

	/** One agent's month: {workDates, signDays, normalDays, lateDays, unsignDays}. */
	private static JsonObject figures(Store store, String jobNo, String month) {
		List<Calendar> days = workDays(store, jobNo, month);
		int normal = 0, late = 0;
		for (Calendar day : days) {
			JsonObject sign = sign(store, jobNo, day);
			if (sign != null) {
				if (sign.get("signState").getAsInt() == LATE) {
					late++;
				} else {
					normal++;
				}
			}
		}
		JsonObject figures = new JsonObject();
		figures.addProperty("workDates", days.size());
		figures.addProperty("signDays", normal + late);
		figures.addProperty("normalDays", normal);
		figures.addProperty("lateDays", late);
		figures.addProperty("unsignDays", days.size() - normal - late);
		return figures;
	}

	/** {month} → the caller's figures, jobLevel = whether they lead anyone. */
	static Object statistics(Req req) {
		String me = text(req.account, "jobNo");
		JsonObject figures = figures(req.store, me, req.param("month"));
		figures.addProperty("jobLevel", !WorklogApi.directGroup(req.store, me).isEmpty());
		return figures;
	}

	/** {month} → {unsign, late, normal}: the days of each kind, oldest first. */
	static Object calendar(Req req) {
		String me = text(req.account, "jobNo");
		JsonObject office = req.store.table("office").get(0);
		JsonArray unsign = new JsonArray(), late = new JsonArray(), normal = new JsonArray();
		for (Calendar day : workDays(req.store, me, req.param("month"))) {
			JsonObject sign = sign(req.store, me, day);
			if (sign == null) {
				JsonObject info = new JsonObject();
				info.addProperty("signTime", at(day, text(office, "officeTime")));
				info.addProperty("signState", 0);
				info.addProperty("officeTime", text(office, "officeTime"));
				unsign.add(info);
			} else {
				(sign.get("signState").getAsInt() == LATE ? late : normal).add(sign);
			}
		}
		JsonObject calendar = new JsonObject();
		calendar.add("unsign", unsign);
		calendar.add("late", late);
		calendar.add("normal", normal);
		return calendar;
	}

	private static JsonArray teamFigures(Store store, List<JsonObject> agents, String month) {
		JsonArray rows = new JsonArray();
		for (JsonObject agent : agents) {
			JsonObject row = figures(store, text(agent, "jobNo"), month);
			row.addProperty("agentName", text(agent, "name"));
			rows.add(row);
		}
		return rows;
	}

	/** {month} → {directResult, juniorsResult, subordinate (the juniors' heading)}. */
	static Object subordinates(Req req) {
		String me = text(req.account, "jobNo");
		JsonObject info = new JsonObject();
		info.add("directResult", teamFigures(req.store, WorklogApi.directGroup(req.store, me), req.param("month")));
		info.add("juniorsResult", teamFigures(req.store, WorklogApi.juniors(req.store, me), req.param("month")));
		info.addProperty("subordinate", "下级团队");
		return info;
	}

	/** → [{month, list}]: the caller's remedy signs by month of the remedied day, newest first. */
	static Object remedyRecords(Req req) {
		List<JsonObject> records = req.store.query("remedies", "jobNo", text(req.account, "jobNo"));
		records.sort(Comparator.comparingLong((JsonObject r) -> r.get("signTime").getAsLong()).reversed());
		Map<String, JsonArray> months = new LinkedHashMap<>();
		for (JsonObject record : records) {
			months.computeIfAbsent(format("yyyy年MM月", record.get("signTime").getAsLong()), m -> new JsonArray()).add(record);
		}
		JsonArray groups = new JsonArray();
		for (Map.Entry<String, JsonArray> month : months.entrySet()) {
			JsonObject group = new JsonObject();
			group.addProperty("month", month.getKey());
			group.add("list", month.getValue());
			groups.add(group);
		}
		return groups;
	}

	/** {date "yyyyMMdd HHmmss", comments, images}: signs a past unsigned work day of the caller. */
	static Object submitSign(Req req) {
		String me = text(req.account, "jobNo");
		Calendar day = parse("yyyyMMdd", req.param("date").length() < 8 ? "" : req.param("date").substring(0, 8));
		if (!isWorkDay(day) || !day.before(today()) || sign(req.store, me, day) != null) {
			throw new ApiError("101", "该日无需补签");
		}
		JsonObject office = req.store.table("office").get(0);
		long signTime = at(day, text(office, "officeTime"));
		JsonObject sign = new JsonObject();
		sign.addProperty("jobNo", me);
		sign.addProperty("day", format("yyyyMMdd", signTime));
		sign.addProperty("signState", REMEDY);
		sign.addProperty("signTime", signTime);
		sign.addProperty("address", "补签");
		sign.addProperty("comments", req.param("comments"));
		req.store.table("signs").add(sign);
		JsonObject record = new JsonObject();
		record.addProperty("jobNo", me);
		record.addProperty("signTime", signTime);
		record.addProperty("applyTime", System.currentTimeMillis());
		record.addProperty("comments", req.param("comments"));
		record.add("images", req.param("images").isEmpty() ? new JsonArray() : new JsonParser().parse(req.param("images")));
		record.addProperty("status", "已通过");
		req.store.save("remedies", record);
		return null;
	}
}
