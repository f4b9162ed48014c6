package gdserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Statistics (data/stats.json): the event batches of StatisticsReq ("events"), the video study
 * records of VideoStatsReq ("videoStudy") and GDStatistic's online/video heartbeats ("heartbeats"),
 * each stored as sent with the sender and the time received. /gdserver/test/stats lists them back,
 * /gdserver/test/devices the push devices StartOps stored (tests only; the app never calls them).
 */
public final class StatsOps {

	private StatsOps() {
	}

	static void register() {
		Main.path("/skr/api/v1/common/putrecord", StatsOps::putRecord);
		Main.path("/cabourg/v1/front/study/batch/save", StatsOps::videoBatch);
		Main.path("/env", StatsOps::heartbeat);
		Main.path("/gdserver/test/stats", StatsOps::testList);
		Main.path("/gdserver/test/devices", r -> Store.obj("start", "devices"));
	}

	/** The array field key of the JSON body (also when it was sent as a JSON string), or null. */
	private static JsonArray array(Req r, String key) {
		JsonElement e = r.json == null ? null : r.json.get(key);
		try {
			if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
		} catch (RuntimeException x) {
			return null;
		}
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
	}

	/** The id of the logged-in sender, else def. */
	private static String sender(Req r, String def) {
		JsonObject u = r.user();
		return u != null && u.has("id") ? u.get("id").getAsString() : def;
	}

	private static boolean isNum(JsonObject o, String key) {
		try {
			o.get(key).getAsLong();
			return true;
		} catch (RuntimeException x) {
			return false;
		}
	}

	private static JsonObject saved(int n) {
		JsonObject o = new JsonObject();
		o.addProperty("saved", n);
		return Reply.ok(o);
	}

	/**
	 * StatisticsReq (POST JSON {"list":[{e, j, ids, ct, uid, app, t, page, tid}, ...]}): stores each
	 * event that has a numeric e, with the sender (the token's user, else the item's uid).
	 */
	private static Object putRecord(Req r) {
		JsonArray list = array(r, "list");
		if (list == null) return Reply.fail(400, "list is missing");
		String user = sender(r, null);
		long now = System.currentTimeMillis() / 1000;
		int n = 0;
		for (JsonElement e : list) {
			if (!e.isJsonObject() || !isNum(e.getAsJsonObject(), "e")) continue;
			JsonObject ev = e.getAsJsonObject().deepCopy();
			ev.addProperty("user_id", user != null ? user : ev.has("uid") ? ev.get("uid").getAsString() : "0");
			ev.addProperty("received", now);
			Store.list("stats", "events").add(ev);
			n++;
		}
		return saved(n);
	}

	/**
	 * VideoStatsReq (POST JSON {"items":[{resource_id, course_id, start_time, end_time, action_type,
	 * action_id, resource_type, source}, ...]}): stores each record with numeric resource_id,
	 * start_time and end_time, end not before start, with the logged-in user.
	 */
	private static Object videoBatch(Req r) {
		JsonArray items = array(r, "items");
		if (items == null) return Reply.fail(400, "items is missing");
		String user = sender(r, "0");
		long now = System.currentTimeMillis() / 1000;
		int n = 0;
		for (JsonElement e : items) {
			if (!e.isJsonObject()) continue;
			JsonObject it = e.getAsJsonObject();
			if (!isNum(it, "resource_id") || !isNum(it, "start_time") || !isNum(it, "end_time")
					|| it.get("end_time").getAsLong() < it.get("start_time").getAsLong()) continue;
			JsonObject rec = it.deepCopy();
			rec.addProperty("user_id", user);
			rec.addProperty("received", now);
			Store.list("stats", "videoStudy").add(rec);
			n++;
		}
		return saved(n);
	}

	/**
	 * GDStatistic (POST the JSON of OnlineData/VideoData: baseinfo {student_id, ...}, type
	 * {event_name, event_type}, special, extend_json, versions): stores a packet that has baseinfo
	 * and type.
	 */
	private static Object heartbeat(Req r) {
		JsonObject d = r.json;
		if (d == null || !d.has("baseinfo") || !d.get("baseinfo").isJsonObject() || !d.has("type") || !d.get("type").isJsonObject()) {
			return Reply.fail(400, "bad packet");
		}
		JsonObject rec = d.deepCopy();
		rec.addProperty("host", r.host);
		rec.addProperty("received", System.currentTimeMillis() / 1000);
		Store.list("stats", "heartbeats").add(rec);
		return saved(1);
	}

	/**
	 * For tests only: {"events":n, "videoStudy":n, "heartbeats":n}; with kind=events|videoStudy|heartbeats
	 * also that "list" (events narrowed by e=, heartbeats by event_name=).
	 */
	private static Object testList(Req r) {
		JsonObject o = new JsonObject();
		String[] kinds = { "events", "videoStudy", "heartbeats" };
		for (String k : kinds) o.addProperty(k, Store.list("stats", k).size());
		String kind = r.p("kind", "");
		for (String k : kinds) {
			if (!k.equals(kind)) continue;
			String e = r.p("e", ""), name = r.p("event_name", "");
			JsonArray out = new JsonArray();
			for (JsonElement x : Store.list("stats", k)) {
				JsonObject it = x.getAsJsonObject();
				if (!e.isEmpty() && !(it.has("e") && e.equals(it.get("e").getAsString()))) continue;
				if (!name.isEmpty() && !(it.has("type") && it.get("type").isJsonObject()
						&& it.getAsJsonObject("type").has("event_name")
						&& name.equals(it.getAsJsonObject("type").get("event_name").getAsString()))) continue;
				out.add(it);
			}
			o.add("list", out);
		}
		return Reply.ok(o);
	}
}
