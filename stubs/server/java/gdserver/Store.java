package gdserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The data: every DATA_DIR/*.json, by file name, mutable in memory (handlers run one at a time), and
 * the login sessions.
 */
public final class Store {
	private static final Map<String, JsonObject> DATA = new ConcurrentHashMap<>();
	/** Any token of a session (session_id, access_token, refresh_token) -> the session. */
	private static final Map<String, JsonObject> SESSIONS = new ConcurrentHashMap<>();
	private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() / 1000);
	private static final SecureRandom RANDOM = new SecureRandom();
	/** Access tokens live 30 days (the app refreshes them at exp). */
	static final long TOKEN_SECONDS = 30L * 24 * 3600;

	private Store() {
	}

	static synchronized void load(File dir) throws IOException {
		DATA.clear();
		SESSIONS.clear();
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) throw new IOException("no data dir: " + dir);
		for (File f : files) {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			DATA.put(f.getName().substring(0, f.getName().length() - 5), JsonParser.parseString(text).getAsJsonObject());
		}
	}

	/** data/NAME.json (an empty object when there is none). */
	public static JsonObject data(String name) {
		return DATA.computeIfAbsent(name, k -> new JsonObject());
	}

	/** The array data(name).key, created when missing. */
	public static JsonArray list(String name, String key) {
		JsonObject d = data(name);
		if (!d.has(key) || !d.get(key).isJsonArray()) d.add(key, new JsonArray());
		return d.getAsJsonArray(key);
	}

	/** The object data(name).key, created when missing. */
	public static JsonObject obj(String name, String key) {
		JsonObject d = data(name);
		if (!d.has(key) || !d.get(key).isJsonObject()) d.add(key, new JsonObject());
		return d.getAsJsonObject(key);
	}

	/** A new unique number for ids. */
	public static long nextId() {
		return IDS.incrementAndGet();
	}

	/** A random hex string of n bytes. */
	public static String random(int n) {
		byte[] b = new byte[n];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	// Helpers the Ops classes share (by import static).

	/** o.key as text (a non-primitive as its JSON), or def when o or the key is missing or null. */
	public static String str(JsonObject o, String key, String def) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** o.key as a number, or def when it is missing or not one. */
	public static long num(JsonObject o, String key, long def) {
		try {
			return Long.parseLong(str(o, key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A fixed date of the data, written as a calendar day ("2027-08-28"), in seconds: the start of that day in the
	 *  zone this server runs in, which the app shares; a number (a time the app sent) stays as it is. */
	public static long day(JsonElement e) {
		String s = e == null || e.isJsonNull() ? "" : e.getAsString().trim();
		if (s.contains("-")) return java.time.LocalDate.parse(s).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		return s.isEmpty() ? 0 : Long.parseLong(s);
	}

	/** The time in seconds. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** One page (page counted from base) of size items. */
	public static <T> List<T> page(List<T> all, int page, int base, int size) {
		int from = Math.max(0, (page - base) * size);
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	public static JsonArray array(List<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) a.add(e);
		return a;
	}

	/** {"listReturn": list} */
	public static JsonObject listReturn(JsonElement list) {
		JsonObject d = new JsonObject();
		d.add("listReturn", list);
		return d;
	}

	/** The user record with this id (the student id) in data/account.json "users", or null. */
	public static JsonObject user(String id) {
		if (id == null) return null;
		for (JsonElement e : list("account", "users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.has("id") && id.equals(u.get("id").getAsString())) return u;
		}
		return null;
	}

	/**
	 * Opens a session for a user (the login operations call this): returns {"user_id", "session_id",
	 * "access_token" (JWT-shaped, the app reads its exp claim), "refresh_token", "expires"}; each of
	 * the three tokens finds the user through Req.user().
	 */
	public static JsonObject openSession(String userId) {
		JsonObject s = new JsonObject();
		s.addProperty("user_id", userId);
		s.addProperty("session_id", random(16));
		s.addProperty("refresh_token", random(24));
		newAccessToken(s);
		SESSIONS.put(s.get("session_id").getAsString(), s);
		SESSIONS.put(s.get("refresh_token").getAsString(), s);
		return s;
	}

	private static void newAccessToken(JsonObject s) {
		long exp = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
		Base64.Encoder b64 = Base64.getEncoder();
		JsonObject claims = new JsonObject();
		claims.addProperty("uid", s.get("user_id").getAsString());
		claims.addProperty("exp", exp);
		claims.addProperty("jti", random(8));
		String token = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
				+ b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "." + random(16);
		s.addProperty("access_token", token);
		s.addProperty("expires", exp);
		SESSIONS.put(token, s);
	}

	/** The session of a session_id or access token, or null (an access token past its exp counts as none). */
	public static JsonObject session(String token) {
		JsonObject s = token == null ? null : SESSIONS.get(token);
		if (s == null || token.equals(s.get("refresh_token").getAsString())) return null;
		if (token.equals(s.get("access_token").getAsString()) && s.get("expires").getAsLong() <= System.currentTimeMillis() / 1000) {
			return null;
		}
		return s;
	}

	/** Whether the user has an open session. */
	public static boolean hasSession(String userId) {
		for (JsonObject s : SESSIONS.values()) {
			if (s.get("user_id").getAsString().equals(userId)) return true;
		}
		return false;
	}

	/** Gives the session of a refresh token a new access token; returns it, or null for an unknown token. */
	public static String refresh(String refreshToken) {
		JsonObject s = refreshToken == null ? null : SESSIONS.get(refreshToken);
		if (s == null || !refreshToken.equals(s.get("refresh_token").getAsString())) return null;
		SESSIONS.remove(s.get("access_token").getAsString());
		newAccessToken(s);
		return s.get("access_token").getAsString();
	}

	/** Closes the session any of whose tokens is given (log out). */
	public static void closeSession(String token) {
		JsonObject s = token == null ? null : SESSIONS.get(token);
		if (s == null) return;
		for (String k : new String[] { "session_id", "access_token", "refresh_token" }) SESSIONS.remove(s.get(k).getAsString());
	}
}
