package gdserver;

import static gdserver.Store.listReturn;
import static gdserver.Store.now;
import static gdserver.Store.num;
import static gdserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings, orders, payment, booking and Q&A (data/option.json): questions with images, replies and
 * ratings; orders created unpaid, cancelled and listed (Alipay keys are not handed out, so an order
 * is paid only by a test's own call to /gdserver/test/orders/{orderid}/pay, or at ¥0 when the user signs up for a
 * free course); coupons and coins;
 * study cards checked and activated once; bookings (old act API and the booking/api/v1 one) with a
 * rating; feedback. Users come from data/account.json; the Q&A permission is the user record's
 * "permission" (1 may ask), which a test's own call to /gdserver/test/faq-service/{sid} gives.
 */
public final class OptionOps {

	private static final ZoneId ZONE = ZoneId.systemDefault();
	private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final int PAGE = 10;
	/** Uploaded pictures (Q&A, booking): name -> bytes, served at /uploads/{name}. */
	private static final Map<String, byte[]> IMAGES = new HashMap<>();

	private OptionOps() {
	}

	static void register() {
		// Q&A (apidea Dayi)
		Main.route("/Dayi", "ask", OptionOps::ask);
		Main.route("/Dayi", "askQuestions", OptionOps::reply);
		Main.route("/Dayi", "dayiList", OptionOps::faqList);
		Main.route("/Dayi", "myDayi", OptionOps::myFaq);
		Main.route("/Dayi", "askDetail", OptionOps::faqDetail);
		Main.route("/Dayi", "appraisal", OptionOps::appraisal);
		Main.route("/Dayi", "getRecommondCourse", OptionOps::recommendCourses);
		Main.route("/Dayi", "checkAskPermission", OptionOps::askPermission);
		// tests only: a purchase with the Q&A service gives a student (by user id) the permission to ask
		Main.path("/gdserver/test/faq-service/{sid}", r -> {
			Store.user(r.vars.get("sid")).addProperty("permission", 1);
			return null;
		});
		Main.path("/saas/api/v1/courses/{id}/canask", OptionOps::canAsk);
		Main.path("/uploads/{name}", r -> IMAGES.containsKey(r.vars.get("name")) ? IMAGES.get(r.vars.get("name"))
				: Reply.fail(404, "no such picture"));
		// orders and payment
		Main.route("/Pay", "createOrder", OptionOps::createOrder);
		Main.route("/Pay", "getAlipayKey", r -> Reply.fail(106, "支付宝支付暂不可用，请稍后再试"));
		Main.route("/Order", "orderDetail", OptionOps::orderDetail);
		Main.route("/Order", "myOrder", OptionOps::myOrders);
		Main.route("/Order", "cancelOrder", OptionOps::cancelOrder);
		Main.path("/m.php/AppShopping/app_pay/rid/{rid}", OptionOps::payPage);
		Main.path("/m.php/Shopping/index/rid/{rid}", OptionOps::payPage);
		Main.path("/gdserver/test/orders/{orderid}/pay", OptionOps::testPay);
		// coupons, coins, study cards
		Main.route("/Coupon", "userCouponList", OptionOps::coupons);
		Main.route("/Coin", "getList", OptionOps::coins);
		Main.route("/Card", "cardList", OptionOps::cardList);
		Main.route("/Card", "checkCard", OptionOps::checkCard);
		Main.route("/Card", "useCard", OptionOps::useCard);
		// booking (old act API)
		Main.route("/Booking", "showEntry", OptionOps::bookingEntry);
		Main.route("/Booking", "main", OptionOps::bookingMain);
		Main.route("/Booking", "addBooking", OptionOps::addBooking);
		Main.route("/Booking", "myBookings", OptionOps::myBookings);
		Main.route("/Booking", "evaluate", r -> evaluate(r, r.p("id")));
		// booking/api/v1 (registered before booking/{sid} so that "vision" is not taken for an id)
		Main.path("/booking/api/v1/booking/vision", OptionOps::bookingVision);
		Main.path("/booking/api/v1/edsmember/{sid}", OptionOps::edsMember);
		Main.path("/booking/api/v1/checkEvaluate/{sid}", OptionOps::checkEvaluate);
		Main.path("/booking/api/v1/getSubjects", r -> v4(Store.obj("option", "booking").get("subjects")));
		Main.path("/booking/api/v1/seats", OptionOps::seats);
		Main.path("/booking/api/v1/bookings/{sid}", OptionOps::bookingRecords);
		Main.path("/booking/api/v1/booking/{sid}", OptionOps::submitBooking);
		Main.path("/booking/api/v1/booking/{id}/evaluate", r -> evaluate(r, r.vars.get("id")));
		Main.path("/base/v1/upload/upload", OptionOps::upload);
		// settings
		Main.route("/Set", "fankui", OptionOps::feedback);
		Main.route("/Set", "fankuiList", OptionOps::feedbackList);
		Main.route("/Tiku", "openImg", OptionOps::tikuAd);
	}

	// ---------- helpers ----------

	private static String uid(JsonObject u) {
		return str(u, "id", "");
	}

	private static boolean mine(JsonObject o, JsonObject u) {
		return str(o, "student_id", "").equals(uid(u));
	}

	private static JsonObject relogin() {
		return Reply.fail(104, "请重新登录");
	}

	/** The items of page (1-based, PAGE a page) of list. */
	private static JsonArray page(List<JsonObject> list, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, (page - 1) * size); i < list.size() && i < page * size; i++) out.add(list.get(i));
		return out;
	}

	private static JsonObject find(String list, String key, String value) {
		for (JsonElement e : Store.list("option", list)) {
			if (value != null && value.equals(str(e.getAsJsonObject(), key, null))) return e.getAsJsonObject();
		}
		return null;
	}

	/** Stores an uploaded picture; returns its address. */
	private static String saveImage(byte[] bytes) {
		String name = Store.nextId() + ".jpg";
		IMAGES.put(name, bytes);
		return "http://uploadfiles.example/uploads/" + name;
	}

	/** A course (or live) of the other parts' data by id: {name, pic, price} or null. */
	private static JsonObject goods(String id) {
		for (String file : new String[] { "course", "live", "start" }) {
			JsonObject hit = search(Store.data(file), id, 0);
			if (hit != null) {
				JsonObject g = new JsonObject();
				g.addProperty("name", first(hit, "courseName", "course_name", "title", "name"));
				g.addProperty("pic", first(hit, "picUrl", "pic_url", "imgUrl", "img"));
				g.addProperty("price", first(hit, "appPrice", "app_price", "price"));
				return g;
			}
		}
		return null;
	}

	private static String first(JsonObject o, String... keys) {
		for (String k : keys) {
			String v = str(o, k, "");
			if (!v.isEmpty()) return v;
		}
		return "";
	}

	private static JsonObject search(JsonElement e, String id, int depth) {
		if (depth > 4 || e == null) return null;
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				JsonObject hit = search(x, id, depth + 1);
				if (hit != null) return hit;
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (depth > 0 && id.equals(first(o, "courseId", "course_id", "liveId", "live_id", "id"))
					&& !first(o, "courseName", "course_name", "title", "name").isEmpty()) return o;
			for (Map.Entry<String, JsonElement> m : o.entrySet()) {
				JsonObject hit = search(m.getValue(), id, depth + 1);
				if (hit != null) return hit;
			}
		}
		return null;
	}

	// ---------- Q&A ----------

	private static boolean mayAsk(JsonObject u) {
		return num(u, "permission", 0) == 1;
	}

	private static JsonArray images(Req r) {
		JsonArray img = new JsonArray();
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			if (!f.getKey().startsWith("avatr_name") || f.getValue().length == 0) continue;
			JsonObject o = new JsonObject();
			o.addProperty("o", saveImage(f.getValue()));
			img.add(o);
		}
		return img;
	}

	/** AskQuestionTask (multipart, act ask): a question of the video, question bank or course, with its pictures. */
	private static Object ask(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		if (!mayAsk(u)) return Reply.fail(106, "您暂无提问权限");
		String content = r.p("content", "").trim();
		if (content.isEmpty()) return Reply.fail(106, "请输入问题内容");
		JsonObject q = new JsonObject();
		long id = Store.nextId();
		q.addProperty("id", id);
		q.addProperty("student_id", uid(u));
		q.addProperty("nick_name", str(u, "nickname", ""));
		q.addProperty("avatar", str(u, "picture", ""));
		// a glive video question sends type twice (6, then 4) and is_display; the first type is the question's
		String type = r.p("is_display") != null ? "6" : r.p("type", "3");
		q.addProperty("type", Integer.parseInt(type));
		for (String k : new String[] { "course_id", "part_id", "item_id", "ware_id", "glive_meeting_id", "project_id", "subject_id" }) {
			q.addProperty(k, r.p(k, ""));
		}
		q.addProperty("glive_class_id", "");
		q.addProperty("source_id", r.p("item_id", r.p("glive_video_id", r.p("part_id", ""))));
		JsonObject g = goods(r.p("course_id", ""));
		q.addProperty("source_name", g != null ? str(g, "name", "") : "2".equals(type) ? "题库" : "课程");
		q.addProperty("video_time", r.pi("current_time", 0));
		q.addProperty("content", content);
		q.add("img", images(r));
		q.addProperty("ask_time", now());
		q.addProperty("is_top", 0);
		q.addProperty("viewed", 1);
		q.add("official", JsonNull.INSTANCE);
		q.add("student_replies", new JsonArray());
		q.add("appraisal", JsonNull.INSTANCE);
		questions().add(q);
		JsonObject d = new JsonObject();
		d.addProperty("ask_id", id);
		return Reply.of(100, "data", d);
	}

	private static JsonArray questions() {
		JsonObject faq = Store.obj("option", "faq");
		if (!faq.has("questions")) faq.add("questions", new JsonArray());
		return faq.getAsJsonArray("questions");
	}

	private static JsonObject question(String id) {
		for (JsonElement e : questions()) {
			if (str(e.getAsJsonObject(), "id", "").equals(id)) return e.getAsJsonObject();
		}
		return null;
	}

	/** ReplyTask (multipart, act askQuestions): tag 1 adds a reply to the question, tag 2 a follow-up to the teacher's answer. */
	private static Object reply(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		if (!mayAsk(u)) return Reply.fail(106, "您暂无提问权限");
		JsonObject q = question(r.p("ask_id"));
		if (q == null) return Reply.fail(106, "该问题不存在");
		String content = r.p("content", "").trim();
		if (content.isEmpty()) return Reply.fail(106, "请输入回复内容");
		JsonObject rep = new JsonObject();
		rep.addProperty("student_id", uid(u));
		rep.addProperty("nickname", str(u, "nickname", ""));
		rep.addProperty("avatar", str(u, "picture", ""));
		rep.addProperty("content", content);
		rep.addProperty("regdate", now());
		rep.addProperty("isteacher", 0);
		rep.add("img", images(r));
		if ("2".equals(r.p("tag"))) {
			JsonObject off = q.get("official").isJsonObject() ? q.getAsJsonObject("official") : null;
			if (off == null || !str(off, "id", "").equals(r.p("answer_id"))) return Reply.fail(106, "该回答不存在");
			if (!mine(q, u)) return Reply.fail(106, "只能追问自己的问题");
			if (num(off, "iszhui", 0) != 1) return Reply.fail(106, "该回答不能追问");
			off.getAsJsonArray("zhuiwen").add(rep);
		} else {
			q.getAsJsonArray("student_replies").add(rep);
		}
		JsonObject d = new JsonObject();
		d.addProperty("ask_id", str(q, "id", ""));
		return Reply.of(100, "data", d);
	}

	/** The rows the detail lists: the teacher's answer (its follow-ups shown inside it) and the students' replies. */
	private static int replies(JsonObject q) {
		return (q.get("official").isJsonObject() ? 1 : 0) + q.getAsJsonArray("student_replies").size();
	}

	private static String lastReply(JsonObject q) {
		JsonArray st = q.getAsJsonArray("student_replies");
		if (st.size() > 0) return str(st.get(st.size() - 1).getAsJsonObject(), "content", "");
		return q.get("official").isJsonObject() ? str(q.getAsJsonObject("official"), "content", "") : null;
	}

	private static JsonObject listItem(JsonObject q, JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", num(q, "id", 0));
		o.addProperty("content", str(q, "content", ""));
		o.addProperty("reply_num", String.valueOf(replies(q)));
		String last = lastReply(q);
		if (last != null) o.addProperty("reply", last);
		o.addProperty("ask_time", num(q, "ask_time", 0));
		o.addProperty("source_name", str(q, "source_name", ""));
		o.addProperty("avatar", str(q, "avatar", ""));
		o.addProperty("student_id", str(q, "student_id", ""));
		o.addProperty("source_id", str(q, "source_id", ""));
		o.addProperty("course_id", str(q, "course_id", ""));
		o.addProperty("courseware_part_id", str(q, "part_id", ""));
		o.addProperty("is_view", mine(q, u) ? num(q, "viewed", 1) : 1);
		o.addProperty("is_top", num(q, "is_top", 0));
		o.addProperty("type", num(q, "type", 0));
		return o;
	}

	/** Unread answers to the user's questions. */
	private static int unseen(JsonObject u) {
		int n = 0;
		for (JsonElement e : questions()) {
			if (mine(e.getAsJsonObject(), u) && num(e.getAsJsonObject(), "viewed", 1) == 0) n++;
		}
		return n;
	}

	private static JsonObject listReply(List<JsonObject> found, int page, JsonObject u) {
		found.sort((a, b) -> num(a, "is_top", 0) != num(b, "is_top", 0) ? Long.compare(num(b, "is_top", 0), num(a, "is_top", 0))
				: Long.compare(num(b, "ask_time", 0), num(a, "ask_time", 0)));
		JsonArray list = new JsonArray();
		for (JsonElement e : page(found, page, PAGE)) list.add(listItem(e.getAsJsonObject(), u));
		JsonObject d = new JsonObject();
		d.addProperty("permission", mayAsk(u) ? 1 : 0);
		d.addProperty("no_view_count", unseen(u));
		d.add("list", list);
		return Reply.of(100, "data", d);
	}

	/** AllAskTask (act dayiList): tag all / my, the questions of the video part, question, course or glive video;
	 * type 3 (a course's Q&A) is all types, as myFaq reads it. */
	private static Object faqList(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		String type = r.p("type", "0");
		String[][] filters = { { "part_id", "part_id" }, { "course_id", "course_id" }, { "item_id", "item_id" },
				{ "glive_video_id", "source_id" } };
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : questions()) {
			JsonObject q = e.getAsJsonObject();
			if ("my".equals(r.p("tag")) && !mine(q, u)) continue;
			if (!"0".equals(type) && !"3".equals(type) && !type.equals(str(q, "type", ""))) continue;
			boolean ok = true;
			for (String[] f : filters) {
				String want = r.p(f[0], "");
				if (!want.isEmpty() && !want.equals(str(q, f[1], ""))) ok = false;
			}
			if (ok) found.add(q);
		}
		return listReply(found, r.pi("page_num", 1), u);
	}

	/** MyFaqTask (act myDayi): the user's questions; type 3 all, 1 course videos, 2 question bank. */
	private static Object myFaq(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		String type = r.p("type", "3");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : questions()) {
			JsonObject q = e.getAsJsonObject();
			if (!mine(q, u)) continue;
			String t = str(q, "type", "");
			boolean tk = "2".equals(t);
			if ("3".equals(type) || ("2".equals(type) && tk) || ("1".equals(type) && !tk)) found.add(q);
		}
		// none of this type: 106, which MyFaqTask's list shows as its empty page
		if (found.isEmpty()) return Reply.fail(106, "暂无提问");
		return listReply(found, r.pi("page_num", 1), u);
	}

	/** FaqDetailTask (act askDetail): the question, the teacher's answer with follow-ups, the students' replies, the rating. */
	private static Object faqDetail(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject q = question(r.p("ask_id"));
		if (q == null) return Reply.fail(106, "该问题已被删除");
		if (mine(q, u)) q.addProperty("viewed", 1);
		JsonObject d = new JsonObject();
		d.addProperty("no_view_count", unseen(u));
		d.addProperty("source_name", str(q, "source_name", ""));
		JsonObject ap = q.get("appraisal").isJsonObject() ? q.getAsJsonObject("appraisal") : null;
		// "1": the asker may rate the answer (answered, not yet rated); a rating is shown instead
		d.addProperty("isAppraisal", ap == null && mine(q, u) && q.get("official").isJsonObject() ? "1" : "0");
		if (ap != null) d.add("appraisal", ap);
		d.addProperty("ware_id", str(q, "ware_id", ""));
		d.addProperty("source_id", str(q, "source_id", ""));
		d.addProperty("part_id", str(q, "part_id", ""));
		d.addProperty("id", num(q, "part_id", 0));
		d.addProperty("nick_name", str(q, "nick_name", ""));
		d.addProperty("permission", mayAsk(u) ? 1 : 0);
		d.addProperty("content", str(q, "content", ""));
		d.addProperty("video_time", num(q, "video_time", 0));
		d.addProperty("isreply", q.get("official").isJsonObject() ? 1 : 0);
		d.addProperty("ask_regdate", num(q, "ask_time", 0));
		d.addProperty("avatar", str(q, "avatar", ""));
		d.add("img", q.get("img"));
		JsonObject off = q.get("official").isJsonObject() ? q.getAsJsonObject("official").deepCopy() : null;
		if (off != null) off.addProperty("ask_id", num(q, "id", 0));
		d.add("officialreply", off == null ? JsonNull.INSTANCE : off);
		d.add("studentreply", q.get("student_replies"));
		return Reply.of(100, "data", d);
	}

	/** FaqEvaluteTask (act appraisal): the asker rates the teacher's answer once (1-5 stars). */
	private static Object appraisal(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject q = question(r.p("ask_id"));
		if (q == null || !mine(q, u)) return Reply.fail(106, "只能评价自己的问题");
		if (!q.get("official").isJsonObject()) return Reply.fail(106, "老师还未回答，暂不能评价");
		if (q.get("appraisal").isJsonObject()) return Reply.fail(106, "您已评价过");
		int star = r.pi("star", 0);
		if (star < 1 || star > 5) return Reply.fail(106, "请选择评价星级");
		JsonObject ap = new JsonObject();
		ap.addProperty("stars", star);
		ap.addProperty("content", r.p("content", ""));
		ap.addProperty("time", now());
		q.add("appraisal", ap);
		JsonObject o = Reply.of(100, null, null);
		o.addProperty("ret", "评价成功");
		return o;
	}

	/** RecommondTask (act getRecommondCourse): the recommended courses of the project. */
	private static Object recommendCourses(Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : Store.list("start", "recommend")) {
			JsonObject c = e.getAsJsonObject();
			if (!str(c, "projectId", "").equals(r.p("project_id", str(c, "projectId", "")))) continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", num(c, "courseId", 0));
			o.addProperty("name", str(c, "courseName", ""));
			o.addProperty("isbig", "0");
			o.addProperty("istasks", "0");
			out.add(o);
		}
		return Reply.of(100, "data", out);
	}

	/** TikuCareTask (act checkAskPermission): whether the user may ask about the subject. */
	private static Object askPermission(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject d = new JsonObject();
		d.addProperty("askPermission", mayAsk(u) ? 1 : 0);
		d.addProperty("msg", mayAsk(u) ? "" : "购买课程后可向老师提问");
		return Reply.of(100, "data", d);
	}

	/** JudgeUserCanAskReq (GET saas/api/v1/courses/{id}/canask): result.allow_question. */
	private static Object canAsk(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject res = new JsonObject();
		res.addProperty("allow_question", mayAsk(u) ? 1 : 0);
		return Reply.ok(res);
	}

	// ---------- orders ----------

	private static final DateTimeFormatter ORDER_NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	/** CreatOrderReq (act createOrder): a new unpaid order of a course (ret 0) or live (ret 1); an unpaid one of the same goods is given again. */
	private static Object createOrder(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		boolean live = "1".equals(r.p("ret"));
		String goodsId = live ? r.p("live_id", "") : r.p("course_id", "");
		if (goodsId.isEmpty() || "0".equals(goodsId)) return Reply.fail(106, "商品不存在");
		JsonObject order = null;
		for (JsonElement e : Store.list("option", "orders")) {
			JsonObject o = e.getAsJsonObject();
			if (!mine(o, u) || !goodsId.equals(str(o, "goods_id", "")) || live != (num(o, "type", 0) == 1)) continue;
			if (num(o, "orderstatus", 0) == 2) return Reply.fail(106, "您已购买过该课程");
			if (num(o, "orderstatus", 0) == 1) order = o;
		}
		if (order == null) {
			JsonObject g = goods(goodsId);
			String price = g != null && !str(g, "price", "").isEmpty() ? str(g, "price", "") : r.p("price", "0");
			order = new JsonObject();
			long rid = Store.nextId();
			order.addProperty("rid", String.valueOf(rid));
			order.addProperty("orderid", LocalDateTime.now(ZONE).format(ORDER_NO) + rid % 10000);
			order.addProperty("student_id", uid(u));
			order.addProperty("type", live ? 1 : 0);
			order.addProperty("goods_id", goodsId);
			order.addProperty("courseName", g != null ? str(g, "name", "") : (live ? "直播 " : "课程 ") + goodsId);
			order.addProperty("picUrl", g != null ? str(g, "pic", "") : "");
			order.addProperty("price", price);
			order.addProperty("payprice", price.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(price) : 0);
			order.addProperty("consume_total", "0");
			order.addProperty("belrefen_coin", "0");
			order.addProperty("edit_price", "0");
			order.addProperty("orderstatus", 1);
			order.addProperty("paytype", 0);
			// OrderDetailView reads the order time as seconds since 1970
			order.addProperty("orderTime", String.valueOf(now()));
			order.addProperty("projectId", r.p("project_id", ""));
			order.addProperty("subjectId", r.p("subject_id", ""));
			order.addProperty("bill_name", r.p("user_name", ""));
			order.addProperty("bill_phone", r.p("user_phone", ""));
			Store.list("option", "orders").add(order);
		}
		JsonObject d = new JsonObject();
		d.addProperty("rid", str(order, "rid", ""));
		d.addProperty("order_id", str(order, "orderid", ""));
		return Reply.of(100, "data", d);
	}

	/** StateTask's zero-price order (CourseOps.freeEnroll): placed as createOrder places it, and paid. */
	static void paidZeroOrder(Req r) {
		JsonObject d = ((JsonObject) createOrder(r)).getAsJsonObject("data");
		JsonObject o = d == null ? null : find("orders", "orderid", str(d, "order_id", ""));
		if (o != null) o.addProperty("orderstatus", 2);
	}

	private static JsonObject myOrder(Req r, JsonObject u, String key) {
		JsonObject o = find("orders", "orderid", r.p(key));
		return o != null && mine(o, u) ? o : null;
	}

	/** OrderDetailReq (act orderDetail): data.listReturn is the order. */
	private static Object orderDetail(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject o = myOrder(r, u, "order_id");
		if (o == null) return Reply.fail(106, "订单不存在");
		return Reply.of(100, "data", listReturn(o));
	}

	/** OrderListReq (act myOrder): the user's orders, newest first. */
	private static Object myOrders(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : Store.list("option", "orders")) {
			if (mine(e.getAsJsonObject(), u)) mine.add(0, e.getAsJsonObject());
		}
		return Reply.of(100, "data", listReturn(page(mine, r.pi("page_num", 1), PAGE)));
	}

	/** CancelOrderReq (act cancelOrder): an unpaid order of the user becomes cancelled (0). */
	private static Object cancelOrder(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject o = myOrder(r, u, "orderid");
		if (o == null) return Reply.fail(106, "订单不存在");
		if (num(o, "orderstatus", 0) != 1) return Reply.fail(106, "该订单不能取消");
		o.addProperty("orderstatus", 0);
		JsonObject res = Reply.of(100, null, null);
		res.addProperty("ret", "订单已取消");
		return res;
	}

	/** WebControl.startPayWeb's checkout page: the order and its state; no payment method is available here. */
	private static Object payPage(Req r) {
		JsonObject u = r.user();
		JsonObject o = find("orders", "rid", r.vars.get("rid"));
		String body;
		if (u == null) body = "<p>请重新登录</p>";
		else if (o == null || !mine(o, u)) body = "<p>订单不存在</p>";
		else body = "<h3>" + html(str(o, "courseName", "")) + "</h3><p>订单号：" + html(str(o, "orderid", "")) + "</p><p>应付金额：￥"
				+ html(str(o, "payprice", "0")) + "</p><p>订单状态：" + new String[] { "已取消", "待支付", "已支付" }[(int) Math.max(0, Math.min(2, num(o, "orderstatus", 1)))]
				+ "</p>" + (num(o, "orderstatus", 1) == 1 ? "<p>暂无可用的支付方式，订单仍为待支付。</p>" : "");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>订单支付</title></head><body>" + body + "</body></html>";
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** For tests only (the app never calls it): marks an unpaid order paid (orderstatus 2). */
	private static Object testPay(Req r) {
		JsonObject o = find("orders", "orderid", r.vars.get("orderid"));
		if (o == null) return Reply.fail(106, "订单不存在");
		if (num(o, "orderstatus", 0) != 1) return Reply.fail(106, "订单不是待支付状态");
		o.addProperty("orderstatus", 2);
		o.addProperty("paytype", num(o, "paytype", 0) == 0 ? 1 : num(o, "paytype", 1));
		return Reply.of(100, "data", o);
	}

	// ---------- coupons, coins, cards ----------

	/** RedEnvelopeListReq (act userCouponList): the user's coupons; istimevalid 1 while now is inside their dates. */
	private static Object coupons(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonArray out = new JsonArray();
		long now = now();
		for (JsonElement e : Store.list("option", "coupons")) {
			JsonObject c = e.getAsJsonObject();
			if (!mine(c, u)) continue;
			JsonObject o = c.deepCopy();
			o.remove("student_id");
			o.addProperty("istimevalid", num(c, "starttime", 0) <= now && now <= num(c, "endtime", 0) ? 1 : 0);
			out.add(o);
		}
		return Reply.of(100, "data", out);
	}

	/** CoinLogListReq (route /Coin getList): the user's coin log, newest first, and the balance. */
	private static Object coins(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		List<JsonObject> log = new ArrayList<>();
		long total = 0;
		for (JsonElement e : Store.list("option", "coinLog")) {
			JsonObject c = e.getAsJsonObject();
			if (!mine(c, u)) continue;
			long amount = num(c, "amount", 0);
			total += amount;
			JsonObject o = new JsonObject();
			o.addProperty("title", str(c, "title", ""));
			o.addProperty("add_time", str(c, "add_time", ""));
			o.addProperty("content", (amount >= 0 ? "+" : "") + amount);
			o.addProperty("tag", str(c, "tag", ""));
			o.addProperty("type", amount >= 0 ? 1 : 0);
			log.add(0, o);
		}
		JsonObject d = new JsonObject();
		d.add("returnList", page(log, r.pi("page_num", 1), PAGE));
		d.addProperty("use_coin", String.valueOf(total));
		return Reply.of(100, "data", d);
	}

	private static JsonObject cardInfo(JsonObject c) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "couname", "isphonecheck", "isonlyone" }) o.addProperty(k, str(c, k, ""));
		// the app reads invalidtime as seconds since 1970: the card's end, as its courses'
		o.addProperty("invalidtime", String.valueOf(CourseOps.cardEnd(c)));
		o.add("course_list", c.get("course_list"));
		return o;
	}

	/** CardCheckReq (act checkCard): an unused, unexpired card's details. */
	private static Object checkCard(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject c = find("cards", "card_num", r.p("card_num", "").trim());
		if (c == null) return Reply.fail(106, "卡号不存在，请核对后重新输入");
		if (c.has("used_by") && !c.get("used_by").isJsonNull()) return Reply.fail(107, "该卡已被使用");
		if (LocalDate.parse(str(c, "invalidtime", "2000-01-01")).isBefore(LocalDate.now(ZONE))) return Reply.fail(108, "该卡已过期");
		JsonObject o = Reply.of(100, "data", listReturn(cardInfo(c)));
		o.addProperty("ret", "验证成功");
		return o;
	}

	/** UseCardReq (act useCard): activates a card once with its code (the chosen course, the phone's SMS code when asked). */
	private static Object useCard(Req r) {
		Object check = checkCard(r);
		if (num((JsonObject) check, "status", 0) != 100) return check;
		JsonObject u = r.user();
		JsonObject c = find("cards", "card_num", r.p("card_num", "").trim());
		if (!str(c, "card_answer", "").equalsIgnoreCase(r.p("card_answer", "").trim())) return Reply.fail(109, "激活码错误");
		JsonArray courses = new JsonArray();
		if ("1".equals(str(c, "isonlyone", "0"))) {
			for (JsonElement e : c.getAsJsonArray("course_list")) {
				if (str(e.getAsJsonObject(), "course_id", "").equals(r.p("isonly_course_id"))) courses.add(e);
			}
			if (courses.size() == 0) return Reply.fail(110, "请选择要激活的课程");
		} else {
			courses = c.getAsJsonArray("course_list");
		}
		if ("0".equals(str(c, "isphonecheck", "1"))) {
			String phone = r.p("phone", "");
			JsonObject all = Store.obj("account", "sms");
			JsonObject sms = all.has(phone) ? all.getAsJsonObject(phone) : null;
			if (sms == null || !str(sms, "code", "").equals(r.p("phone_yzm")) || !str(sms, "session", "").equals(r.p("app_session_id"))
					|| num(sms, "expires", 0) < now()) return Reply.fail(111, "验证码错误或已过期");
			all.remove(phone);
		}
		c.addProperty("used_by", uid(u));
		c.addProperty("used_time", now());
		c.add("activated", courses);
		JsonObject o = Reply.of(100, "data", listReturn(courses));
		o.addProperty("ret", "激活成功");
		return o;
	}

	/** CardListReq (act cardList): the cards the user activated. */
	private static Object cardList(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : Store.list("option", "cards")) {
			JsonObject c = e.getAsJsonObject();
			if (uid(u).equals(str(c, "used_by", null))) {
				JsonObject o = cardInfo(c);
				o.add("course_list", c.get("activated"));
				mine.add(o);
			}
		}
		JsonObject d = new JsonObject();
		d.add("cardList", page(mine, r.pi("page_num", 1), PAGE));
		return Reply.of(100, "data", d);
	}

	// ---------- booking ----------

	private static JsonObject bookingConf() {
		return Store.obj("option", "booking");
	}

	private static JsonObject slot(String id) {
		for (JsonElement e : bookingConf().getAsJsonArray("times")) {
			if (str(e.getAsJsonObject(), "id", "").equals(id)) return e.getAsJsonObject();
		}
		return null;
	}

	private static String range(JsonObject slot) {
		return str(slot, "start", "") + "-" + str(slot, "end", "");
	}

	private static long epoch(String date, String hhmm) {
		return LocalDateTime.parse(date + "T" + hhmm).atZone(ZONE).toEpochSecond();
	}

	/** 0 waiting for the class, 1 held (the slot's end is past). */
	private static int status(JsonObject b) {
		String end = str(b, "time_range", "00:00-00:00");
		end = end.substring(end.indexOf('-') + 1);
		return epoch(str(b, "booking_date", "2000-01-01"), end) <= now() ? 1 : 0;
	}

	private static List<JsonObject> bookingsOf(JsonObject u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : Store.list("option", "bookings")) {
			if (mine(e.getAsJsonObject(), u)) out.add(0, e.getAsJsonObject());
		}
		return out;
	}

	/** Bookings of the user made this week, and those left of the weekly quota. */
	private static int[] weekly(JsonObject u) {
		LocalDate monday = LocalDate.now(ZONE).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		int used = 0;
		for (JsonObject b : bookingsOf(u)) {
			if (!LocalDate.parse(str(b, "created_at", "2000-01-01 00:00:00").substring(0, 10)).isBefore(monday)) used++;
		}
		int quota = (int) num(bookingConf(), "weekly_quota", 3);
		return new int[] { used, Math.max(0, quota - used) };
	}

	private static int taken(String date, String slotId) {
		int n = 0;
		for (JsonElement e : Store.list("option", "bookings")) {
			JsonObject b = e.getAsJsonObject();
			if (date.equals(str(b, "booking_date", "")) && slotId.equals(str(b, "times_id", ""))) n++;
		}
		return n;
	}

	private static boolean bookedOn(JsonObject u, String date) {
		for (JsonObject b : bookingsOf(u)) {
			if (date.equals(str(b, "booking_date", ""))) return true;
		}
		return false;
	}

	/** The bookable days: tomorrow and the days_ahead - 1 after it. */
	private static List<String> days() {
		List<String> out = new ArrayList<>();
		LocalDate d = LocalDate.now(ZONE);
		for (int i = 1; i <= num(bookingConf(), "days_ahead", 7); i++) out.add(d.plusDays(i).toString());
		return out;
	}

	private static String subjectTitle(String id) {
		for (JsonElement e : bookingConf().getAsJsonArray("subjects")) {
			if (str(e.getAsJsonObject(), "id", "").equals(id)) return str(e.getAsJsonObject(), "title", "");
		}
		return null;
	}

	/** Books a slot: a known subject, a bookable day, one booking a day, seats and the weekly quota left. Returns an error or null. */
	private static String book(JsonObject u, String subjectId, String date, JsonObject slot, String phone, String content, String pic) {
		String title = subjectTitle(subjectId);
		if (title == null) return "请选择预约科目";
		if (slot == null || !days().contains(date)) return "请选择预约时间";
		if (phone == null || !phone.matches("1\\d{10}")) return "请输入正确的手机号";
		if (content == null || content.trim().isEmpty()) return "请填写要咨询的问题";
		if (bookedOn(u, date)) return "您当天已有预约";
		if (weekly(u)[1] <= 0) return "本周预约次数已用完";
		if (taken(date, str(slot, "id", "")) >= num(slot, "seats", 0)) return "该时段已约满";
		JsonObject b = new JsonObject();
		b.addProperty("id", Store.nextId());
		b.addProperty("student_id", uid(u));
		b.addProperty("project_id", "8");
		b.addProperty("subject_id", Integer.parseInt(subjectId));
		b.addProperty("subject_title", title);
		b.addProperty("booking_date", date);
		b.addProperty("times_id", num(slot, "id", 0));
		b.addProperty("time_range", range(slot));
		b.addProperty("teacher_id", str(slot, "teacher_id", ""));
		b.addProperty("phone", phone);
		b.addProperty("content", content.trim());
		b.addProperty("pic", pic == null ? "" : pic);
		b.addProperty("created_at", LocalDateTime.now(ZONE).format(DAY_TIME));
		b.addProperty("is_like", 0);
		b.addProperty("teach_attitude", 0);
		b.addProperty("resolve_result", 0);
		b.addProperty("student_comment", "");
		Store.list("option", "bookings").add(b);
		return null;
	}

	private static JsonObject record(JsonObject b) {
		JsonObject o = b.deepCopy();
		o.addProperty("status", status(b));
		return o;
	}

	/** PrivateOrderEntryReq (act showEntry): whether the booking entry shows, and the questionnaire. */
	private static Object bookingEntry(Req r) {
		JsonObject d = new JsonObject();
		d.addProperty("booking_show", num(bookingConf(), "show", 0));
		if (bookingConf().has("questionnaire")) d.add("questionnaire", bookingConf().get("questionnaire"));
		return Reply.of(100, "data", d);
	}

	/** MainPrivateOrderReq (act main): bookings left this week, the subjects, and the slots of each bookable day. */
	private static Object bookingMain(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject d = new JsonObject(), sta = new JsonObject(), times = new JsonObject();
		sta.addProperty("left_nums", weekly(u)[1]);
		d.add("statistics", sta);
		d.add("subject", bookingConf().get("subjects"));
		for (String day : days()) {
			JsonArray list = new JsonArray();
			for (JsonElement e : bookingConf().getAsJsonArray("times")) {
				JsonObject s = e.getAsJsonObject(), o = new JsonObject();
				int used = taken(day, str(s, "id", ""));
				o.addProperty("id", num(s, "id", 0));
				o.addProperty("start_time", epoch(day, str(s, "start", "00:00")));
				o.addProperty("end_time", epoch(day, str(s, "end", "00:00")));
				o.addProperty("time_range", range(s));
				o.addProperty("seats", num(s, "seats", 0));
				o.addProperty("used_seats", used);
				o.addProperty("left_seats", Math.max(0, num(s, "seats", 0) - used));
				list.add(o);
			}
			JsonObject day0 = new JsonObject();
			day0.addProperty("has_booked", bookedOn(u, day) ? 1 : 0);
			day0.add("list", list);
			times.add(day, day0);
		}
		d.add("times", times);
		return Reply.of(100, "data", d);
	}

	/** AddPrivateOrderReq (act addBooking): subject_id, booking_date, times_id, phone, content. */
	private static Object addBooking(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		String err = book(u, r.p("subject_id", ""), r.p("booking_date", ""), slot(r.p("times_id", "")), r.p("phone"), r.p("content"), "");
		if (err != null) return Reply.fail(106, err);
		JsonObject o = Reply.of(100, null, null);
		o.addProperty("ret", "预约成功");
		return o;
	}

	/** MyPrivateOrderListReq (act myBookings): the user's bookings, newest first, data.bookings.data. */
	private static Object myBookings(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonArray list = new JsonArray();
		for (JsonElement e : page(bookingsOf(u), r.pi("page", 1), PAGE)) list.add(record(e.getAsJsonObject()));
		JsonObject d = new JsonObject(), bk = new JsonObject();
		bk.add("data", list);
		d.add("bookings", bk);
		return Reply.of(100, "data", d);
	}

	/** AddPrivateOrderEvaluteReq / SubmitEvaluateReq: the user rates a held booking once (is_like 1-3, attitude and result). */
	private static Object evaluate(Req r, String id) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject b = find("bookings", "id", id);
		if (b == null || !mine(b, u)) return v4Fail("预约记录不存在");
		if (status(b) != 1) return v4Fail("答疑结束后才能评价");
		if (num(b, "is_like", 0) != 0) return v4Fail("您已评价过");
		int like = r.pi("is_like", 0), att = r.pi("teach_attitude", 0), res = r.pi("resolve_result", 0);
		if (like < 1 || like > 3 || att < 1 || att > 3 || res < 1 || res > 3) return v4Fail("请完成评价");
		b.addProperty("is_like", like);
		b.addProperty("teach_attitude", att);
		b.addProperty("resolve_result", res);
		b.addProperty("student_comment", r.p("student_comment", ""));
		b.addProperty("evaluated_at", LocalDateTime.now(ZONE).format(DAY_TIME));
		JsonObject d = new JsonObject();
		d.addProperty("booking_id", num(b, "id", 0));
		for (String k : new String[] { "is_like", "teach_attitude", "resolve_result", "student_comment" }) d.addProperty(k, str(b, k, ""));
		d.addProperty("created_at", str(b, "evaluated_at", ""));
		JsonObject o = v4(d);
		o.addProperty("message", "评价成功");
		return o;
	}

	/** The booking/api/v1 reply: {"status":0,"status_code":0,"message":"ok","data":data}. */
	private static JsonObject v4(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("status_code", 0);
		o.addProperty("message", "ok");
		o.add("data", data == null ? JsonNull.INSTANCE : data);
		return o;
	}

	private static JsonObject v4Fail(String message) {
		JsonObject o = Reply.fail(106, message);
		o.addProperty("status_code", 422);
		o.addProperty("message", message);
		return o;
	}

	/** VersionSwitchReq: vision_status 1 sends the app to the booking/api/v1 screens, 0 to the act ones. */
	private static Object bookingVision(Req r) {
		JsonObject d = new JsonObject();
		d.addProperty("vision_status", num(bookingConf(), "vision", 0));
		return v4(d);
	}

	/** GetEduStudentIdReq: the student's id in the tutoring system. */
	private static Object edsMember(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject d = new JsonObject();
		d.addProperty("edsMemberId", "eds" + uid(u));
		return v4(d);
	}

	/** CheckEvaluateReq: eva_status 0 with the held booking still to be rated, and the weekly numbers. */
	private static Object checkEvaluate(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject d = new JsonObject(), book = new JsonObject();
		d.addProperty("eva_status", 1);
		for (JsonObject b : bookingsOf(u)) {
			if (status(b) == 1 && num(b, "is_like", 0) == 0) {
				JsonObject o = new JsonObject();
				o.addProperty("id", num(b, "id", 0));
				o.addProperty("subject_id", str(b, "subject_id", ""));
				o.addProperty("subject_name", str(b, "subject_title", ""));
				o.addProperty("booking_date", str(b, "booking_date", ""));
				o.addProperty("time_range", str(b, "time_range", ""));
				d.addProperty("eva_status", 0);
				d.add("data", o);
				break;
			}
		}
		int[] w = weekly(u);
		book.addProperty("left_nums", w[1]);
		book.addProperty("booking_nums", num(bookingConf(), "weekly_quota", 3));
		book.addProperty("booked_nums", w[0]);
		d.add("bookData", book);
		return v4(d);
	}

	/** GetOrderTimeReq (seats): the days with the slots that still have seats. */
	private static Object seats(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject d = new JsonObject();
		for (String day : days()) {
			JsonArray list = new JsonArray();
			for (JsonElement e : bookingConf().getAsJsonArray("times")) {
				JsonObject s = e.getAsJsonObject();
				if (taken(day, str(s, "id", "")) >= num(s, "seats", 0)) continue;
				JsonObject o = new JsonObject();
				o.addProperty("syllabus_ids", str(s, "syllabus_ids", ""));
				o.addProperty("times", range(s));
				o.addProperty("start_time", str(s, "start", ""));
				o.addProperty("end_time", str(s, "end", ""));
				o.addProperty("teacher_str", str(s, "teacher_id", ""));
				o.addProperty("class_day", day);
				list.add(o);
			}
			JsonObject o = new JsonObject();
			o.addProperty("has_booked", bookedOn(u, day) ? 1 : 0);
			o.addProperty("date", day);
			o.add("list", list);
			d.add(day, o);
		}
		return v4(d);
	}

	/** GetOrderRecodeReq (bookings/{sid}): a page of the user's bookings and this week's numbers. */
	private static Object bookingRecords(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		List<JsonObject> all = bookingsOf(u);
		int per = Math.max(1, r.pi("per_page", PAGE)), pg = Math.max(1, r.pi("page", 1));
		JsonArray list = new JsonArray();
		for (JsonElement e : page(all, pg, per)) list.add(record(e.getAsJsonObject()));
		JsonObject d = new JsonObject();
		int last = Math.max(1, (all.size() + per - 1) / per);
		d.addProperty("per_page", String.valueOf(per));
		d.addProperty("total", all.size());
		d.addProperty("current_page", pg);
		d.addProperty("last_page", last);
		d.addProperty("from", (pg - 1) * per + 1);
		d.addProperty("to", (pg - 1) * per + list.size());
		int[] w = weekly(u);
		d.addProperty("this_week_nums", num(bookingConf(), "weekly_quota", 3));
		d.addProperty("this_week_used", w[0]);
		d.addProperty("this_week_left", w[1]);
		d.add("data", list);
		return v4(d);
	}

	/** SubmitOrderReq (POST booking/{sid}): subject, day and time_range of a slot, phone, content, pictures. */
	private static Object submitBooking(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		JsonObject slot = null;
		for (JsonElement e : bookingConf().getAsJsonArray("times")) {
			if (range(e.getAsJsonObject()).equals(r.p("time_range"))) slot = e.getAsJsonObject();
		}
		String err = book(u, r.p("subject_id", ""), r.p("booking_date", ""), slot, r.p("phone"), r.p("content"), r.p("pic", ""));
		if (err != null) return v4Fail(err);
		JsonObject o = v4(new JsonObject());
		o.addProperty("message", "预约成功");
		return o;
	}

	/** UploadImageReq (multipart "file"): the picture's address in result. */
	private static Object upload(Req r) {
		byte[] file = r.files.get("file");
		if (file == null || file.length == 0) return Reply.fail(106, "请选择图片");
		return Reply.ok(saveImage(file));
	}

	// ---------- settings ----------

	/** FeedbackReq (act fankui): stores the user's feedback (unanswered: stat 1). */
	private static Object feedback(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		String content = r.p("content", "").trim();
		// status 3: the one FeedbackFragment shows (GdwxUtils.dealRequest toasts it); blanks are trimmed to nothing
		if (content.isEmpty()) return Reply.fail(3, "请输入反馈内容");
		JsonObject f = new JsonObject();
		f.addProperty("id", String.valueOf(Store.nextId()));
		f.addProperty("student_id", uid(u));
		f.addProperty("content", content);
		f.addProperty("phone", r.p("phone", ""));
		f.addProperty("version", r.p("version", ""));
		f.addProperty("stime", now());
		f.addProperty("stat", "1");
		f.addProperty("ret", "");
		Store.list("option", "feedback").add(f);
		JsonObject o = Reply.of(100, null, null);
		o.addProperty("ret", "反馈成功");
		return o;
	}

	/** FeedbackListReq (act fankuiList): a page of the user's feedback with the replies (stat 2), oldest first. */
	private static Object feedbackList(Req r) {
		JsonObject u = r.user();
		if (u == null) return relogin();
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : Store.list("option", "feedback")) {
			if (mine(e.getAsJsonObject(), u)) mine.add(0, e.getAsJsonObject());
		}
		JsonArray pg = page(mine, r.pi("page_num", 1), PAGE), out = new JsonArray();
		for (int i = pg.size() - 1; i >= 0; i--) {
			JsonObject f = pg.get(i).getAsJsonObject(), o = new JsonObject();
			for (String k : new String[] { "id", "content", "ret", "stat" }) o.addProperty(k, str(f, k, ""));
			o.addProperty("stime", num(f, "stime", 0));
			out.add(o);
		}
		JsonObject o = Reply.of(100, "data", out);
		// the app shows the message of an empty page
		o.addProperty("ret", out.size() > 0 ? "ok" : mine.isEmpty() ? "暂无反馈记录" : "没有更多反馈了");
		return o;
	}

	/** GetTikuAdReq (act openImg): the project's question-bank ad; 101 when it has none. */
	private static Object tikuAd(Req r) {
		JsonObject ad = find("tikuAds", "project_id", r.p("project_id", ""));
		if (ad == null) return Reply.of(101, "data", new JsonObject());
		JsonObject d = ad.deepCopy();
		d.remove("project_id");
		return Reply.of(100, "data", d);
	}
}
