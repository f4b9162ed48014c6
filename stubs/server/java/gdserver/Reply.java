package gdserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The app's reply shape: {"status":int, "info":text, "result"|"data":...}; status 0/100/2100 is success. */
public final class Reply {
	static final Gson GSON = new Gson();

	private Reply() {
	}

	/** Any object as JSON (a JsonElement stays as it is). */
	public static JsonElement json(Object o) {
		return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
	}

	/** {"status":status,"info":"ok",key:value} (no key when key is null). */
	public static JsonObject of(int status, String key, Object value) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("info", "ok");
		if (key != null) o.add(key, json(value));
		return o;
	}

	/** {"status":0,"info":"ok","result":result} */
	public static JsonObject ok(Object result) {
		return of(0, "result", result);
	}

	/** {"status":0,"info":"ok","data":data}; the apidea (act) endpoints want of(100, "data", data). */
	public static JsonObject okData(Object data) {
		return of(0, "data", data);
	}

	/** {"status":status,"info":message,"ret":message} (the app reads info, message or ret). */
	public static JsonObject fail(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("info", message);
		o.addProperty("ret", message);
		return o;
	}
}
