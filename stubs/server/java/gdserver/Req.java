package gdserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request. The app sends http(s)://HOST/PATH?Q to ${gdwx.server}/HOST/PATH?Q: host is the first
 * path segment, path the rest. params: query, then urlencoded form, multipart fields or top-level
 * fields of a JSON body (later ones win).
 */
public final class Req {
	public final String host;
	public final String path;
	public final String method;
	public final Map<String, String> params = new LinkedHashMap<>();
	/** The raw body as text (UTF-8). */
	public final String body;
	/** The body when it is a JSON object, else null. */
	public final JsonObject json;
	/** Multipart file parts: field name -> bytes. */
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	/** Values of the {x} segments of the matched path. */
	public final Map<String, String> vars = new LinkedHashMap<>();
	/** Response headers to send (e.g. Accesstoken, Set-Cookie). */
	final Map<String, String> out = new LinkedHashMap<>();
	/** The HTTP status to answer with, when an operation sets one (0: 200, or as a Range reply's headers say). */
	int status;
	private final HttpExchange ex;

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		method = ex.getRequestMethod();
		String p = ex.getRequestURI().getPath();
		if (p == null) p = "/";
		int i = p.indexOf('/', 1);
		host = i < 0 ? p.substring(1) : p.substring(1, i);
		path = i < 0 ? "/" : p.substring(i);
		form(ex.getRequestURI().getRawQuery());
		byte[] raw = ex.getRequestBody().readAllBytes();
		body = new String(raw, StandardCharsets.UTF_8);
		String type = header("Content-Type");
		type = type == null ? "" : type.toLowerCase();
		JsonObject j = null;
		if (type.startsWith("multipart/")) {
			multipart(raw, ex.getRequestHeaders().getFirst("Content-Type"));
		} else if (type.contains("json") || body.trim().startsWith("{")) {
			try {
				JsonElement e = JsonParser.parseString(body);
				if (e.isJsonObject()) j = e.getAsJsonObject();
			} catch (RuntimeException e) {
				// not JSON after all
			}
			if (j != null) {
				for (Map.Entry<String, JsonElement> e : j.entrySet()) {
					JsonElement v = e.getValue();
					params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			}
		} else if (!body.isEmpty()) {
			form(body);
		}
		json = j;
	}

	private void form(String q) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			params.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void multipart(byte[] raw, String contentType) {
		int b = contentType.indexOf("boundary=");
		if (b < 0) return;
		String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
		String all = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String heads = part.substring(0, h);
			String content = part.substring(h + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			String name = attr(heads, "name");
			if (name == null) continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (attr(heads, "filename") != null) files.put(name, bytes);
			else params.put(name, new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private static String attr(String heads, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(heads);
		return m.find() ? m.group(1) : null;
	}

	/** A parameter, or null. */
	public String p(String name) {
		return params.get(name);
	}

	/** A parameter, or def when missing or empty. */
	public String p(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** An int parameter, or def when missing or not a number. */
	public int pi(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** Adds a response header. */
	public void setHeader(String name, String value) {
		out.put(name, value);
	}

	/**
	 * The logged-in user record or null: by the session_id param or the "Authentication: Basic
	 * <token>" header (or a token/access_token param holding a session token); when the request sends
	 * neither a session_id nor that header, by student_id/studentid/userid/uid of a user with an open
	 * session.
	 */
	public JsonObject user() {
		String auth = header("Authentication");
		if (auth == null) auth = header("Authorization");
		if (auth != null) auth = auth.replaceFirst("^(?i)(Basic|Bearer)\\s+", "").trim();
		String sessionId = p("session_id");
		for (String t : new String[] { sessionId, auth, p("token"), p("access_token") }) {
			JsonObject s = t == null || t.isEmpty() ? null : Store.session(t);
			if (s != null) return Store.user(s.get("user_id").getAsString());
		}
		if ((sessionId != null && !sessionId.isEmpty()) || (auth != null && !auth.isEmpty())) return null;
		for (String k : new String[] { "student_id", "studentid", "userid", "uid" }) {
			String id = p(k);
			if (id != null && !id.isEmpty() && Store.hasSession(id)) return Store.user(id);
		}
		return null;
	}
}
