package gdserver;

import static gdserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account and login (data/account.json): log in with account and password, phone and SMS code or
 * WeChat, SMS codes, register, forgot/change password, bind/change phone, the device list, exam
 * projects/dates, interest settings and the user's own data.
 */
public final class AccountOps {

	/** Uploaded avatars: file name -> bytes (served under /avatar/NAME). */
	private static final Map<String, byte[]> AVATARS = new HashMap<>();

	private AccountOps() {
	}

	static void register() {
		Main.path("/sso/login", AccountOps::login);
		Main.path("/sso/smslogin", AccountOps::smsLogin);
		Main.path("/api/v1/apidea/wxpubopenlogin", AccountOps::wxLogin);
		Main.path("/sso/editpartner", AccountOps::bindWx);
		Main.path("/sso/sendmessage", r -> {
			String err = sendCode(r.p("phone", ""));
			return err != null ? Reply.fail(1, err) : Reply.of(0, null, null);
		});
		Main.path("/sso/register", AccountOps::registerUser);
		Main.path("/sso/resetpassword", AccountOps::resetPassword);
		Main.path("/sso/getuserinfo", AccountOps::accessUserInfo);
		Main.path("/api/login", AccountOps::gliveLogin);
		Main.path("/avatar/{name}", r -> AVATARS.get(r.vars.get("name")));
		Main.act("sendMessage", AccountOps::authCode);
		Main.act("modifyPassword", AccountOps::modifyPassword);
		Main.act("modifyPhone", AccountOps::modifyPhone);
		Main.act("delDevice", AccountOps::delDevice);
		Main.act("saveUserInfo", AccountOps::saveUserInfo);
		Main.act("uploadAvatar", AccountOps::uploadAvatar);
		Main.act("getExamProject", AccountOps::examProjects);
		Main.act("getExamTimeBySubiect", AccountOps::examTimesBySubject);
		Main.act("updateExamTime", AccountOps::updateExamTime);
		Main.act("delExamTime", AccountOps::delExamTime);
		Main.act("setExamTime", AccountOps::setExamTime);
		Main.act("getExamTime", AccountOps::getExamTime);
		Main.act("getStudentInterestData", AccountOps::interestData);
		Main.act("saveStudentInterestData", AccountOps::saveInterest);
		Main.path("/redang/api/v1/app/tags/get", AccountOps::infoTags);
		Main.path("/redang/api/v1/app/tags/set", AccountOps::setTags);
		Main.path("/skr/api/v1/project/getcategoryprojects", AccountOps::interestTags);
		Main.path("/skr/api/v1/project/setusertags", AccountOps::setTags);
		Main.path("/skr/user/v1/polymerization", AccountOps::joinDays);
		Main.act("otherLogin", AccountOps::otherLogin);
		Main.act("getProjectList", r -> reply(100, "ok", "data", Store.list("account", "project_groups")));
		Main.path("/gdserver/test/sms", AccountOps::testSms);
	}

	// ---------- helpers ----------

	private static JsonArray arr(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
		return o.getAsJsonArray(key);
	}

	/** Removes the first item of a whose key is value; whether there was one. */
	private static boolean drop(JsonArray a, String key, String value) {
		for (int i = 0; i < a.size(); i++) {
			if (str(a.get(i).getAsJsonObject(), key, "").equals(value)) {
				a.remove(i);
				return true;
			}
		}
		return false;
	}

	private static JsonArray users() {
		return Store.list("account", "users");
	}

	/** The user whose account name, phone or email is name, or null. */
	private static JsonObject findUser(String name) {
		if (name == null || name.isEmpty()) return null;
		for (JsonElement e : users()) {
			JsonObject u = e.getAsJsonObject();
			for (String k : new String[] { "account", "phone", "email" }) {
				if (name.equalsIgnoreCase(str(u, k, ""))) return u;
			}
		}
		return null;
	}

	/** {"status":status,"info":msg,"ret":msg,key:value}. */
	private static JsonObject reply(int status, String msg, String key, JsonElement value) {
		JsonObject o = Reply.fail(status, msg);
		if (key != null) o.add(key, value);
		return o;
	}

	/** Opens a session and puts its tokens in the Accesstoken/Refreshtoken headers. */
	private static JsonObject openSession(Req r, JsonObject u) {
		JsonObject s = Store.openSession(str(u, "id", ""));
		r.setHeader("Accesstoken", str(s, "access_token", ""));
		r.setHeader("Refreshtoken", str(s, "refresh_token", ""));
		return s;
	}

	/** The user as the app's Customer(JSONObject) reads it (data.userInfo). */
	private static JsonObject userInfo(JsonObject u, String sessionId) {
		JsonObject o = new JsonObject();
		o.addProperty("student_id", str(u, "id", ""));
		o.addProperty("uid", str(u, "id", ""));
		o.addProperty("sessionId", sessionId);
		o.addProperty("nickname", str(u, "nickname", ""));
		o.addProperty("img", str(u, "picture", ""));
		o.addProperty("phone", str(u, "phone", ""));
		o.addProperty("email", str(u, "email", ""));
		o.addProperty("city", str(u, "city", ""));
		o.addProperty("sex", str(u, "sex", ""));
		o.addProperty("birthday", str(u, "birthday", ""));
		o.addProperty("workstatus", str(u, "work_state", ""));
		o.addProperty("education", str(u, "edu", ""));
		o.addProperty("interest", str(u, "interest", ""));
		// the profile counts as filled in once the user has named the account (not the name it was given)
		String nick = str(u, "nickname", "");
		o.addProperty("isUserInfo", nick.isEmpty() || nick.equals(str(u, "given_nickname", "")) ? 0 : 1);
		o.addProperty("permission", u.has("permission") ? u.get("permission").getAsInt() : 0);
		return o;
	}

	/** The user as Customer.parse reads it (result.UserData), with the bound WeChat account (empty without one). */
	private static JsonObject userData(JsonObject u, String sessionId) {
		JsonObject o = new JsonObject();
		o.addProperty("StudentId", str(u, "id", ""));
		o.addProperty("Uid", str(u, "id", ""));
		o.addProperty("SessionID", sessionId);
		o.addProperty("NickName", str(u, "nickname", ""));
		o.addProperty("PictureUrl", str(u, "picture", ""));
		o.addProperty("Phone", str(u, "phone", ""));
		o.addProperty("Email", str(u, "email", ""));
		o.addProperty("permission", u.has("permission") ? u.get("permission").getAsInt() : 0);
		JsonObject partner = new JsonObject();
		partner.addProperty("Nickname", str(u, "wx_nickname", ""));
		partner.addProperty("Picture", str(u, "wx_picture", ""));
		o.add("UserPartner", partner);
		return o;
	}

	/**
	 * Records the device of this login. A device not seen before is refused while the account
	 * already has device_limit devices: the list of devices is returned instead (status 109).
	 */
	private static JsonObject checkDevice(Req r, JsonObject u) {
		String code = r.p("device_code", "");
		JsonArray devices = arr(u, "devices");
		for (JsonElement e : devices) {
			if (code.equals(str(e.getAsJsonObject(), "device_code", null))) return null;
		}
		int limit = Store.data("account").has("device_limit") ? Store.data("account").get("device_limit").getAsInt() : 2;
		if (devices.size() >= limit) {
			JsonArray list = new JsonArray();
			for (JsonElement e : devices) {
				JsonObject d = new JsonObject();
				d.add("device_id", e.getAsJsonObject().get("device_id"));
				d.add("device_info", e.getAsJsonObject().get("device_info"));
				list.add(d);
			}
			return reply(109, "登录设备数已达上限，请先解除一台设备", "data", list);
		}
		JsonObject d = new JsonObject();
		d.addProperty("device_id", Store.nextId());
		d.addProperty("device_code", code);
		d.addProperty("device_info", r.p("device_info", "Android"));
		devices.add(d);
		return null;
	}

	// ---------- SMS codes ----------

	/** Makes a 6-digit code for the phone, valid sms_ttl_seconds; returns an error text or null. */
	private static String sendCode(String phone) {
		if (!phone.matches("1\\d{10}")) return "请输入正确的手机号";
		String code = String.valueOf(100000 + (int) (Math.random() * 900000));
		long ttl = Store.data("account").has("sms_ttl_seconds") ? Store.data("account").get("sms_ttl_seconds").getAsLong() : 300;
		JsonObject sms = new JsonObject();
		sms.addProperty("code", code);
		sms.addProperty("expires", System.currentTimeMillis() / 1000 + ttl);
		sms.addProperty("session", Store.random(8));
		Store.obj("account", "sms").add(phone, sms);
		System.out.println("gdserver: SMS code for " + phone + ": " + code);
		return null;
	}

	/** Test-only: the SMS code last sent to ?phone= (what the user would read on the phone), or 404. */
	private static Object testSms(Req r) {
		JsonObject all = Store.obj("account", "sms");
		String phone = r.p("phone", "");
		return all.has(phone) ? str(all.getAsJsonObject(phone), "code", "") : Reply.fail(404, "no code sent");
	}

	/** Checks and uses up the phone's code; returns an error text or null. */
	private static String checkCode(String phone, String code) {
		JsonObject all = Store.obj("account", "sms");
		JsonObject sms = phone == null || !all.has(phone) ? null : all.getAsJsonObject(phone);
		if (sms == null || code == null || !code.equals(str(sms, "code", null))) return "验证码错误";
		if (sms.get("expires").getAsLong() < System.currentTimeMillis() / 1000) {
			all.remove(phone);
			return "验证码已过期，请重新获取";
		}
		all.remove(phone);
		return null;
	}

	/** AuthCodeTask (act sendMessage): status 100 with the SMS session in data; 306 when the new phone is taken. */
	private static Object authCode(Req r) {
		String phone = r.p("phone", "");
		JsonObject owner = findUser(phone);
		JsonObject me = r.user();
		if ("1".equals(r.p("tag")) && owner != null && owner != me) return Reply.fail(306, "该手机号已注册");
		String err = sendCode(phone);
		if (err != null) return Reply.fail(305, err);
		JsonObject o = Reply.fail(100, "验证码已发送");
		o.addProperty("data", str(Store.obj("account", "sms").getAsJsonObject(phone), "session", ""));
		return o;
	}

	// ---------- log in ----------

	/** NewLoginReq: account (account name, phone or email) and password. */
	private static Object login(Req r) {
		JsonObject u = findUser(r.p("account"));
		if (u == null || !str(u, "password", "").equals(r.p("password"))) return Reply.fail(102, "账号或密码错误");
		JsonObject refused = checkDevice(r, u);
		if (refused != null) return refused;
		JsonObject s = openSession(r, u);
		JsonObject data = new JsonObject();
		data.add("userInfo", userInfo(u, str(s, "session_id", "")));
		return reply(100, "登录成功", "data", data);
	}

	/** SmsLoginReq: phone and SMS code; an unknown phone gets a new account. */
	private static Object smsLogin(Req r) {
		String phone = r.p("phone", "");
		String err = checkCode(phone, r.p("code"));
		if (err != null) return Reply.fail(1, err);
		JsonObject u = findUser(phone);
		if (u == null) u = newUser(phone, "");
		JsonObject refused = checkDevice(r, u);
		if (refused != null) return refused;
		return loggedIn(r, u);
	}

	private static JsonObject loggedIn(Req r, JsonObject u) {
		JsonObject s = openSession(r, u);
		JsonObject res = new JsonObject();
		res.add("UserData", userData(u, str(s, "session_id", "")));
		return reply(0, "登录成功", "result", res);
	}

	/** WxLoginReq: the WeChat openid of a bound account logs it in; otherwise status 1 (bind a phone first). */
	private static Object wxLogin(Req r) {
		String openid = r.p("openid", "");
		for (JsonElement e : users()) {
			JsonObject u = e.getAsJsonObject();
			if (!openid.isEmpty() && openid.equals(str(u, "wx_openid", null))) return loggedIn(r, u);
		}
		return Reply.fail(1, "该微信未绑定手机号");
	}

	/** sso/editpartner: binds the WeChat openid (and its nickname/picture) to the logged-in user. */
	private static Object bindWx(Req r) {
		JsonObject u = r.user();
		if (u == null) u = Store.hasSession(r.p("user_id", "")) ? Store.user(r.p("user_id")) : null;
		if (u == null) return Reply.fail(104, "请先登录");
		if (r.p("openid", "").isEmpty()) return Reply.fail(1, "缺少openid");
		u.addProperty("wx_openid", r.p("openid"));
		u.addProperty("wx_nickname", r.p("nickname", ""));
		u.addProperty("wx_picture", r.p("picture_url", ""));
		return Reply.of(0, null, null);
	}

	/** otherLoginReq (act otherLogin): the account bound to the open_id of a third-party sign-in; status 100 with data.userInfo. */
	private static Object otherLogin(Req r) {
		String openid = r.p("open_id", "");
		for (JsonElement e : users()) {
			JsonObject u = e.getAsJsonObject();
			if (!openid.isEmpty() && (openid.equals(str(u, "wx_openid", null)) || openid.equals(str(u, "weibo_openid", null)))) {
				JsonObject s = openSession(r, u);
				JsonObject info = userInfo(u, str(s, "session_id", ""));
				info.addProperty("membersId", str(u, "id", ""));
				JsonObject data = new JsonObject();
				data.add("userInfo", info);
				return reply(100, "登录成功", "data", data);
			}
		}
		return Reply.fail(101, "该账号未绑定手机号");
	}

	/** VipInfoReq (GET skr/user/v1/polymerization?userid=): result.JoinDays since the user registered. */
	private static Object joinDays(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		long reg = u.has("reg_time") ? u.get("reg_time").getAsLong() : System.currentTimeMillis() / 1000;
		JsonObject res = new JsonObject();
		res.addProperty("JoinDays", (System.currentTimeMillis() / 1000 - reg) / 86400);
		return Reply.ok(res);
	}

	/** GliveLoginReq (live.example/api/login?name=&password=): result.id and the Token/Timestamp headers. */
	private static Object gliveLogin(Req r) {
		JsonObject u = findUser(r.p("name"));
		if (u == null || !str(u, "password", "").equals(r.p("password"))) return Reply.fail(1, "账号或密码错误");
		r.setHeader("Token", Store.random(16));
		r.setHeader("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		JsonObject res = new JsonObject();
		res.addProperty("id", str(u, "id", ""));
		return Reply.ok(res);
	}

	// ---------- register, passwords, phone ----------

	/** A new account's name, as the service names it: "用户" and the phone's last four digits, or its id when taken. */
	private static String givenName(String phone, String id) {
		String name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
		for (JsonElement e : users()) {
			if (name.equals(str(e.getAsJsonObject(), "nickname", null))) return "用户" + id;
		}
		return name;
	}

	private static JsonObject newUser(String phone, String password) {
		JsonObject u = new JsonObject();
		String id = String.valueOf(Store.nextId());
		u.addProperty("id", id);
		u.addProperty("account", phone);
		u.addProperty("phone", phone);
		u.addProperty("email", "");
		u.addProperty("password", password);
		u.addProperty("nickname", givenName(phone, id));
		u.addProperty("given_nickname", str(u, "nickname", ""));
		u.addProperty("picture", "");
		u.addProperty("permission", 1);
		u.addProperty("reg_time", System.currentTimeMillis() / 1000);
		u.add("tags", new JsonArray());
		u.add("devices", new JsonArray());
		u.add("exam_dates", new JsonArray());
		users().add(u);
		return u;
	}

	/** RegisterNewTask: phone, password, SMS code. */
	private static Object registerUser(Req r) {
		String phone = r.p("phone", "");
		String password = r.p("password", "");
		if (findUser(phone) != null) return Reply.fail(306, "该手机号已注册，您可以直接登录");
		if (password.length() < 6) return Reply.fail(1, "密码长度为6-20位");
		String err = checkCode(phone, r.p("code"));
		if (err != null) return Reply.fail(1, err);
		JsonObject u = newUser(phone, password);
		JsonObject s = openSession(r, u);
		JsonObject data = new JsonObject();
		data.add("userInfo", userInfo(u, str(s, "session_id", "")));
		return reply(0, "注册成功", "data", data);
	}

	/** ModifyPassNewTask (forgot password): phone, SMS code, new_password. */
	private static Object resetPassword(Req r) {
		String phone = r.p("phone", "");
		JsonObject u = findUser(phone);
		if (u == null) return Reply.fail(307, "该手机号未注册");
		String password = r.p("new_password", "");
		if (password.length() < 6) return Reply.fail(1, "密码长度为6-20位");
		String err = checkCode(phone, r.p("code"));
		if (err != null) return Reply.fail(1, err);
		u.addProperty("password", password);
		return Reply.fail(0, "密码修改成功");
	}

	/** ModifyPassTask: old_password must match; status 100 on success. */
	private static Object modifyPassword(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		if (!str(u, "password", "").equals(r.p("old_password"))) return Reply.fail(102, "原密码错误");
		String password = r.p("new_password", "");
		if (password.length() < 6) return Reply.fail(102, "密码长度为6-20位");
		u.addProperty("password", password);
		return Reply.fail(100, "密码修改成功");
	}

	/** A refusal that also carries its words as "desc", which GdwxUtils.otherRet shows (ModifyPhoneTask's failures). */
	private static JsonObject withDesc(int status, String message) {
		JsonObject o = Reply.fail(status, message);
		o.addProperty("desc", message);
		return o;
	}

	/**
	 * ModifyPhoneTask / ModifyPhoneNewTask: new_phone and its SMS code; is_password "0" also sets the password,
	 * "1" means the password typed is the account's own.
	 */
	private static Object modifyPhone(Req r) {
		JsonObject u = r.user();
		if (u == null) return withDesc(104, "请先登录");
		if ("1".equals(r.p("is_password")) && !str(u, "password", "").equals(r.p("password"))) return withDesc(102, "密码错误");
		String phone = r.p("new_phone", "");
		JsonObject owner = findUser(phone);
		if (owner != null && owner != u) return withDesc(306, "该手机号已注册");
		String err = checkCode(phone, r.p("code"));
		if (err != null) return withDesc(102, err);
		u.addProperty("phone", phone);
		if ("0".equals(r.p("is_password")) && !r.p("password", "").isEmpty()) u.addProperty("password", r.p("password"));
		return Reply.fail(100, "手机号修改成功");
	}

	/** DevicesInfoReq (act delDevice): removes the device with that id from its account. */
	private static Object delDevice(Req r) {
		String id = r.p("deviceId", "");
		for (JsonElement e : users()) {
			if (drop(arr(e.getAsJsonObject(), "devices"), "device_id", id)) return Reply.fail(100, "设备已解除");
		}
		return Reply.fail(102, "设备不存在");
	}

	// ---------- own data ----------

	/** UserInfoReq (act accessUserInfo): data is the user as Customer(JSONObject) reads it. */
	private static Object accessUserInfo(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		return reply(100, "ok", "data", userInfo(u, r.p("session_id", "")));
	}

	/** ModifyUserInfoTask (act saveUserInfo): the sent fields of nickname, sex, birthday, workstatus, education, interest. */
	private static Object saveUserInfo(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		String nick = r.p("nickname");
		if (nick != null) {
			if (nick.trim().isEmpty()) return Reply.fail(102, "昵称不能为空");
			for (JsonElement e : users()) {
				if (e != u && nick.equals(str(e.getAsJsonObject(), "nickname", null))) return Reply.fail(102, "昵称已存在");
			}
			u.addProperty("nickname", nick);
		}
		String[][] keys = { { "sex", "sex" }, { "birthday", "birthday" }, { "workstatus", "work_state" },
				{ "education", "edu" }, { "interest", "interest" } };
		for (String[] k : keys) {
			if (r.p(k[0]) != null) u.addProperty(k[1], r.p(k[0]));
		}
		return Reply.fail(100, "修改成功");
	}

	/** ModifyAvatarTask (multipart, act uploadAvatar): stores the picture; data.img is its address. */
	private static Object uploadAvatar(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		byte[] pic = r.files.get("avatr_name");
		if (pic == null || pic.length == 0) return Reply.fail(102, "请选择头像");
		String name = str(u, "id", "") + "-" + Store.nextId() + ".jpg";
		AVATARS.put(name, pic);
		String url = "http://" + r.host + "/avatar/" + name;
		u.addProperty("picture", url);
		JsonObject data = new JsonObject();
		data.addProperty("img", url);
		return reply(100, "头像修改成功", "data", data);
	}

	// ---------- exam projects and dates ----------

	private static JsonObject project(String pid) {
		for (JsonElement e : Store.list("account", "projects")) {
			if (str(e.getAsJsonObject(), "project_id", "").equals(pid)) return e.getAsJsonObject();
		}
		return null;
	}

	private static JsonObject subject(JsonObject project, String sid) {
		if (project != null) {
			for (JsonElement e : arr(project, "subject")) {
				if (str(e.getAsJsonObject(), "subject_id", "").equals(sid)) return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** GetExamTimeListTask (act getExamProject): the projects with subjects and the user's saved exam dates. */
	private static Object examProjects(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		JsonArray projects = new JsonArray();
		for (JsonElement e : Store.list("account", "projects")) {
			JsonObject p = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.add("project_id", p.get("project_id"));
			o.add("project_name", p.get("project_name"));
			JsonArray subs = new JsonArray();
			for (JsonElement s : arr(p, "subject")) {
				JsonObject so = new JsonObject();
				so.add("subject_id", s.getAsJsonObject().get("subject_id"));
				so.add("subject_name", s.getAsJsonObject().get("subject_name"));
				subs.add(so);
			}
			o.add("subject", subs);
			projects.add(o);
		}
		JsonArray dates = new JsonArray();
		for (JsonElement e : arr(u, "exam_dates")) {
			JsonObject d = e.getAsJsonObject();
			JsonObject p = project(str(d, "project_id", ""));
			JsonObject s = subject(p, str(d, "subject_id", ""));
			JsonObject o = d.deepCopy();
			o.addProperty("project_name", str(p, "project_name", ""));
			o.addProperty("subject_name", str(s, "subject_name", ""));
			long sec = Store.day(d.get("exam_date"));
			o.addProperty("exam_date", sec);
			o.addProperty("days", Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(),
					java.time.Instant.ofEpochSecond(sec).atZone(java.time.ZoneId.systemDefault()).toLocalDate())));
			dates.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("projects", projects);
		data.add("student_exam_date", dates);
		return reply(100, "ok", "data", data);
	}

	/** GetExamTimeTask (act getExamTimeBySubiect): the exam dates of the given subjects (comma separated); none for a
	 *  subject without fixed dates (ACCA's), for which the app offers its calendar. */
	private static Object examTimesBySubject(Req r) {
		List<String> ids = Arrays.asList(r.p("subject_id", "").split(","));
		JsonArray out = new JsonArray();
		for (JsonElement pe : Store.list("account", "projects")) {
			for (JsonElement se : arr(pe.getAsJsonObject(), "subject")) {
				JsonObject s = se.getAsJsonObject();
				if (!ids.contains(str(s, "subject_id", ""))) continue;
				JsonObject o = new JsonObject();
				o.add("subject_id", s.get("subject_id"));
				JsonArray days = new JsonArray();
				for (JsonElement x : arr(s, "exam_dates")) days.add(Store.day(x));
				o.add("exam_dates", days);
				out.add(o);
			}
		}
		return reply(100, "ok", "data", out);
	}

	/** AddExamTimeTask (act updateExamTime): adds an exam date, or changes the one with the given id. */
	private static Object updateExamTime(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		JsonObject p = project(r.p("project_id"));
		if (subject(p, r.p("subject_id")) == null) return Reply.fail(102, "请选择考试科目");
		long date;
		try {
			date = Long.parseLong(r.p("exam_date", ""));
		} catch (NumberFormatException e) {
			return Reply.fail(102, "请选择考试时间");
		}
		JsonArray dates = arr(u, "exam_dates");
		String id = r.p("id", "");
		JsonObject d = null;
		for (JsonElement e : dates) {
			JsonObject x = e.getAsJsonObject();
			if (!id.isEmpty() && id.equals(str(x, "id", null))) d = x;
			else if (str(x, "subject_id", "").equals(r.p("subject_id"))) return Reply.fail(102, "该科目已设置考试时间");
		}
		if (d == null) {
			if (!id.isEmpty()) return Reply.fail(102, "考试时间不存在");
			d = new JsonObject();
			d.addProperty("id", String.valueOf(Store.nextId()));
			dates.add(d);
		}
		d.addProperty("project_id", r.p("project_id"));
		d.addProperty("subject_id", r.p("subject_id"));
		d.addProperty("exam_date", date);
		return Reply.fail(100, "保存成功");
	}

	/** DeleteExamTimeTask (act delExamTime). */
	private static Object delExamTime(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		return drop(arr(u, "exam_dates"), "id", r.p("id")) ? Reply.fail(100, "删除成功") : Reply.fail(102, "考试时间不存在");
	}

	/** SetExamTimeReq (act setExamTime): the user's exam project and date ("yyyy-MM-dd"). */
	private static Object setExamTime(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		try {
			LocalDate.parse(r.p("exam_date", ""));
		} catch (Exception e) {
			return Reply.fail(102, "考试时间格式不对");
		}
		u.addProperty("project_id", r.p("project_id", ""));
		u.addProperty("exam_time", r.p("exam_date"));
		return Reply.fail(100, "保存成功");
	}

	/** GetExamTimeReq (act getExamTime): data.exam_date in seconds, project_id, project_name; 101 when none is set. */
	private static Object getExamTime(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		String day = str(u, "exam_time", "");
		if (day.isEmpty()) return Reply.fail(101, "未设置考试时间");
		JsonObject p = project(str(u, "project_id", ""));
		JsonObject data = new JsonObject();
		data.addProperty("project_id", str(u, "project_id", "0"));
		data.addProperty("project_name", str(p, "project_name", ""));
		data.addProperty("exam_date", Store.day(new com.google.gson.JsonPrimitive(day)));
		return reply(100, "ok", "data", data);
	}

	// ---------- interest (career, goal, projects) ----------

	/** ChooseProjectTask (act getStudentInterestData): data.result {student_setting, list_item}. */
	private static Object interestData(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		JsonObject res = new JsonObject();
		res.add("student_setting", u.has("interest_setting") ? u.get("interest_setting") : new JsonObject());
		res.add("list_item", Store.list("account", "careers"));
		JsonObject data = new JsonObject();
		data.add("result", res);
		return reply(100, "ok", "data", data);
	}

	/** SaveProjectTask (act saveStudentInterestData): career, goal and direction (project ids), at most 3 projects. */
	private static Object saveInterest(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		String direction = r.p("direction", "");
		if (direction.isEmpty() || direction.split(",").length > 3) return Reply.fail(102, "请选择1-3个项目");
		JsonObject s = new JsonObject();
		s.addProperty("career", r.p("career", ""));
		s.addProperty("goal", r.p("goal", ""));
		s.addProperty("direction", direction);
		u.add("interest_setting", s);
		return Reply.fail(100, "保存成功");
	}

	// ---------- interest tags (onboarding after the first login) ----------

	/** Whether the user chose this tag value under any tag group. */
	private static boolean chosen(JsonObject u, String tagval) {
		JsonObject tags = u == null || !u.has("sys_tags") ? new JsonObject() : u.getAsJsonObject("sys_tags");
		for (Map.Entry<String, JsonElement> e : tags.entrySet()) {
			if (Arrays.asList(e.getValue().getAsString().split(",")).contains(tagval)) return true;
		}
		return false;
	}

	/** InfoTagRequestData (GET redang tags/get): the basic tag groups, marked with the user's choices. */
	private static Object infoTags(Req r) {
		JsonObject u = r.user();
		JsonArray out = new JsonArray();
		for (JsonElement g : Store.list("account", "info_tags")) {
			JsonObject group = g.getAsJsonObject().deepCopy();
			for (JsonElement t : arr(group, "Tags")) {
				JsonObject tag = t.getAsJsonObject();
				tag.addProperty("IsSelected", chosen(u, str(tag, "TagVal", "")));
			}
			out.add(group);
		}
		return Reply.ok(out);
	}

	/** InterestTagRequestData (GET skr project/getcategoryprojects): the project tags, marked with the user's choices. */
	private static Object interestTags(Req r) {
		JsonObject u = r.user();
		JsonArray list = new JsonArray();
		for (JsonElement t : Store.list("account", "interest_tags")) {
			JsonObject tag = t.getAsJsonObject().deepCopy();
			tag.addProperty("isselect", chosen(u, str(tag, "tagval", "")));
			list.add(tag);
		}
		JsonObject res = new JsonObject();
		res.addProperty("systagid", str(Store.data("account"), "interest_systagid", "3"));
		res.add("returnstruct", list);
		return Reply.ok(res);
	}

	/**
	 * InterestSetRequest (redang tags/set) and InterestSetTagRequestData (skr project/setusertags):
	 * the user's value(s) of a tag group (comma separated); the user's tags are all chosen values.
	 */
	private static Object setTags(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		String group = r.p("systagid", "");
		if (group.isEmpty()) return Reply.fail(1, "缺少标签组");
		if (!u.has("sys_tags")) u.add("sys_tags", new JsonObject());
		JsonObject tags = u.getAsJsonObject("sys_tags");
		tags.addProperty(group, r.p("tagval", ""));
		JsonArray all = new JsonArray();
		for (Map.Entry<String, JsonElement> e : tags.entrySet()) {
			for (String v : e.getValue().getAsString().split(",")) {
				if (!v.trim().isEmpty()) all.add(v.trim());
			}
		}
		u.add("tags", all);
		return Reply.of(0, null, null);
	}
}
