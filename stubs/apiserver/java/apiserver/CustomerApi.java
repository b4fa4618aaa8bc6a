// Stands in for the back-end's customer centre endpoints (customers, birthdays, relations, activities).
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.Collator;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static apiserver.Store.text;

/**
 * /customer/*: the agent's customers (search, save, delete, import), their coming birthdays, the
 * relations between them and the activities that brought guests in. Birthdays are epoch ms at
 * local midnight; the seed gives them as "birthdayIn" days from today with the year the customer was
 * "born" or the age the customer "turns" then. pinyin holds the initial of the name (the list's letter).
 */
class CustomerApi {
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	/** The first characters of the pinyin initials A..Z in Chinese collation order. */
	private static final String INITIAL_CHARS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	static void register(ApiServer server) {
		server.store.seed("customer.json");
		for (JsonObject c : server.store.table("customers")) {
			c.addProperty("pinyin", initial(text(c, "name")));
			if (c.has("birthdayIn")) {
				LocalDate day = LocalDate.now().plusDays(c.get("birthdayIn").getAsInt());
				LocalDate born = c.has("born") ? day.withYear(c.get("born").getAsInt()) : day.minusYears(c.get("turns").getAsInt());
				c.addProperty("birthday", born.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
				c.remove("born");
				c.remove("birthdayIn");
				c.remove("turns");
			}
		}
		server.on("/customer/queryCustomers", false, CustomerApi::queryCustomers);
		server.on("/customer/getCustomer", false, req -> customer(req, req.param("keyword")));
		server.on("/customer/save", false, CustomerApi::save);
		server.on("/customer/update", false, CustomerApi::update);
		server.on("/customer/submit", false, req -> add(req, customerOf(req)));
		server.on("/customer/remove", false, req -> delete(req, text(customerOf(req), "id")));
		server.on("/customer/delete", false, req -> delete(req, req.param("customerCode")));
		server.on("/customer/importContacts", false, CustomerApi::importContacts);
		server.on("/customer/birthdayList", false, CustomerApi::birthdays);
		server.on("/customer/countBirthdays", false, req -> String.valueOf(birthdays(req).size()));
		server.on("/customer/relationTypes", false, req -> req.store.table("relationTypes"));
		server.on("/customer/relationList", false, CustomerApi::relationList);
		server.on("/customer/relationCode", false, CustomerApi::relationCode);
		server.on("/customer/saveRelation", false, CustomerApi::saveRelation);
		server.on("/customer/deleteRelation", false, CustomerApi::deleteRelation);
		server.on("/customer/activeList", false, CustomerApi::activeList);
		server.on("/customer/activeDetail", false, CustomerApi::activeDetail);
		server.on("/customer/queryCustomerList", false, CustomerApi::guests);
		server.on("/customer/countGuests", false, req -> String.valueOf(guests(req).size()));
	}

	private static String jobNo(Req req) {
		return text(req.account, "jobNo");
	}

	private static List<JsonObject> mine(Req req, String... fieldsAndValues) {
		String[] query = new String[fieldsAndValues.length + 2];
		query[0] = "agentId";
		query[1] = jobNo(req);
		System.arraycopy(fieldsAndValues, 0, query, 2, fieldsAndValues.length);
		return req.store.query("customers", query);
	}

	/** The agent's customer with this id, else "104". */
	private static JsonObject customer(Req req, String id) {
		List<JsonObject> found = mine(req, "id", id);
		if (id.isEmpty() || found.isEmpty()) {
			throw new ApiError("104", "客户不存在");
		}
		return found.get(0);
	}

	private static LocalDate birthDate(JsonObject c) {
		long millis = text(c, "birthday").isEmpty() ? 0 : c.get("birthday").getAsLong();
		return millis == 0 ? null : Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static boolean holds(JsonObject c, String field, String part) {
		return text(c, field).toUpperCase().contains(part.toUpperCase());
	}

	/**
	 * name, certNo, mobile and email match a part; genderCode, certType and customerSource match
	 * whole; birthdayBegin/End (yyyy-MM-dd) bound the birthday. Empty fields do not filter.
	 */
	static Object queryCustomers(Req req) {
		List<JsonObject> found = new ArrayList<>();
		String begin = req.param("birthdayBegin"), end = req.param("birthdayEnd");
		for (JsonObject c : mine(req, "genderCode", req.param("genderCode"), "certType", req.param("certType"),
				"customerSource", req.param("customerSource"))) {
			LocalDate born = birthDate(c);
			String day = born == null ? "" : born.format(DAY);
			if (holds(c, "name", req.param("name")) && holds(c, "certNo", req.param("certNo"))
					&& holds(c, "mobile", req.param("mobile")) && holds(c, "email", req.param("email"))
					&& (begin.isEmpty() || !day.isEmpty() && day.compareTo(begin) >= 0)
					&& (end.isEmpty() || !day.isEmpty() && day.compareTo(end) <= 0)) {
				found.add(c);
			}
		}
		return found;
	}

	private static JsonObject customerOf(Req req) {
		return new JsonParser().parse(req.param("customerInfo")).getAsJsonObject();
	}

	/** A new customer that repeats another one's name and mobile is refused with 1000003. */
	private static void checkDuplicate(Req req, JsonObject c) {
		for (JsonObject other : mine(req, "name", text(c, "name"), "mobile", text(c, "mobile"))) {
			if (!text(other, "id").equals(text(c, "id"))) {
				throw new ApiError("1000003", "该客户已存在，是否继续保存？");
			}
		}
	}

	/** New customers are checked for a duplicate; a customer with an id is stored as sent. */
	static Object save(Req req) {
		JsonObject c = customerOf(req);
		if (text(c, "id").isEmpty()) {
			checkDuplicate(req, c);
			return add(req, c);
		}
		return store(req, c);
	}

	static Object update(Req req) {
		JsonObject c = customerOf(req);
		checkDuplicate(req, c);
		return store(req, c);
	}

	/** A new customer of the agent, status 0 (new). */
	private static Object add(Req req, JsonObject c) {
		c.remove("id");
		c.addProperty("agentId", jobNo(req));
		c.addProperty("status", 0);
		c.addProperty("creator", jobNo(req));
		c.addProperty("gmtCreated", String.valueOf(System.currentTimeMillis()));
		c.addProperty("pinyin", initial(text(c, "name")));
		req.store.save("customers", c);
		return null;
	}

	/** Replaces the customer; the agent, status and creation stay the server's. */
	private static Object store(Req req, JsonObject c) {
		JsonObject old = customer(req, text(c, "id"));
		for (String kept : new String[]{"agentId", "status", "creator", "gmtCreated"}) {
			c.add(kept, old.get(kept));
		}
		c.addProperty("pinyin", initial(text(c, "name")));
		req.store.save("customers", c);
		return null;
	}

	/** Only a new customer (status 0) can be deleted; its relations go with it. */
	private static Object delete(Req req, String id) {
		if (!text(customer(req, id), "status").equals("0")) {
			throw new ApiError("105", "该客户已有保单，不能删除");
		}
		req.store.delete("customers", "id", id);
		req.store.delete("relations", "customerId", id);
		req.store.delete("relations", "relationCustomerId", id);
		return null;
	}

	/** The pinyin initial of a Chinese name, the letter of a Latin one, "#" otherwise. */
	private static String initial(String name) {
		String first = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase();
		if (first.charAt(0) < 0x4e00) {
			return first.matches("[A-Z]") ? first : "#";
		}
		Collator collator = Collator.getInstance(Locale.CHINA);
		for (int i = INITIALS.length() - 1; i >= 0; i--) {
			if (collator.compare(first, INITIAL_CHARS.substring(i, i + 1)) >= 0) {
				return INITIALS.substring(i, i + 1);
			}
		}
		return "#";
	}

	/** {contacts: [{name, phone}]}: a new customer for each contact not yet among the agent's. */
	static Object importContacts(Req req) {
		for (JsonElement e : new JsonParser().parse(req.param("contacts")).getAsJsonArray()) {
			JsonObject contact = e.getAsJsonObject();
			String name = text(contact, "name").trim(), phone = text(contact, "phone");
			if (!name.isEmpty() && mine(req, "name", name, "mobile", phone).isEmpty()) {
				JsonObject c = new JsonObject();
				c.addProperty("name", name);
				c.addProperty("mobile", phone);
				add(req, c);
			}
		}
		return null;
	}

	/** The customers whose birthday comes within 30 days (today = "0" days left), soonest first. */
	static List<JsonObject> birthdays(Req req) {
		LocalDate today = LocalDate.now();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : mine(req)) {
			LocalDate born = birthDate(c);
			if (born == null) {
				continue;
			}
			LocalDate next = born.withYear(today.getYear());
			if (next.isBefore(today)) {
				next = born.withYear(today.getYear() + 1);
			}
			long left = ChronoUnit.DAYS.between(today, next);
			if (left <= 30) {
				JsonObject b = new JsonObject();
				b.addProperty("customerId", text(c, "id"));
				b.addProperty("name", text(c, "name"));
				b.addProperty("status", text(c, "status"));
				b.addProperty("age", String.valueOf(next.getYear() - born.getYear()));
				b.addProperty("genderCode", text(c, "genderCode"));
				b.addProperty("mobile", text(c, "mobile"));
				b.addProperty("birthdayStr", born.format(DAY));
				b.addProperty("leftDays", String.valueOf(left));
				rows.add(b);
			}
		}
		rows.sort(Comparator.comparingLong(b -> Long.parseLong(text(b, "leftDays"))));
		return rows;
	}

	/** The name of a relation code, "" if unknown. */
	private static String relationName(Req req, String code) {
		for (JsonObject group : req.store.table("relationTypes")) {
			for (JsonElement e : group.getAsJsonArray("children")) {
				if (text(e.getAsJsonObject(), "code").equals(code)) {
					return text(e.getAsJsonObject(), "name");
				}
			}
		}
		return "";
	}

	/** {customerCode, customerName, pageIndex, pageSize} → the related customers, paged. */
	static Object relationList(Req req) {
		customer(req, req.param("customerCode"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : req.store.query("relations", "customerId", req.param("customerCode"))) {
			List<JsonObject> found = mine(req, "id", text(r, "relationCustomerId"));
			if (found.isEmpty() || !holds(found.get(0), "name", req.param("customerName"))) {
				continue;
			}
			JsonObject c = found.get(0);
			LocalDate born = birthDate(c);
			JsonObject row = new JsonObject();
			row.addProperty("customerId", text(c, "id"));
			row.addProperty("customerRelationId", text(r, "id"));
			row.addProperty("customerName", text(c, "name"));
			row.addProperty("age", born == null ? 0 : ChronoUnit.YEARS.between(born, LocalDate.now()));
			row.addProperty("mobile", text(c, "mobile"));
			row.addProperty("relationName", relationName(req, text(r, "relationCode")));
			row.addProperty("relationCode", text(r, "relationCode"));
			row.addProperty("genderCode", text(c, "genderCode"));
			row.addProperty("customerImg", text(c, "headerImg"));
			rows.add(row);
		}
		return req.page(rows);
	}

	/** {customerCode, mainCustomerCode} → what customerCode is to mainCustomerCode, "" if nothing. */
	static Object relationCode(Req req) {
		List<JsonObject> found = req.store.query("relations", "customerId", req.param("mainCustomerCode"),
				"relationCustomerId", req.param("customerCode"));
		return found.isEmpty() ? "" : text(found.get(0), "relationCode");
	}

	/** {customerCode, relationCustomerCode, relationCode}: sets (or replaces) the relation. */
	static Object saveRelation(Req req) {
		String owner = req.param("customerCode"), target = req.param("relationCustomerCode");
		customer(req, owner);
		customer(req, target);
		if (owner.equals(target) || relationName(req, req.param("relationCode")).isEmpty()) {
			throw new ApiError("103", "关系无效");
		}
		List<JsonObject> found = req.store.query("relations", "customerId", owner, "relationCustomerId", target);
		JsonObject r = found.isEmpty() ? new JsonObject() : found.get(0);
		r.addProperty("customerId", owner);
		r.addProperty("relationCustomerId", target);
		r.addProperty("relationCode", req.param("relationCode"));
		req.store.save("relations", r);
		return null;
	}

	/** {customerRelationId}: removes the relation, if it is between the agent's customers. */
	static Object deleteRelation(Req req) {
		JsonObject r = req.store.find("relations", "id", req.param("customerRelationId"));
		if (r == null || mine(req, "id", text(r, "customerId")).isEmpty()) {
			throw new ApiError("104", "关系不存在");
		}
		req.store.delete("relations", "id", text(r, "id"));
		return null;
	}

	/** The guests of an activity that are still the agent's customers, with name and mobile. */
	private static List<JsonObject> activityGuests(Req req, String activeId) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : req.store.query("activityGuests", "activeId", activeId)) {
			List<JsonObject> found = mine(req, "id", text(g, "customerId"));
			if (!found.isEmpty()) {
				JsonObject row = g.deepCopy();
				row.addProperty("customerName", text(found.get(0), "name"));
				row.addProperty("customerMobile", text(found.get(0), "mobile"));
				row.addProperty("customerStatus", text(found.get(0), "status"));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The agent's activities, each with its guests (customerList). */
	static Object activeList(Req req) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : req.store.query("activities", "agentId", jobNo(req))) {
			JsonArray guests = new JsonArray();
			for (JsonObject g : activityGuests(req, text(a, "id"))) {
				guests.add(g);
			}
			JsonObject row = a.deepCopy();
			row.add("customerList", guests);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * {activeId} → the figures: enrolled (preStat ≥ 3), arrived (≥ 4) and signed (5) guests, the
	 * signed premium and the premium per signed guest.
	 */
	static Object activeDetail(Req req) {
		List<JsonObject> found = req.store.query("activities", "agentId", jobNo(req), "id", req.param("activeId"));
		if (found.isEmpty()) {
			throw new ApiError("104", "活动不存在");
		}
		int enrolled = 0, arrived = 0, signed = 0;
		double premium = 0;
		for (JsonObject g : activityGuests(req, req.param("activeId"))) {
			int stat = g.get("preStat").getAsInt();
			enrolled += stat >= 3 ? 1 : 0;
			arrived += stat >= 4 ? 1 : 0;
			if (stat == 5) {
				signed++;
				premium += g.get("premium").getAsDouble();
			}
		}
		JsonObject active = new JsonObject();
		active.addProperty("actName", text(found.get(0), "name"));
		active.addProperty("startTime", text(found.get(0), "startTime"));
		active.addProperty("endTime", text(found.get(0), "endTime"));
		active.addProperty("visitorSum", enrolled);
		active.addProperty("attendanceSum", arrived);
		active.addProperty("signSum", signed);
		active.addProperty("signAmount", premium);
		active.addProperty("preAmount", signed == 0 ? 0 : premium / signed);
		return active;
	}

	/** The guests of all the agent's activities: one row per activity type and customer. */
	static List<JsonObject> guests(Req req) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : req.store.query("activities", "agentId", jobNo(req))) {
			for (JsonObject g : activityGuests(req, text(a, "id"))) {
				boolean listed = false;
				for (JsonObject row : rows) {
					listed |= text(row, "noteType").equals(text(a, "noteType")) && text(row, "id").equals(text(g, "customerId"));
				}
				if (!listed) {
					JsonObject row = new JsonObject();
					row.addProperty("id", Integer.parseInt(text(g, "customerId")));
					row.addProperty("noteType", text(a, "noteType"));
					row.addProperty("customerName", text(g, "customerName"));
					row.addProperty("customerMobile", text(g, "customerMobile"));
					row.addProperty("customerStatus", text(g, "customerStatus"));
					rows.add(row);
				}
			}
		}
		return rows;
	}
}
