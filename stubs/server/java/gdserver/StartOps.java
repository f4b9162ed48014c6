package gdserver;

import static gdserver.Store.listReturn;
import static gdserver.Store.num;
import static gdserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeSet;

/**
 * What the app's start calls (WelcomeActivity, SplashScreenFragment, MainActivity), from
 * data/start.json. Users are read from data/account.json (Store.user).
 */
public final class StartOps {

	private StartOps() {
	}

	private static JsonObject data() {
		return Store.data("start");
	}

	static void register() {
		Main.act("getVersion", StartOps::version);
		Main.route("/StartPage", "getList", r -> Reply.of(100, "data", listReturn(current(Store.list("start", "startPages")))));
		Main.act("icolist", StartOps::bottomIcons);
		Main.act("appsDevice", StartOps::deviceToken);
		Main.act("getListProject", StartOps::projects);
		Main.act("LearningHome", StartOps::summary);
		Main.act("homeRecommend", StartOps::recommend);
		Main.act("getCommonData", StartOps::commonData);
		Main.path("/sso/gdssid", r -> {
			JsonObject o = Reply.of(0, null, null);
			o.addProperty("GDSSID", Store.random(16));
			return o;
		});
		Main.path("/skr/api/v1/getuserinfo", StartOps::tags);
		Main.path("/skr/api/v1/profile", StartOps::profile);
		Main.path("/integral/api/v1/integrals", StartOps::integralRules);
		Main.path("/integral/api/v1/integralsstatus/get", StartOps::eventStatus);
	}

	/** Items whose endtime (seconds) is not past. */
	private static JsonArray current(JsonArray items) {
		long now = System.currentTimeMillis() / 1000;
		JsonArray out = new JsonArray();
		for (JsonElement e : items) {
			if (num(e.getAsJsonObject(), "endtime", Long.MAX_VALUE) > now) out.add(e);
		}
		return out;
	}

	/** UpdateVersionReq: vtype 0 when the app's appVersion is the latest, 2 (must) below minVersion, else the data's vtype. */
	private static Object version(Req r) {
		JsonObject latest = Store.obj("start", "version");
		int app = r.pi("appVersion", 0);
		long newest = num(latest, "appVersion", 0);
		long type = app >= newest ? 0 : app < num(latest, "minVersion", 0) ? 2 : num(latest, "vtype", 1);
		JsonObject v = new JsonObject();
		v.addProperty("vtype", type);
		v.addProperty("vtitle", str(latest, "vtitle", ""));
		v.addProperty("vinfo", str(latest, "vinfo", ""));
		v.addProperty("vpath", str(latest, "vpath", ""));
		v.addProperty("appVersion", newest);
		return Reply.of(100, "data", listReturn(v));
	}

	/** BottomIconReq: the tab icon set with its time window and the server's time (seconds). */
	private static Object bottomIcons(Req r) {
		JsonObject d = new JsonObject();
		if (data().has("bottomIcons")) {
			JsonObject list = data().getAsJsonObject("bottomIcons").deepCopy();
			list.addProperty("time", System.currentTimeMillis() / 1000);
			d.add("list", list);
		}
		return Reply.of(100, "data", d);
	}

	/** UmengDeviceTokenReq: stores the push token of a device (with the user, if logged in); replies ret 100. */
	private static Object deviceToken(Req r) {
		JsonObject o = new JsonObject();
		String tokens = r.p("device_tokens", "");
		if (tokens.isEmpty()) {
			o.addProperty("status", 101);
			o.addProperty("ret", 101);
			o.addProperty("info", "device_tokens is empty");
			return o;
		}
		JsonObject dev = new JsonObject();
		dev.addProperty("device_tokens", tokens);
		dev.addProperty("device_type", r.p("device_type", ""));
		dev.addProperty("device_info", r.p("device_info", ""));
		JsonObject u = r.user();
		dev.addProperty("user_id", u == null ? "0" : str(u, "id", "0"));
		dev.addProperty("time", System.currentTimeMillis() / 1000);
		Store.obj("start", "devices").add(r.p("device_code", tokens), dev);
		o.addProperty("status", 100);
		o.addProperty("ret", 100);
		o.addProperty("info", "ok");
		return o;
	}

	/** ProjectListReq: the projects and subjects of data/account.json "projects", all shown for courses and questions. */
	private static Object projects(Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : Store.list("account", "projects")) {
			JsonObject p = e.getAsJsonObject(), o = new JsonObject();
			o.addProperty("pid", num(p, "project_id", 0));
			o.addProperty("pname", str(p, "project_name", ""));
			o.addProperty("pCourseStatus", 0);
			o.addProperty("pTkStatus", 0);
			JsonArray subs = new JsonArray();
			for (JsonElement se : p.has("subject") ? p.getAsJsonArray("subject") : new JsonArray()) {
				JsonObject s = se.getAsJsonObject(), so = new JsonObject();
				so.addProperty("sid", num(s, "subject_id", 0));
				so.addProperty("sname", str(s, "subject_name", ""));
				so.addProperty("sCourseStatus", 0);
				so.addProperty("sTkStatus", 0);
				subs.add(so);
			}
			o.add("listSubject", subs);
			list.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("listProject", list);
		return Reply.of(100, "data", d);
	}

	private static JsonObject project(String pid) {
		for (JsonElement e : Store.list("account", "projects")) {
			if (str(e.getAsJsonObject(), "project_id", "").equals(pid)) return e.getAsJsonObject();
		}
		return null;
	}



	/** SummaryInfoReq: the logged-in user's study summary (user record fields, points and sign-in from the event log). */
	private static Object summary(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		String sid = str(u, "id", "");
		String today = LocalDate.now().toString();
		double points = 0;
		boolean signed = false;
		for (JsonElement e : Store.list("start", "eventLog")) {
			JsonObject ev = e.getAsJsonObject();
			if (!str(ev, "studentid", "").equals(sid)) continue;
			points += num(ev, "score", 0);
			signed |= num(ev, "eventid", 0) == 22 && today.equals(str(ev, "day", ""));
		}
		// the next exam: the nearest coming day of the user's exam date (exam_time) and My deadline's dates
		JsonArray dates = u.has("exam_dates") ? u.getAsJsonArray("exam_dates").deepCopy() : new JsonArray();
		JsonObject set = new JsonObject();
		set.add("exam_date", u.get("exam_time"));
		set.add("project_id", u.get("project_id"));
		dates.add(set);
		long from = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond(), next = 0;
		JsonObject p = null;
		for (JsonElement e : dates) {
			long day = Store.day(e.getAsJsonObject().get("exam_date"));
			if (day >= from && (next == 0 || day < next)) {
				next = day;
				p = project(str(e.getAsJsonObject(), "project_id", ""));
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("paperCount", str(u, "paper_count", "0"));
		d.addProperty("correct", str(u, "correct", "0"));
		d.addProperty("learingCount", str(u, "learning_count", "0"));
		d.addProperty("sign", points);
		d.addProperty("qiandao", signed ? "1" : "0");
		d.addProperty("noticeNum", num(u, "notice_num", 0));
		d.addProperty("examName", p == null ? "" : str(p, "project_name", ""));
		d.addProperty("examTime", next == 0 ? "" : "" + next);
		d.addProperty("isExam", 1); // every student may set an exam date (tv_set_time, to My deadline)
		d.add("TopOneLive", new JsonArray());
		return Reply.of(100, "data", d);
	}

	/** RecCourseReq: the recommended courses, those of the user's project first when logged in. */
	private static Object recommend(Req r) {
		JsonObject u = r.user();
		String pid = u == null ? "" : str(u, "project_id", "");
		JsonArray mine = new JsonArray(), rest = new JsonArray();
		for (JsonElement e : Store.list("start", "recommend")) {
			(str(e.getAsJsonObject(), "projectId", "").equals(pid) ? mine : rest).add(e);
		}
		mine.addAll(rest);
		return Reply.of(100, "data", listReturn(mine));
	}

	/** PermissionTask: the user's Q&A permission (the user record's "permission", else 0) and the service contacts. */
	private static Object commonData(Req r) {
		JsonObject u = r.user();
		JsonObject d = new JsonObject();
		d.addProperty("course_permission", u == null ? 0 : num(u, "permission", 0));
		d.add("service", Store.list("start", "service"));
		return Reply.of(100, "data", d);
	}

	/** LoginInfoReq (GET skr/api/v1/getuserinfo?userid=): the user's interest tags and number of chosen subjects. */
	private static Object tags(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		JsonObject res = new JsonObject();
		res.addProperty("subjectNum", u.has("subjects") && u.get("subjects").isJsonArray() ? u.getAsJsonArray("subjects").size() : 0);
		res.add("tags", u.has("tags") && u.get("tags").isJsonArray() ? u.get("tags") : new JsonArray());
		return Reply.ok(res);
	}

	private static final String[][] PROFILE = { // UserData key, user record key (also the update's key)
			{ "NickName", "nickname" }, { "Phone", "phone" }, { "Email", "email" }, { "Birthday", "birthday" },
			{ "School", "school" }, { "Major", "major" }, { "EnrollmentYear", "enrollment_year" },
			{ "GraduationTime", "graduation_time" }, { "Profession", "profession" }, { "Company", "company" },
			{ "CompanyPosition", "company_position" }, { "PictureUrl", "picture" }, { "RealName", "realname" } };

	/** GET (RequestUserInfo): the user's UserData; POST (RequestUpdataInfo, JSON body): changes the user's profile fields. */
	private static Object profile(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		if (!"GET".equals(r.method)) {
			String nick = r.p("nick_name");
			if (nick != null) {
				for (JsonElement e : Store.list("account", "users")) {
					if (e != u && nick.equals(str(e.getAsJsonObject(), "nickname", null))) return Reply.fail(1, "昵称已存在");
				}
				u.addProperty("nickname", nick);
			}
			for (String k : new String[] { "sex", "birthday", "work_state", "edu", "school", "major", "enrollment_year",
					"graduation_time", "profession", "company", "company_position" }) {
				if (r.p(k) != null) u.addProperty(k, r.p(k));
			}
			return Reply.of(0, null, null);
		}
		JsonObject d = new JsonObject();
		d.addProperty("StudentId", str(u, "id", ""));
		d.addProperty("Uid", str(u, "uid", str(u, "id", "")));
		for (String[] k : PROFILE) d.addProperty(k[0], str(u, k[1], ""));
		// RequestUserInfo puts PictureUrl after its picture host's address: the picture's path, which this server serves.
		d.addProperty("PictureUrl", str(u, "picture", "").replaceFirst("^[a-z]+://[^/]*", ""));
		d.addProperty("Sex", num(u, "sex", 0));
		d.addProperty("State", num(u, "work_state", 0));
		d.addProperty("Edu", num(u, "edu", 0));
		long reg = num(u, "reg_time", System.currentTimeMillis() / 1000);
		d.addProperty("UserRegDuration", System.currentTimeMillis() / 1000 - reg);
		d.addProperty("ErrorCode", "0000");
		JsonArray list = new JsonArray();
		list.add(d);
		JsonObject res = new JsonObject();
		res.add("UserData", list);
		return Reply.ok(res);
	}

	/** RequestGetIntegral (GET integral/api/v1/integrals?platform=): the points rules of the platform. */
	private static Object integralRules(Req r) {
		String platform = r.p("platform", "1");
		JsonArray out = new JsonArray();
		for (JsonElement e : Store.list("start", "integralRules")) {
			if (str(e.getAsJsonObject(), "platform", "1").equals(platform)) out.add(e);
		}
		JsonObject o = Reply.ok(out);
		JsonObject u = r.user();
		o.addProperty("uid", u == null ? "0" : str(u, "id", "0"));
		return o;
	}

	/** The points events the app reads histories for: event id -> ObjAllHistory key. */
	private static final Map<String, String> HISTORY = Map.of("27", "eventliving", "28", "eventshareliving",
			"37", "eventlearingtc", "38", "eventwatchvideo", "40", "eventaccuracyrate");

	/**
	 * Records a points event of a student in start.json "eventLog" (for the points part's
	 * integral/api/v1/integrals/allinone): {studentid, eventid, score, objid, day, time}.
	 */
	public static void addEvent(String studentId, int eventId, int score, String objId) {
		JsonObject e = new JsonObject();
		e.addProperty("studentid", studentId);
		e.addProperty("eventid", eventId);
		e.addProperty("score", score);
		e.addProperty("objid", objId == null ? "" : objId);
		e.addProperty("day", LocalDate.now().toString());
		e.addProperty("time", System.currentTimeMillis() / 1000);
		Store.list("start", "eventLog").add(e);
	}

	/**
	 * RequestGetEvent (GET integral/api/v1/integralsstatus/get?studentid=): from the user's event
	 * log: today's count (Status[e]["0"]) and points (TodayGet[e]) per event, sign-in (22) days
	 * before today in total and in a row up to yesterday, profile events 30/31 done (Ownness), and
	 * the objects seen per event (ObjAllHistory).
	 */
	private static Object eventStatus(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		String sid = str(u, "id", "");
		LocalDate today = LocalDate.now();
		JsonObject status = new JsonObject(), todayGet = new JsonObject(), own = new JsonObject(), hist = new JsonObject();
		own.addProperty("30", 0);
		own.addProperty("31", 0);
		for (String k : HISTORY.values()) hist.add(k, new JsonObject());
		TreeSet<String> signDays = new TreeSet<>();
		for (JsonElement el : Store.list("start", "eventLog")) {
			JsonObject e = el.getAsJsonObject();
			if (!str(e, "studentid", "").equals(sid)) continue;
			String ev = str(e, "eventid", "");
			String day = str(e, "day", "");
			if (today.toString().equals(day)) {
				JsonObject s = status.has(ev) ? status.getAsJsonObject(ev) : new JsonObject();
				s.addProperty("0", num(s, "0", 0) + 1);
				status.add(ev, s);
				todayGet.addProperty(ev, num(todayGet, ev, 0) + num(e, "score", 0));
			} else if ("22".equals(ev) && day.compareTo(today.toString()) < 0) {
				signDays.add(day);
			}
			if (own.has(ev)) own.addProperty(ev, 1);
			String obj = str(e, "objid", "");
			if (HISTORY.containsKey(ev) && !obj.isEmpty()) hist.getAsJsonObject(HISTORY.get(ev)).addProperty(obj, true);
		}
		int row = 0;
		for (LocalDate d = today.minusDays(1); signDays.contains(d.toString()); d = d.minusDays(1)) row++;
		JsonObject total = new JsonObject(), cont = new JsonObject();
		total.addProperty("22", signDays.size());
		cont.addProperty("22", row);
		JsonObject res = new JsonObject();
		res.add("Status", status);
		res.add("TodayGet", todayGet);
		res.add("EventContinueDays", cont);
		res.add("EventTotalDays", total);
		res.add("Ownness", own);
		res.add("ObjAllHistory", hist);
		return Reply.ok(res);
	}
}
