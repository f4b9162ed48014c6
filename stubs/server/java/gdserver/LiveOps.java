package gdserver;

import static gdserver.Store.array;
import static gdserver.Store.listReturn;
import static gdserver.Store.now;
import static gdserver.Store.num;
import static gdserver.Store.page;
import static gdserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Live classes, from data/live.json. The live catalogue is data/content.json "lives"
 * (the lists ContentOps serves) plus live.json "lives"; live.json "details" adds per live the room,
 * replay and QR data. Bookings, room sessions and everything of the face-to-face classes ("glive")
 * are kept in live.json.
 */
public final class LiveOps {
	private static final ZoneId ZONE = ZoneId.systemDefault();
	/** Lives with start_offset_minutes are placed relative to when the server started. */
	private static long anchor;
	/** The app's request token salt (URLSet.getZhiboToken). */
	private static final String TOKEN_SALT = "YOUR_TOKEN_SALT";
	/** Booking status window: a live starting within 15 minutes. */
	private static final long FIFTEEN_MIN = 15 * 60;
	/** Sign-in opens this long before a face-to-face meeting starts. */
	private static final long SIGN_BEFORE_MS = 30 * 60 * 1000L;
	private static final int PAGE = 10;

	private LiveOps() {
	}

	static void register() {
		anchor = System.currentTimeMillis() / 1000 / 60 * 60;
		replayFiles();
		// lives (apidea Zhibo, act based)
		Main.route("/Zhibo", "newGetListLive", LiveOps::calendar);
		Main.route("/Zhibo", "getMyLiveList", LiveOps::myLives);
		Main.route("/Zhibo", "getLiveInfo", LiveOps::liveInfo);
		Main.route("/Zhibo/bespeakLive", "bespeakLive", LiveOps::book);
		Main.route("/Zhibo", "bbbLiveUrl", LiveOps::checkAccess);
		Main.path("/uranus/gaodunapp/zhibo/getwxcode", LiveOps::qrCode);
		Main.route("/Ep", "live", LiveOps::epSync);
		Main.path("/index/applaying/id/{id}/studentID/{sid}/studentNickName/{nick}/utm_source/{s}/utm_medium/{m}"
				+ "/utm_term/{t}/utm_content/{c}/token/{token}", LiveOps::showRoom);
		// live room (BBB): join, config, enter
		Main.path("/bigbluebutton/api/join", LiveOps::join);
		Main.path("/client/conf/config.xml", LiveOps::config);
		Main.path("/bigbluebutton/api/configXML", LiveOps::config);
		Main.path("/bigbluebutton/api/enter", LiveOps::enter);
		// face-to-face classes (glive)
		Main.path("/sso/weblogin", LiveOps::webLogin);
		Main.path("/pass.html", r -> "<html><body>glive</body></html>");
		Main.path("/belrefen/pass", LiveOps::pass);
		Main.path("/class/query", LiveOps::classes);
		Main.path("/class/meeting/query", LiveOps::meetings);
		Main.path("/class/progress/query", LiveOps::progressList);
		Main.path("/tag/query", LiveOps::tags);
		Main.path("/meeting/leave", LiveOps::leave);
		Main.path("/meeting/finish", LiveOps::finish);
		Main.path("/meeting/courseware/finish", r -> track(r, "courseware", r.p("courseware", "")));
		Main.path("/meeting/video/finish", r -> track(r, "video", r.p("video", "")));
		Main.path("/meeting/replay/finish", r -> track(r, "replay", null));
		Main.path("/meeting/feedback", LiveOps::feedback);
		Main.path("/m/feedback.html", LiveOps::feedbackPage);
		Main.path("/casablanca/schedule/all", LiveOps::signAuth);
		Main.path("/casablanca/schedule/detail", LiveOps::signDetail);
		Main.path("/casablanca/sign/v2/create", LiveOps::signIn);
		Main.path("/cw/{id}/meta.js", LiveOps::coursewareMeta);
		Main.path("/cw/{id}/{page}", LiveOps::coursewarePage);
	}

	// ------------------------------------------------------------------ helpers

	private static JsonObject data() {
		return Store.data("live");
	}

	private static double dbl(JsonObject o, String key, double def) {
		try {
			return Double.parseDouble(str(o, key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String sid(JsonObject u) {
		return u == null ? null : str(u, "id", null);
	}

	private static JsonObject relogin() {
		return Reply.fail(104, "请重新登录");
	}

	private static String sha1(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** http://HOST:PORT of this server as the app reaches it. */
	private static String base(Req r) {
		return "http://" + r.header("Host");
	}

	/** A URL of a placeholder host as the app reaches it through this server (like OkClient.serverUrl). */
	private static String viaServer(Req r, String url) {
		int s = url.indexOf("://");
		return s < 0 ? url : base(r) + "/" + url.substring(s + 3);
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The user owns course cid (as CourseOps counts it: enrolment or paid order, not past its end). */
	private static boolean ownsCourse(JsonObject u, long cid) {
		String sid = sid(u);
		if (sid == null) return false;
		JsonObject enrol = Store.obj("course", "enrolments");
		if (enrol.has(sid) && enrol.get(sid).isJsonArray()) {
			for (JsonElement e : enrol.getAsJsonArray(sid)) {
				JsonObject p = e.getAsJsonObject();
				if (num(p, "courseId", -1) == cid && num(p, "end", 0) > now()) return true;
			}
		}
		return paid(sid, 0, String.valueOf(cid));
	}

	/** A paid order of the user: type 0 course, 1 live. */
	private static boolean paid(String sid, int type, String goodsId) {
		for (JsonElement e : Store.list("option", "orders")) {
			JsonObject o = e.getAsJsonObject();
			if (sid.equals(str(o, "student_id", "")) && num(o, "type", 0) == type && goodsId.equals(str(o, "goods_id", ""))
					&& num(o, "orderstatus", 0) == 2) return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ the lives

	private static List<JsonObject> lives() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : Store.list("content", "lives")) out.add(e.getAsJsonObject());
		for (JsonElement e : Store.list("live", "lives")) out.add(e.getAsJsonObject());
		out.sort(Comparator.comparingLong(LiveOps::start));
		return out;
	}

	private static JsonObject live(String id) {
		for (JsonObject l : lives()) {
			if (str(l, "liveId", "").equals(id)) return l;
		}
		return null;
	}

	private static JsonObject detail(String id) {
		JsonObject d = Store.obj("live", "details");
		return d.has(id) ? d.getAsJsonObject(id) : new JsonObject();
	}

	/** Start (seconds): start_offset_minutes from the server start, or day_offset days from today at time_of_day. */
	private static long start(JsonObject l) {
		if (l.has("start_offset_minutes")) return anchor + num(l, "start_offset_minutes", 0) * 60;
		return at(num(l, "day_offset", 0), str(l, "time_of_day", "20:00"));
	}

	private static long at(long dayOffset, String timeOfDay) {
		return LocalDate.now(ZONE).plusDays(dayOffset).atTime(LocalTime.parse(timeOfDay)).atZone(ZONE).toEpochSecond();
	}

	private static long end(JsonObject l) {
		return start(l) + num(l, "minutes", 60) * 60;
	}

	private static boolean booked(String sid, String liveId) {
		if (sid == null) return false;
		for (JsonElement e : Store.list("live", "bookings")) {
			JsonObject b = e.getAsJsonObject();
			if (sid.equals(str(b, "student_id", "")) && liveId.equals(str(b, "live_id", ""))) return true;
		}
		return false;
	}

	/** A live's booked count, as every shape gives it (ContentOps' too): the seeded countBespeak plus its bookings. */
	static long countBespeak(JsonObject l) {
		long n = num(l, "countBespeak", 0);
		String liveId = str(l, "liveId", "");
		for (JsonElement e : Store.list("live", "bookings")) {
			if (liveId.equals(str(e.getAsJsonObject(), "live_id", ""))) n++;
		}
		return n;
	}

	private static boolean needPay(JsonObject l) {
		return dbl(detail(str(l, "liveId", "")), "price", 0) > 0;
	}

	/** The room-list shape's pay fields (ContentOps' lives list, read by Gson): price, must it be bought, was it. */
	static void payFields(JsonObject o, JsonObject l, JsonObject u) {
		o.addProperty("price", dbl(detail(str(l, "liveId", "")), "price", 0));
		o.addProperty("isNeedPay", needPay(l));
		o.addProperty("isBuy", needPay(l) && u != null && paid(sid(u), 1, str(l, "liveId", "")));
	}

	/** An ended live has a replay to watch: marked so, with a video. */
	static boolean hasReplay(JsonObject l) {
		return end(l) <= now() && num(l, "isPlayback", 0) == 1 && !str(detail(str(l, "liveId", "")), "vid", "").isEmpty();
	}

	/** The live is open to the user: free, or bought. */
	private static boolean access(JsonObject u, JsonObject l) {
		return !needPay(l) || (u != null && paid(sid(u), 1, str(l, "liveId", "")));
	}

	/**
	 * nowStatus as Zhibo reads it: 1/2 within 15 minutes of the start (not booked/booked), 7/6
	 * before that, 3 on air, 4 ended with a replay, 5 ended.
	 */
	private static int status(JsonObject l, String sid) {
		long now = now();
		String id = str(l, "liveId", "");
		if (now < start(l)) {
			boolean b = booked(sid, id);
			if (start(l) - now <= FIFTEEN_MIN) return b ? 2 : 1;
			return b ? 6 : 7;
		}
		if (now <= end(l)) return 3;
		return num(l, "isPlayback", 0) == 1 && !str(detail(id), "vid", "").isEmpty() ? 4 : 5;
	}

	/** The room-list shape's roomState (ContentOps' lives list, read by MarketItem): the state nowStatus gives. */
	static int roomState(JsonObject l, JsonObject u) {
		return status(l, sid(u));
	}

	/** A live in the apidea shape Zhibo.parse reads (times in seconds). */
	private static JsonObject zhibo(JsonObject l, JsonObject u) {
		String id = str(l, "liveId", "");
		JsonObject d = detail(id);
		JsonObject o = new JsonObject();
		o.addProperty("liveId", id);
		int type = (int) num(d, "isnewlive", 0);
		o.addProperty("isnewlive", String.valueOf(type));
		o.addProperty("projectName", str(l, "projectName", ""));
		o.addProperty("project_id", str(l, "project_id", ""));
		o.addProperty("subject_id", str(l, "subject_id", ""));
		o.addProperty("title", str(l, "title", ""));
		o.addProperty("isseries", 0);
		o.addProperty("iscleanplay", num(d, "iscleanplay", 0));
		o.addProperty("teacherName", str(l, "teacherName", ""));
		o.addProperty("teacherIntroduction", str(d, "teacherIntroduction", ""));
		o.addProperty("teacherPic", str(l, "teacherPic", ""));
		o.addProperty("imgUrl", str(l, "imgUrl", ""));
		o.addProperty("summary", str(l, "summary", ""));
		o.addProperty("nowStatus", status(l, sid(u)));
		o.addProperty("countBespeak", countBespeak(l));
		o.addProperty("startTime", start(l));
		o.addProperty("endTime", end(l));
		o.addProperty("isPlayback", num(l, "isPlayback", 0));
		o.addProperty("price", dbl(d, "price", 0));
		o.addProperty("isNeedPay", needPay(l) ? 1 : 0);
		o.addProperty("isBuy", needPay(l) && u != null && paid(sid(u), 1, id) ? 1 : 0);
		if (now() > end(l)) o.addProperty("vid", str(d, "vid", ""));
		// The old room (type 1) needs its credentials; they are given only to who may enter.
		if (type == 1 && access(u, l)) {
			o.addProperty("livePwd", str(d, "livePwd", ""));
			o.addProperty("liveSalt", str(d, "liveSalt", ""));
			o.addProperty("liveConfirm", "http://live.example/bigbluebutton/api/join?");
			o.addProperty("liveConfig", "http://live.example/client/conf/config.xml?t=");
			o.addProperty("livePPT", "http://live.example/bigbluebutton/presentation/" + id);
		}
		return o;
	}

	/** LiveCalendarReq (act newGetListLive): the lives starting in [start_time, end_time). */
	private static Object calendar(Req r) {
		long from, to;
		try {
			from = Long.parseLong(r.p("start_time", "0"));
			to = Long.parseLong(r.p("end_time", "0"));
		} catch (NumberFormatException e) {
			return Reply.fail(101, "时间参数错误");
		}
		JsonObject u = r.user();
		JsonArray out = new JsonArray();
		for (JsonObject l : lives()) {
			if (start(l) >= from && start(l) < to) out.add(zhibo(l, u));
		}
		// a day without lives answers "no data" (101), which the calendar shows as its empty view
		return Reply.of(out.size() == 0 ? 101 : 100, "data", listReturn(out));
	}

	/** MineZhiboReq (act getMyLiveList): the lives the user booked or bought; is_playback 1 only those with a replay. */
	private static Object myLives(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		boolean replays = "1".equals(r.p("is_playback", "0"));
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject l : lives()) {
			String id = str(l, "liveId", "");
			if (!booked(sid(u), id) && !(needPay(l) && paid(sid(u), 1, id))) continue;
			if (replays && status(l, sid(u)) != 4) continue;
			mine.add(0, zhibo(l, u));
		}
		return Reply.of(100, "data", listReturn(array(page(mine, r.pi("page_num", 1), 1, PAGE))));
	}

	/** LiveInfoReq (act getLiveInfo): one live. */
	private static Object liveInfo(Req r) {
		replayFiles();
		JsonObject l = live(r.p("live_id", ""));
		if (l == null) return Reply.fail(101, "直播不存在");
		return Reply.of(100, "data", listReturn(zhibo(l, r.user())));
	}

	/**
	 * The replays are files on the video CDN that CourseOps serves (pub/{file}). A reset of the data reloads its
	 * files, so they are added again whenever a live's detail (the way to a replay) is asked for.
	 */
	private static synchronized void replayFiles() {
		JsonObject files = Store.obj("course", "files");
		for (Map.Entry<String, JsonElement> e : Store.obj("live", "replayFiles").entrySet()) {
			if (!files.has(e.getKey())) files.add(e.getKey(), e.getValue());
		}
	}

	/** OrderZbReq (act bespeakLive): books a live not yet started; a second booking is refused. */
	private static Object book(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		String id = r.p("live_id", "");
		JsonObject l = live(id);
		if (l == null) return Reply.fail(101, "直播不存在");
		if (now() >= start(l)) return Reply.fail(102, "直播已开始，无需预约");
		if (booked(sid(u), id)) return Reply.fail(103, "您已预约过该直播");
		JsonObject b = new JsonObject();
		b.addProperty("student_id", sid(u));
		b.addProperty("live_id", id);
		b.addProperty("utm_source", r.p("utm_source", ""));
		b.addProperty("time", now());
		Store.list("live", "bookings").add(b);
		JsonObject o = Reply.of(100, null, null);
		o.addProperty("ret", "预约成功");
		return o;
	}

	/** LiveQrCodeReq: the WeChat helper QR code of a live. */
	private static Object qrCode(Req r) {
		JsonObject l = live(r.p("live_id", ""));
		String qr = l == null ? "" : str(detail(str(l, "liveId", "")), "qrcode", "");
		if (qr.isEmpty()) return Reply.fail(404, "暂无二维码");
		return Reply.ok(qr);
	}

	/** EpSyncZhiboReq (Ep act live): records that the user went to a live of an EP course part. */
	private static Object epSync(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject e = new JsonObject();
		e.addProperty("student_id", sid(u));
		e.addProperty("course_id", r.p("course_id", ""));
		e.addProperty("live_id", r.p("live_id", ""));
		e.addProperty("part_id", r.p("part_id", ""));
		e.addProperty("time", now());
		Store.list("live", "epSync").add(e);
		return Reply.of(100, "data", new JsonObject());
	}

	/** ZhiboController.openWeb: the web room of a type-0 live, with its token checked. */
	private static Object showRoom(Req r) throws Exception {
		String id = r.vars.get("id"), sid = r.vars.get("sid");
		JsonObject l = live(id);
		if (l == null || !md5(TOKEN_SALT + id + sid).equals(r.vars.get("token"))) {
			return "<html><body>无法进入直播间</body></html>";
		}
		String state = now() < start(l) ? "直播尚未开始" : now() <= end(l) ? "直播中" : "直播已结束";
		return "<html><body><h3>" + xml(str(l, "title", "")) + "</h3><p>" + state + "</p></body></html>";
	}

	// ------------------------------------------------------------------ live room (BBB)

	/** CheckAccessReq (act bbbLiveUrl): the join address of a type-2 live on air, for who may enter. */
	private static Object checkAccess(Req r) throws Exception {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject l = live(r.p("live_id", ""));
		if (l == null) return Reply.fail(101, "直播不存在");
		if (!access(u, l)) return Reply.fail(102, "请先购买该直播");
		if (now() < start(l) || now() > end(l)) return Reply.fail(102, "直播未在进行中");
		JsonObject d = detail(str(l, "liveId", ""));
		String q = "fullName=" + enc(r.p("nickname", "")) + "&meetingID=" + enc(str(l, "liveId", "")) + "&password=" + enc(str(d, "livePwd", ""));
		JsonObject item = new JsonObject();
		item.addProperty("live_url", "http://live.example/bigbluebutton/api/join?" + q + "&checksum=" + sha1("join" + q + str(d, "liveSalt", "")));
		JsonObject data = new JsonObject();
		data.add("returnList", item);
		return Reply.of(100, "data", data);
	}

	private static String bbbFail(String key, String message) {
		return "<response><returncode>FAILED</returncode><messageKey>" + key + "</messageKey><message>" + xml(message) + "</message></response>";
	}

	/** ValidateTask / JoinRoomReq: checks the checksum and password of the live on air; opens a room session (cookie). */
	private static Object join(Req r) throws Exception {
		StringBuilder q = new StringBuilder();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (e.getKey().equals("checksum")) continue;
			if (q.length() > 0) q.append('&');
			q.append(e.getKey()).append('=').append(enc(e.getValue()));
		}
		JsonObject l = live(r.p("meetingID", ""));
		if (l == null) return bbbFail("notFound", "会议不存在");
		JsonObject d = detail(str(l, "liveId", ""));
		if (!sha1("join" + q + str(d, "liveSalt", "")).equals(r.p("checksum", ""))) return bbbFail("checksumError", "校验失败");
		if (!str(d, "livePwd", "").equals(r.p("password", ""))) return bbbFail("invalidPassword", "密码错误");
		if (now() < start(l) || now() > end(l)) return bbbFail("notStarted", "直播未在进行中");
		String token = Store.random(16);
		JsonObject s = new JsonObject();
		s.addProperty("live_id", str(l, "liveId", ""));
		s.addProperty("fullName", r.p("fullName", ""));
		Store.obj("live", "roomSessions").add(token, s);
		r.setHeader("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
		return "<html><body>joined</body></html>";
	}

	private static String cookie(Req r, String name) {
		String cookie = r.header("Cookie");
		if (cookie == null) return null;
		for (String c : cookie.split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) return kv[1];
		}
		return null;
	}

	private static JsonObject roomSession(Req r) {
		String token = cookie(r, "JSESSIONID");
		JsonObject all = Store.obj("live", "roomSessions");
		return token != null && all.has(token) ? all.getAsJsonObject(token) : null;
	}

	/** ServConfigTask: the room's server config (XML) for a joined session. */
	private static Object config(Req r) {
		JsonObject s = roomSession(r);
		if (s == null) return bbbFail("noSession", "未加入会议");
		String host = "http://live.example/bigbluebutton/api/enter" + (r.path.endsWith("configXML") ? "?format=json" : "");
		return "<config><application uri=\"rtmp://live.example/bigbluebutton\" host=\"" + xml(host) + "\" port=\"1935\"/>"
				+ "<modules><module name=\"PhoneModule\" uri=\"rtmp://live.example/sip\"/>"
				+ "<module name=\"VideoconfModule\" uri_r=\"rtmp://live.example/video\"/>"
				+ "<module name=\"PresentModule\" uri_new=\"http://live.example/bigbluebutton/presentation\"/></modules></config>";
	}

	/** VisitHostTask (XML) / VisitHostReq (format=json): the meeting keys of a joined session. */
	private static Object enter(Req r) {
		JsonObject s = roomSession(r);
		if (s == null) return "json".equals(r.p("format")) ? Reply.fail(401, "未加入会议") : bbbFail("noSession", "未加入会议");
		JsonObject l = live(str(s, "live_id", ""));
		String id = str(s, "live_id", "");
		String[][] keys = { { "fullname", str(s, "fullName", "") }, { "confname", l == null ? "" : str(l, "title", "") },
				{ "meetingID", id }, { "externMeetingID", id }, { "externUserID", Store.random(4) },
				{ "internalUserID", Store.random(4) }, { "conference", id }, { "voicebridge", "7" + id }, { "role", "VIEWER" },
				{ "room", "room" + id }, { "authToken", Store.random(8) } };
		if ("json".equals(r.p("format"))) {
			JsonObject resp = new JsonObject();
			resp.addProperty("returncode", "SUCCESS");
			for (String[] k : keys) resp.addProperty(k[0], k[1]);
			JsonObject o = new JsonObject();
			o.add("response", resp);
			return o;
		}
		StringBuilder sb = new StringBuilder("<response><returncode>SUCCESS</returncode>");
		for (String[] k : keys) sb.append('<').append(k[0]).append('>').append(xml(k[1])).append("</").append(k[0]).append('>');
		return sb.append("</response>").toString();
	}

	// ------------------------------------------------------------------ face-to-face classes (glive)

	private static JsonObject glive() {
		return Store.obj("live", "glive");
	}

	private static JsonArray gliveList(String key) {
		JsonObject g = glive();
		if (!g.has(key) || !g.get(key).isJsonArray()) g.add(key, new JsonArray());
		return g.getAsJsonArray(key);
	}

	private static JsonObject gliveObj(String key) {
		JsonObject g = glive();
		if (!g.has(key) || !g.get(key).isJsonObject()) g.add(key, new JsonObject());
		return g.getAsJsonObject(key);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (value.equals(str(e.getAsJsonObject(), key, null))) return e.getAsJsonObject();
		}
		return null;
	}

	/**
	 * The glive user: the session param is the user id (GliveLoginReq's result id), with an open
	 * app session. Each answer carries a new Token and the Timestamp (ms) the app reads.
	 */
	private static JsonObject gliveUser(Req r) {
		r.setHeader("Token", Store.random(16));
		r.setHeader("Timestamp", String.valueOf(System.currentTimeMillis()));
		String id = r.p("session", "");
		return !id.isEmpty() && Store.hasSession(id) ? Store.user(id) : null;
	}

	private static Object gliveRelogin() {
		return Reply.fail(401, "请重新登录");
	}

	/** The classes of the user: those of the courses they own. */
	private static List<JsonObject> myClasses(JsonObject u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : gliveList("classes")) {
			JsonObject c = e.getAsJsonObject();
			if (ownsCourse(u, num(c, "courseId", -1))) out.add(c);
		}
		return out;
	}

	private static JsonObject myClass(JsonObject u, String classId) {
		for (JsonObject c : myClasses(u)) {
			if (str(c, "id", "").equals(classId)) return c;
		}
		return null;
	}

	private static List<JsonObject> meetingsOf(String classId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : gliveList("meetings")) {
			if (classId.equals(str(e.getAsJsonObject(), "classId", ""))) out.add(e.getAsJsonObject());
		}
		out.sort(Comparator.comparingLong(LiveOps::meetingStart));
		return out;
	}

	/** Start of a meeting in ms. */
	private static long meetingStart(JsonObject m) {
		return start(m) * 1000;
	}

	private static long meetingEnd(JsonObject m) {
		return meetingStart(m) + num(m, "duration", 0) * 1000;
	}

	/** The meeting, when it belongs to one of the user's classes. */
	private static JsonObject myMeeting(JsonObject u, String meetingId) {
		JsonObject m = find(gliveList("meetings"), "id", meetingId);
		return m != null && myClass(u, str(m, "classId", "")) != null ? m : null;
	}

	/** The user's progress of a meeting, created empty. */
	private static JsonObject progress(String sid, String meetingId) {
		JsonObject all = gliveObj("progress");
		if (!all.has(sid)) all.add(sid, new JsonObject());
		JsonObject mine = all.getAsJsonObject(sid);
		if (!mine.has(meetingId)) {
			JsonObject p = new JsonObject();
			p.addProperty("meetingID", meetingId);
			p.addProperty("meeting", 0);
			p.addProperty("exam", "[]");
			p.addProperty("score", "[]");
			p.addProperty("replay", "0");
			p.addProperty("video", "");
			p.addProperty("courseware", "");
			mine.add(meetingId, p);
		}
		return mine.getAsJsonObject(meetingId);
	}

	/** Get302HeaderReq (via URLSet.getWebLogin): checks the app session, then goes to next; a glive pass page gets a pass of the user. */
	private static Object webLogin(Req r) {
		JsonObject s = Store.session(r.p("session_id", ""));
		String next = r.p("next", "");
		if (s == null || !str(s, "user_id", "").equals(r.p("student_id", ""))) return relogin();
		int q = next.indexOf('?');
		if (q > 0 && next.substring(0, q).endsWith("/pass.html")) {
			JsonObject pass = new JsonObject();
			pass.addProperty("user_id", str(s, "user_id", ""));
			pass.addProperty("course_id", next.substring(q + 1));
			String token = Store.random(12);
			gliveObj("passes").add(token, pass);
			next = next.substring(0, q + 1) + token;
		}
		// A web session for the pages opened later in web views (the feedback page).
		r.setHeader("Set-Cookie", "gdweb=" + str(s, "session_id", "") + "; Path=/");
		r.setHeader("Location", viaServer(r, next));
		return "";
	}

	/** GliveGetClassIdReq (belrefen/pass?password=PASS): the class of the pass's course and the user's glive id; -24 without the course. */
	private static Object pass(Req r) {
		JsonObject passes = gliveObj("passes");
		String token = r.p("password", "");
		JsonObject p = passes.has(token) ? passes.getAsJsonObject(token) : null;
		JsonObject u = p == null ? null : Store.user(str(p, "user_id", ""));
		r.setHeader("Token", Store.random(16));
		r.setHeader("Timestamp", String.valueOf(System.currentTimeMillis()));
		if (u == null) return Reply.fail(401, "请重新登录");
		for (JsonObject c : myClasses(u)) {
			if (str(c, "courseId", "").equals(str(p, "course_id", ""))) {
				JsonObject res = new JsonObject();
				res.addProperty("class", str(c, "id", ""));
				res.addProperty("id", sid(u));
				return Reply.ok(res);
			}
		}
		return Reply.fail(-24, "您没有该班级的权限");
	}

	/** GliveStatusReq / GliveGetClassInfoReq (class/query): the user's classes with their meetings. */
	private static Object classes(Req r) {
		JsonObject u = gliveUser(r);
		if (u == null) return gliveRelogin();
		long nowMs = System.currentTimeMillis();
		LocalDate today = LocalDate.now(ZONE);
		JsonArray list = new JsonArray();
		for (JsonObject c : myClasses(u)) {
			JsonArray ids = new JsonArray();
			int finished = 0, running = 0, isToday = 0;
			long next = 0;
			for (JsonObject m : meetingsOf(str(c, "id", ""))) {
				ids.add(num(m, "id", 0));
				if (meetingEnd(m) < nowMs) finished++;
				else if (meetingStart(m) <= nowMs) running = 1;
				else if (next == 0) next = meetingStart(m);
				if (java.time.Instant.ofEpochMilli(meetingStart(m)).atZone(ZONE).toLocalDate().equals(today)) isToday = 1;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", num(c, "id", 0));
			o.addProperty("name", str(c, "name", ""));
			o.addProperty("platformData", str(c, "platformData", ""));
			o.addProperty("template", num(c, "template", 0));
			o.addProperty("belrefenCourseID", num(c, "courseId", 0));
			o.addProperty("isRunning", running);
			o.addProperty("nextTime", next);
			o.addProperty("isToday", isToday);
			o.addProperty("numberOfFinishedMeeting", finished);
			o.add("meeting", ids);
			list.add(o);
		}
		JsonObject res = new JsonObject();
		res.add("classList", list);
		return Reply.ok(res);
	}

	/** GetGliveMeetingReq (class/meeting/query): the meetings of one of the user's classes (times in ms, duration in s). */
	private static Object meetings(Req r) {
		JsonObject u = gliveUser(r);
		if (u == null) return gliveRelogin();
		JsonObject c = myClass(u, r.p("class", ""));
		if (c == null) return Reply.fail(-24, "您没有该班级的权限");
		JsonArray list = new JsonArray();
		for (JsonObject m : meetingsOf(str(c, "id", ""))) {
			JsonObject o = new JsonObject();
			o.addProperty("id", num(m, "id", 0));
			o.addProperty("name", str(m, "name", ""));
			o.addProperty("type", num(m, "type", 0));
			o.addProperty("startTime", meetingStart(m));
			o.addProperty("duration", num(m, "duration", 0));
			o.addProperty("section", num(m, "section", 0));
			o.addProperty("groupID", str(c, "group", ""));
			for (String k : new String[] { "link", "video", "courseware", "exam" }) {
				o.add(k, m.has(k) ? m.get(k) : new JsonArray());
			}
			// Replays exist once the meeting is over.
			o.add("replay", meetingEnd(m) < System.currentTimeMillis() && m.has("replay") ? m.get("replay") : new JsonArray());
			list.add(o);
		}
		JsonObject res = new JsonObject();
		res.add("meeting", list);
		return Reply.ok(res);
	}

	/** GetMeetingStatusReq (class/progress/query): the user's progress of each meeting of the class. */
	private static Object progressList(Req r) {
		JsonObject u = gliveUser(r);
		if (u == null) return gliveRelogin();
		JsonObject c = myClass(u, r.p("class", ""));
		if (c == null) return Reply.fail(-24, "您没有该班级的权限");
		JsonArray list = new JsonArray();
		for (JsonObject m : meetingsOf(str(c, "id", ""))) list.add(progress(sid(u), str(m, "id", "")));
		JsonObject res = new JsonObject();
		res.add("progress", list);
		return Reply.ok(res);
	}

	/** GetClassGroupNameReq (tag/query): the section names of a class group. */
	private static Object tags(Req r) {
		JsonObject u = gliveUser(r);
		if (u == null) return gliveRelogin();
		JsonObject all = gliveObj("tags");
		String group = r.p("group", "");
		return Reply.ok(all.has(group) ? all.get(group) : new JsonObject());
	}

	/** GliveForLeaveReq (meeting/leave): asks for leave (cancel=0) or cancels it (cancel=1), only before the meeting starts. */
	private static Object leave(Req r) {
		JsonObject u = gliveUser(r);
		if (u == null) return gliveRelogin();
		JsonObject m = myMeeting(u, r.p("meeting", ""));
		if (m == null) return Reply.fail(404, "课程不存在");
		if (System.currentTimeMillis() >= meetingStart(m)) return Reply.fail(1, "课程已开始，不能请假");
		JsonObject p = progress(sid(u), str(m, "id", ""));
		boolean cancel = "1".equals(r.p("cancel", "0"));
		if (cancel && num(p, "meeting", 0) != -1) return Reply.fail(1, "您没有请假");
		if (!cancel && num(p, "meeting", 0) == -1) return Reply.fail(1, "您已请假");
		p.addProperty("meeting", cancel ? 0 : -1);
		JsonObject rec = new JsonObject();
		rec.addProperty("student_id", sid(u));
		rec.addProperty("meeting", str(m, "id", ""));
		rec.addProperty("cancel", cancel ? 1 : 0);
		rec.addProperty("time", now());
		gliveList("leaves").add(rec);
		return Reply.ok(new JsonObject());
	}

	/** GliveSignInReq (meeting/finish): marks attendance; a face-to-face meeting needs the user's sign-in first. */
	private static Object finish(Req r) {
		JsonObject u = gliveUser(r);
		if (u == null) return gliveRelogin();
		JsonObject m = myMeeting(u, r.p("meeting", ""));
		if (m == null) return Reply.fail(404, "课程不存在");
		if (num(m, "type", 0) == 3 && signOf(sid(u), str(m, "id", "")) == null) return Reply.fail(1, "请先签到");
		progress(sid(u), str(m, "id", "")).addProperty("meeting", 1);
		return Reply.ok(new JsonObject());
	}

	/** GliveSyncCourseware / GliveSyncReplayAndVideo: notes a seen courseware, video or the replay in the progress. */
	private static Object track(Req r, String key, String item) {
		JsonObject u = gliveUser(r);
		if (u == null) return gliveRelogin();
		JsonObject m = myMeeting(u, r.p("meeting", ""));
		if (m == null) return Reply.fail(404, "课程不存在");
		JsonObject p = progress(sid(u), str(m, "id", ""));
		if (item == null) {
			p.addProperty(key, "1");
		} else if (!item.isEmpty() && !("," + str(p, key, "") + ",").contains("," + item + ",")) {
			String seen = str(p, key, "");
			p.addProperty(key, seen.isEmpty() ? item : seen + "," + item);
		}
		return Reply.ok(new JsonObject());
	}

	/** The feedback page (static.example/m/feedback.html?MEETING): four ratings (1-5) posted to meeting/feedback. */
	private static Object feedbackPage(Req r) {
		String meeting = r.params.isEmpty() ? "" : r.params.keySet().iterator().next();
		StringBuilder sb = new StringBuilder("<html><body><form method=\"post\" action=\"/live.example/meeting/feedback\">");
		sb.append("<input type=\"hidden\" name=\"meeting\" value=\"").append(xml(meeting)).append("\"/>");
		String[] items = { "课程内容", "老师讲解", "课堂互动", "整体满意度" };
		for (int n = 0; n < items.length; n++) {
			sb.append("<p>").append(items[n]).append(" <select name=\"score").append(n + 1).append("\">");
			for (int i = 5; i >= 1; i--) sb.append("<option>").append(i).append("</option>");
			sb.append("</select></p>");
		}
		return sb.append("<button type=\"submit\">提交评价</button></form></body></html>").toString();
	}

	/** meeting/feedback: stores the user's ratings (1-5, four of them) of a meeting that has ended. */
	private static Object feedback(Req r) {
		JsonObject u = r.user();
		if (u == null) u = webUser(r);
		if (u == null) u = gliveUser(r);
		if (u == null) return gliveRelogin();
		JsonObject m = myMeeting(u, r.p("meeting", ""));
		if (m == null) return Reply.fail(404, "课程不存在");
		if (System.currentTimeMillis() < meetingEnd(m)) return Reply.fail(1, "课程结束后才能评价");
		// score=5,4,5,5 (or [5,4,5,5]), or the page's fields score1..score4
		String list = r.p("score", r.p("score1", "") + "," + r.p("score2", "") + "," + r.p("score3", "") + "," + r.p("score4", ""));
		String[] parts = list.replaceAll("[\\[\\]\\s]", "").split(",");
		JsonArray scores = new JsonArray();
		for (String s : parts) {
			if (!s.matches("[1-5]")) return Reply.fail(1, "评分应为1-5");
			scores.add(Integer.parseInt(s));
		}
		if (scores.size() != 4) return Reply.fail(1, "请完成全部评分");
		progress(sid(u), str(m, "id", "")).addProperty("score", scores.toString());
		JsonObject rec = new JsonObject();
		rec.addProperty("student_id", sid(u));
		rec.addProperty("meeting", str(m, "id", ""));
		rec.add("score", scores);
		rec.addProperty("time", now());
		gliveList("feedback").add(rec);
		return Reply.ok(new JsonObject());
	}

	/** The user of a web page: the gdweb cookie that webLogin set. */
	private static JsonObject webUser(Req r) {
		JsonObject s = Store.session(cookie(r, "gdweb"));
		return s == null ? null : Store.user(str(s, "user_id", ""));
	}

	/** The user of a casablanca request: the access token, or member_id with an open session. */
	private static JsonObject memberUser(Req r) {
		JsonObject u = r.user();
		if (u != null) return u;
		String id = r.p("member_id", "");
		return !id.isEmpty() && Store.hasSession(id) ? Store.user(id) : null;
	}

	private static JsonObject classroom(JsonObject m) {
		JsonObject rooms = gliveObj("classrooms");
		String id = str(m, "classroom", "");
		return rooms.has(id) ? rooms.getAsJsonObject(id) : null;
	}

	private static JsonObject signOf(String sid, String meetingId) {
		for (JsonElement e : gliveList("signs")) {
			JsonObject s = e.getAsJsonObject();
			if (sid.equals(str(s, "member_id", "")) && meetingId.equals(str(s, "schedule_id", ""))) return s;
		}
		return null;
	}

	/** GliveSignAuthReq (schedule/all): per meeting its class, classroom and is_sign (1: sign by location, 0: by QR code). */
	private static Object signAuth(Req r) {
		JsonObject u = memberUser(r);
		if (u == null) return relogin();
		JsonObject res = new JsonObject();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!e.getKey().startsWith("schedule_id")) continue;
			JsonObject m = myMeeting(u, e.getValue());
			if (m == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("schedule_id", str(m, "id", ""));
			o.addProperty("gl_schedule_id", str(m, "id", ""));
			o.addProperty("class_id", str(m, "classId", ""));
			o.addProperty("classroom_id", str(m, "classroom", ""));
			o.addProperty("member_id", sid(u));
			o.addProperty("is_sign", classroom(m) != null ? 1 : 0);
			res.add(str(m, "id", ""), o);
		}
		return Reply.ok(res);
	}

	/** GliveAllowSignReq (schedule/detail): the sign-in place and window of a meeting, and whether the user signed. */
	private static Object signDetail(Req r) {
		JsonObject u = memberUser(r);
		if (u == null) return relogin();
		JsonObject m = myMeeting(u, r.p("schedule_id", ""));
		JsonObject room = m == null ? null : classroom(m);
		if (room == null) return Reply.fail(404, "该课程无需签到");
		JsonObject o = new JsonObject();
		o.addProperty("address", str(room, "address", ""));
		o.addProperty("longitude", str(room, "longitude", ""));
		o.addProperty("latitude", str(room, "latitude", ""));
		o.addProperty("province", str(room, "province", ""));
		o.addProperty("city", str(room, "city", ""));
		o.addProperty("class_id", str(m, "classId", ""));
		o.addProperty("classroom_name", str(room, "name", ""));
		o.addProperty("schedule_id", str(m, "id", ""));
		o.addProperty("start_time", String.valueOf((meetingStart(m) - SIGN_BEFORE_MS) / 1000));
		o.addProperty("end_time", String.valueOf(meetingEnd(m) / 1000));
		o.addProperty("member_id", sid(u));
		o.addProperty("is_sign", 1);
		o.addProperty("member_sign", signOf(sid(u), str(m, "id", "")) != null ? 1 : 0);
		return Reply.ok(o);
	}

	/** Metres between two points (haversine). */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** GliveSignInReq1 (sign/v2/create): signs in, only from SIGN_BEFORE_MS before the start to the end, within the classroom's radius. */
	private static Object signIn(Req r) {
		JsonObject u = memberUser(r);
		if (u == null) return relogin();
		JsonObject m = myMeeting(u, r.p("schedule_id", ""));
		JsonObject room = m == null ? null : classroom(m);
		if (room == null || !str(m, "classroom", "").equals(r.p("classroom_id", ""))) return Reply.fail(404, "该课程无需签到");
		long nowMs = System.currentTimeMillis();
		if (nowMs < meetingStart(m) - SIGN_BEFORE_MS || nowMs > meetingEnd(m)) return Reply.fail(1, "不在签到时间内");
		double lon, lat;
		try {
			lon = Double.parseDouble(r.p("longitude", ""));
			lat = Double.parseDouble(r.p("latitude", ""));
		} catch (NumberFormatException e) {
			return Reply.fail(1, "定位失败，请重试");
		}
		if (distance(lat, lon, dbl(room, "latitude", 0), dbl(room, "longitude", 0)) > num(room, "radius", 300)) {
			return Reply.fail(1, "不在签到范围内");
		}
		if (signOf(sid(u), str(m, "id", "")) == null) {
			JsonObject s = new JsonObject();
			s.addProperty("member_id", sid(u));
			s.addProperty("schedule_id", str(m, "id", ""));
			s.addProperty("class_id", str(m, "classId", ""));
			s.addProperty("classroom_id", str(m, "classroom", ""));
			s.addProperty("longitude", lon);
			s.addProperty("latitude", lat);
			s.addProperty("time", now());
			gliveList("signs").add(s);
		}
		JsonObject res = new JsonObject();
		res.addProperty("address", str(room, "address", ""));
		res.addProperty("classroom_id", str(m, "classroom", ""));
		res.addProperty("classroom_name", str(room, "name", ""));
		res.addProperty("province", str(room, "province", ""));
		res.addProperty("city", str(room, "city", ""));
		JsonObject o = Reply.of(0, "result", res);
		o.addProperty("message", "签到成功");
		return o;
	}

	/** GliveCoursewareReq: the courseware's page count as the script meta.js. */
	private static Object coursewareMeta(Req r) {
		JsonObject cw = gliveObj("coursewares");
		String id = r.vars.get("id");
		if (!cw.has(id)) return Reply.fail(404, "课件不存在");
		JsonObject meta = new JsonObject();
		meta.addProperty("page", String.valueOf(num(cw.getAsJsonObject(id), "page", 0)));
		return "var meta = " + meta + ";";
	}

	private static java.awt.Font cjk;

	/** The CJK font on the class path (fonts/DroidSansFallback.ttf, the one Robolectric's native graphics brings), or null. */
	private static synchronized java.awt.Font cjk() {
		if (cjk == null) {
			try (java.io.InputStream in = LiveOps.class.getClassLoader().getResourceAsStream("fonts/DroidSansFallback.ttf")) {
				if (in != null) cjk = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in);
			} catch (Exception e) {
				// none: the machine's fonts only
			}
		}
		return cjk;
	}

	/**
	 * Draws TEXT centred on the width W at baseline Y, each character in a font that has its glyph: the plain sans
	 * serif, else one of the machine's fonts that has it, else the class path's CJK font.
	 */
	private static void drawCentred(Graphics2D g, String text, float size, int w, int y) {
		java.awt.Font plain = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1).deriveFont(size);
		java.awt.Font[] all = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		java.text.AttributedString as = new java.text.AttributedString(text);
		for (int i = 0; i < text.length(); i++) {
			java.awt.Font f = plain;
			if (!plain.canDisplay(text.charAt(i))) {
				f = cjk() != null && cjk().canDisplay(text.charAt(i)) ? cjk().deriveFont(size) : plain;
				for (java.awt.Font o : all) if (o.canDisplay(text.charAt(i))) { f = o.deriveFont(java.awt.Font.PLAIN, size); break; }
			}
			as.addAttribute(java.awt.font.TextAttribute.FONT, f, i, i + 1);
		}
		java.awt.font.TextLayout layout = new java.awt.font.TextLayout(as.getIterator(), g.getFontRenderContext());
		layout.draw(g, Math.max(24f, (w - layout.getAdvance()) / 2), y);
	}

	/** A courseware page N.png, the screen's width (960 px, 4:3): the courseware's title and the page number. */
	private static Object coursewarePage(Req r) throws Exception {
		JsonObject cw = gliveObj("coursewares");
		String id = r.vars.get("id"), name = r.vars.get("page");
		if (!cw.has(id) || !name.matches("\\d+\\.png")) return Reply.fail(404, "课件不存在");
		long page = Long.parseLong(name.substring(0, name.length() - 4));
		JsonObject c = cw.getAsJsonObject(id);
		if (page < 1 || page > num(c, "page", 0)) return Reply.fail(404, "课件不存在");
		int w = 960, h = 720;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		String title = str(c, "title", id), count = page + " / " + num(c, "page", 0);
		g.setColor(Color.DARK_GRAY);
		drawCentred(g, title, 64f, w, h / 2);
		g.setColor(Color.GRAY);
		drawCentred(g, count, 40f, w, h / 2 + 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
