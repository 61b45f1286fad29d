/*
 * Stand-in for the monitoring service's HTTP API, which can't be had here. It answers the paths that the
 * app's request classes (com.dorbelor.mobile.net.*) call, in the envelope the app reads
 * ({"result":200,"message":"...","response":...}), computing every answer from its data file
 * (stubs/server/data.json, or the file the system property "jkb.data" names) and the request's
 * parameters. Settings and marks (push state, favourites, device id...) change that data for later
 * answers. It listens on 127.0.0.1 only.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MonitorApiServer {

	/** One API path: computes the "response" from the request, or throws ApiError. */
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	/** A refusal: the result code and message the app shows. */
	public static class ApiError extends Exception {
		final int result;

		public ApiError(int result, String message) {
			super(message);
			this.result = result;
		}
	}

	/** A request: its parameters, and the logged-in user when the path needs one. */
	public static class Request {
		public final Map<String, String> params;
		public JSONObject user;

		Request(Map<String, String> params) {
			this.params = params;
		}

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private static MonitorApiServer shared;

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, Handler> openRoutes = new HashMap<String, Handler>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> tokens = new HashMap<String, String>();
	JSONObject data;

	/**
	 * The server this JVM shares, started on first use; "jkb.url" is set to it before the app's
	 * BaseRequest reads that setting.
	 */
	public static synchronized MonitorApiServer shared() {
		if (shared == null) {
			try {
				shared = new MonitorApiServer(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("jkb.url", shared.baseUrl());
		}
		return shared;
	}

	public MonitorApiServer(int port) throws IOException {
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		AccountApi.register(this);
		DashboardApi.register(this);
		UserApi.register(this);
		ProjectApi.register(this);
		SlaApi.register(this);
		ServerServiceApi.register(this);
		AlarmApi.register(this);
		PayApi.register(this);
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Reloads the data file, dropping every change and every issued token. */
	public synchronized void reset() {
		String path = System.getProperty("jkb.data", "stubs/server/data.json");
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read the server data " + path, e);
		}
		tokens.clear();
	}

	public synchronized JSONObject data() {
		return data;
	}

	/** The data as JSON text, for a caller with JSON classes of its own (a test's sandbox). */
	public synchronized String dataText() {
		return data.toString();
	}

	/** Replaces the data with the JSON text, until the next reset. */
	public synchronized void replaceData(String json) {
		try {
			data = new JSONObject(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A path that needs a logged-in user (a known token). */
	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** A path that answers without a token. */
	public void openRoute(String path, Handler h) {
		openRoutes.put(path, h);
	}

	/** Serves a file's bytes at the path, with its length; null withdraws it (HTTP 404). */
	public void serveFile(String path, byte[] body) {
		files.put(path, body);
	}

	/** Issues a token for the user. */
	synchronized String login(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.optString("user_id"));
		return token;
	}

	/** The user with this token, or null. */
	synchronized JSONObject userOfToken(String token) {
		String id = tokens.get(token);
		if (id == null) {
			return null;
		}
		JSONArray users = data.optJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.optJSONObject(i);
			if (id.equals(u.optString("user_id"))) {
				return u;
			}
		}
		return null;
	}

	/** Seconds since the epoch: the data's times are given as seconds before now. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] file = files.get(path);
		if (file != null) {
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, file.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(file);
			}
			return;
		}
		if (files.containsKey(path)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		}
		JSONObject answer = new JSONObject();
		try {
			try {
				Object response;
				synchronized (this) {
					response = answer(path, new Request(params));
				}
				answer.put("result", 200);
				answer.put("message", "");
				answer.put("response", response == null ? JSONObject.NULL : response);
			} catch (ApiError e) {
				answer.put("result", e.result);
				answer.put("message", e.getMessage());
			} catch (Exception e) {
				answer.put("result", 500);
				answer.put("message", "服务器错误：" + e);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private Object answer(String path, Request req) throws Exception {
		Handler open = openRoutes.get(path);
		if (open != null) {
			return open.handle(req);
		}
		Handler h = routes.get(path);
		if (h == null) {
			throw new ApiError(404, "未知的接口：" + path);
		}
		req.user = userOfToken(req.get("token"));
		if (req.user == null) {
			throw new ApiError(208, "登录已失效，请重新登录");
		}
		return h.handle(req);
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Starts a server on the given port (default 8080) until the process is stopped. */
	public static void main(String[] args) throws IOException {
		MonitorApiServer s = new MonitorApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("monitoring API stand-in at " + s.baseUrl());
	}
}
