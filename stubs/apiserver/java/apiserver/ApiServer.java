// Stands in for the agents' back-end (the /api/... server), which can't be had: a local HTTP server over an in-memory store.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers POST /api/... in the app's envelope and GET for the files in the store. Each area
 * registers its endpoints in its own class; calls run one at a time.
 */
public class ApiServer {
	/** An endpoint: returns the reply's value (a Page for a paged list), or throws ApiError. */
	public interface Endpoint {
		Object handle(Req req);
	}

	/** An error reply: errorCode, errorMsg and, if any, a value. */
	public static class ApiError extends RuntimeException {
		final String code;
		final Object value;

		public ApiError(String code, String message) {
			this(code, message, null);
		}

		public ApiError(String code, String message, Object value) {
			super(message);
			this.code = code;
			this.value = value;
		}
	}

	/** One page of rows; pageNum is 1-based, pageTotal counts pages. */
	public static class Page {
		final List<JsonObject> rows;
		final int pageNum, pageTotal;

		Page(List<JsonObject> rows, int pageNum, int pageTotal) {
			this.rows = rows;
			this.pageNum = pageNum;
			this.pageTotal = pageTotal;
		}
	}

	/** One uploaded file part. */
	public static class Part {
		public String name, fileName;
		public byte[] data;
	}

	/** What an endpoint sees of a request. */
	public static class Req {
		public final Store store;
		/** Fields of the JSON body, form, multipart or query; JSON values that are not strings stay JSON text. */
		public final Map<String, String> params = new HashMap<>();
		public final List<Part> files = new ArrayList<>();
		/** The body as sent. */
		public final String body;
		private final HttpExchange exchange;
		/** The account the token header belongs to, null without a valid token. */
		public final JsonObject account;

		Req(Store store, HttpExchange exchange, byte[] bytes) {
			this.store = store;
			this.exchange = exchange;
			this.body = new String(bytes, StandardCharsets.UTF_8);
			String type = header("Content-Type");
			parseForm(exchange.getRequestURI().getRawQuery());
			if (type.startsWith("multipart/")) {
				parseMultipart(bytes, type.substring(type.indexOf("boundary=") + 9));
			} else if (type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(body);
			} else if (body.trim().startsWith("{")) {
				JsonObject json = new JsonParser().parse(body).getAsJsonObject();
				for (String name : json.keySet()) {
					JsonElement value = json.get(name);
					if (!value.isJsonNull()) {
						params.put(name, value.isJsonPrimitive() ? value.getAsString() : value.toString());
					}
				}
			}
			account = store.account(header("token"));
		}

		/** The field's value, "" when it was not sent. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public String header(String name) {
			String value = exchange.getRequestHeaders().getFirst(name);
			return value == null ? "" : value;
		}

		/** The page of rows that pageIndex (1-based) and pageSize ask for; all rows when not sent. */
		public Page page(List<JsonObject> rows) {
			int size = param("pageSize").isEmpty() ? Math.max(rows.size(), 1) : Integer.parseInt(param("pageSize"));
			int index = param("pageIndex").isEmpty() ? 1 : Integer.parseInt(param("pageIndex"));
			int from = Math.min((index - 1) * size, rows.size());
			return new Page(new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size()))), index,
					Math.max((rows.size() + size - 1) / size, 1));
		}

		private void parseForm(String text) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				try {
					params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}

		private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
		private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

		private void parseMultipart(byte[] bytes, String boundary) {
			// ISO-8859-1 keeps one char per byte, so the parts can be cut as text and turned back.
			String text = new String(bytes, StandardCharsets.ISO_8859_1);
			for (String section : text.split("--" + Pattern.quote(boundary))) {
				int headEnd = section.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = section.substring(0, headEnd);
				byte[] data = section.substring(headEnd + 4, section.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				Matcher name = NAME.matcher(head), fileName = FILE_NAME.matcher(head);
				if (!name.find()) {
					continue;
				}
				if (fileName.find()) {
					Part part = new Part();
					part.name = name.group(1);
					part.fileName = fileName.group(1);
					part.data = data;
					files.add(part);
				} else {
					params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
		}
	}

	public final Store store = new Store();
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Set<String> open = new HashSet<>();
	private final Gson gson = new Gson();
	private HttpServer server;

	public ApiServer() {
		UserApi.register(this);
		DataApi.register(this);
		AppMainApi.register(this);
		WorklogApi.register(this);
		KaoqinApi.register(this);
		TaskApi.register(this);
		MydataApi.register(this);
		IncomeApi.register(this);
		CustomerApi.register(this);
		DictApi.register(this);
		ProductApi.register(this);
		ProposalApi.register(this);
		StudyApi.register(this);
	}

	/** Registers an endpoint for /api + path; unless open, it answers code 1 without a valid token. */
	public void on(String path, boolean open, Endpoint endpoint) {
		endpoints.put("/api" + path, endpoint);
		if (open) {
			this.open.add("/api" + path);
		}
	}

	/** Starts on 127.0.0.1 (port 0 = any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Starts on any port and points the JVM's plain-HTTP proxy at it, so the app's URLs reach it. */
	public static ApiServer startAsProxy() throws IOException {
		ApiServer apiServer = new ApiServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(apiServer.start(0)));
		return apiServer;
	}

	private void handle(HttpExchange exchange) throws IOException {
		// A proxied request carries an absolute URI; its path is what is routed.
		String path = exchange.getRequestURI().getPath();
		byte[] bytes = readAll(exchange.getRequestBody());
		synchronized (store) {
			Endpoint endpoint = endpoints.get(path);
			if (endpoint == null) {
				byte[] file = store.files.get(path);
				String type = URLConnection.guessContentTypeFromName(path);
				send(exchange, file == null ? 404 : 200, type == null ? "application/octet-stream" : type,
						file == null ? new byte[0] : file);
				return;
			}
			JsonObject envelope;
			try {
				Req req = new Req(store, exchange, bytes);
				if (!open.contains(path) && req.account == null) {
					throw new ApiError("1", "登录已失效，请重新登录");
				}
				envelope = envelope(true, "200", "成功", endpoint.handle(req));
			} catch (ApiError e) {
				envelope = envelope(false, e.code, e.getMessage(), e.value);
			}
			send(exchange, 200, "application/json;charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject envelope(boolean success, String code, String message, Object value) {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("success", success);
		envelope.addProperty("errorCode", code);
		envelope.addProperty("errorMsg", message);
		if (value instanceof Page) {
			Page page = (Page) value;
			envelope.add("value", gson.toJsonTree(page.rows));
			envelope.addProperty("pageTotal", String.valueOf(page.pageTotal));
			envelope.addProperty("pageNum", String.valueOf(page.pageNum));
		} else {
			envelope.add("value", gson.toJsonTree(value == null ? "" : value));
		}
		return envelope;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
