// Stands in for the back-end's database: tables of JSON rows, seeded from the JSON files beside the stand-in.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tables of JSON rows by name, the files served back by GET (by path) and the login sessions.
 */
public class Store {
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	private int lastId;

	/**
	 * Adds the rows of a seed file (apiserver/&lt;name&gt; on the class path): an object whose keys
	 * are table names and whose values are arrays of rows (or one row).
	 */
	public void seed(String name) {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
			JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
			for (String table : seed.keySet()) {
				JsonElement rows = seed.get(table);
				for (JsonElement row : rows.isJsonArray() ? rows.getAsJsonArray() : single(rows)) {
					table(table).add(row.getAsJsonObject());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	private static JsonArray single(JsonElement row) {
		JsonArray rows = new JsonArray();
		rows.add(row);
		return rows;
	}

	/** The table's rows (live, made empty on first use). */
	public List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			tables.put(name, rows = new ArrayList<>());
		}
		return rows;
	}

	/** The first row whose field holds the value, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonObject row : table(table)) {
			if (text(row, field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The rows that match every given field/value pair (as text); a pair whose value is empty does
	 * not filter. Example: query("messages", "type", "2", "isRead", "").
	 */
	public List<JsonObject> query(String table, String... fieldsAndValues) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject row : table(table)) {
			boolean match = true;
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				String value = fieldsAndValues[i + 1];
				match &= value == null || value.isEmpty() || value.equals(text(row, fieldsAndValues[i]));
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	/** Stores the row: one with the same "id" is replaced, a row without an id gets a new one. */
	public JsonObject save(String table, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", String.valueOf(++lastId));
		}
		JsonObject old = find(table, "id", text(row, "id"));
		if (old != null) {
			table(table).set(table(table).indexOf(old), row);
		} else {
			table(table).add(row);
		}
		return row;
	}

	/** Removes the rows whose field holds the value; true if any was there. */
	public boolean delete(String table, String field, String value) {
		return table(table).removeIf(row -> text(row, field).equals(value));
	}

	/** A new session token for the account. */
	public String login(JsonObject account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		JsonObject session = new JsonObject();
		session.addProperty("id", token);
		session.addProperty("jobNo", text(account, "jobNo"));
		save("sessions", session);
		return token;
	}

	/** The account a token belongs to, or null. */
	public JsonObject account(String token) {
		JsonObject session = token.isEmpty() ? null : find("sessions", "id", token);
		return session == null ? null : find("accounts", "jobNo", text(session, "jobNo"));
	}

	/** The field as text, "" when absent or null. */
	public static String text(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}
}
