package gdserver;

import static gdserver.Store.now;
import static gdserver.Store.num;
import static gdserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Smart study, from data/ep.json: the EP course (act on /Ep: home, plan and calendar, directory,
 * chapter steps, pre-test, chapter tests and strengthening graded, knowledge points, notes, study
 * report), the SaaS course (saas/api/v1: structure, detail, intro, papers graded, progress, sign),
 * the token refresh (sso/refreshtoken) and the TorvoBex guide (caen/v1/guide). Everything a student
 * does is kept under "state"[studentId][courseId]. The content (but the SaaS outline) is only for a
 * student who owns the course (CourseOps.owns); the Q&A robot's link ("EpGbotUrl") needs the user's permission.
 */
public final class EpOps {

	/** The steps of a chapter, in order: chapter_type and the act that opens it. */
	private static final String[] STEPS = { "preview", "play", "review", "testing", "improve" };
	private static final String[] STEP_NAMES = { "预学", "知识点", "复习", "章节测试", "提分宝盒" };

	private EpOps() {
	}

	static void register() {
		Main.route("/Ep", "index", h(EpOps::home));
		Main.route("/Ep", "schedule", h(EpOps::schedule));
		Main.route("/Ep", "saveSchedule", h(EpOps::saveSchedule));
		Main.route("/Ep", "gradation", h(EpOps::directory));
		Main.route("/Ep", "learningMode", h(EpOps::learningMode));
		Main.route("/Ep", "structure", h(EpOps::structure));
		for (int i = 0; i < 3; i++) Main.route("/Ep", STEPS[i], h(EpOps::preview));
		Main.route("/Ep", "progress", h(EpOps::progress));
		Main.route("/Ep", "testing", h(r -> paperOrReport(r, "testing")));
		Main.route("/Ep", "improve", h(r -> paperOrReport(r, "improve")));
		Main.route("/Ep", "testing-result", h(r -> stepReport(r, "testing")));
		Main.route("/Ep", "improve-result", h(r -> stepReport(r, "improve")));
		Main.route("/Ep", "grade", h(EpOps::grade));
		for (String a : new String[] { "testing-analysis", "improve-analysis" }) Main.route("/Ep", a, h(EpOps::analysis));
		Main.route("/Ep", "getKnowledge", h(EpOps::knowledgeVideosEp));
		Main.route("/Ep", "pretest", h(EpOps::pretest));
		Main.route("/Ep", "checkPretest", h(EpOps::checkPretest));
		Main.route("/Ep", "knowledge", h(EpOps::knowledgeList));
		Main.route("/Ep", "checkMockKnowledge", h(EpOps::mockKnowledge));
		Main.route("/Ep", "knowledgeImprove", h(EpOps::knowledgeImprove));
		Main.route("/Ep", "saveKnowledgeImprove", h(EpOps::saveKnowledgeImprove));
		Main.route("/Ep", "saveMknowledgeImprove", h(EpOps::saveMockKnowledgeImprove));
		Main.route("/Ep", "exercises", h(EpOps::exercises));
		Main.route("/Ep", "exercisetype", h(EpOps::exerciseItems));
		Main.route("/Ep", "exercisesGrade", h(EpOps::exercisesGrade));
		Main.route("/Ep", "changeAnswerType", h(EpOps::changeAnswerType));
		Main.route("/Ep", "note", h(EpOps::saveNote));
		Main.route("/Ep", "notes", h(EpOps::notes));
		Main.route("/Ep", "report", h(EpOps::report));
		Main.route("/Ep", "survey", h(r -> {
			owner(r);
			return Reply.of(100, null, null);
		}));
		Main.route("/Ep", "EpGbot", h(EpOps::gbot));
		Main.route("/Ep", "EpGbotUrl", h(EpOps::gbot));
		Main.path("/gdserver/ep/items/{id}", h(EpOps::itemPage));
		// SaaS course
		Main.path("/saas/api/v1/sync/check/{cid}", h(EpOps::saasCheck));
		Main.path("/saas/api/v1/courses/{cid}/aggregation", h(EpOps::saasAggregation));
		Main.path("/saas/api/v1/courses/{cid}", h(EpOps::saasDetail));
		Main.path("/saas/api/v1/courses/{cid}/intro", h(EpOps::saasIntro));
		Main.path("/saas/api/v1/courses/{cid}/progress", h(EpOps::saasProgress));
		Main.path("/saas/api/v1/resources/{rid}/paper", h(EpOps::saasPaper));
		Main.path("/saas/api/v1/resources/{rid}/paper/status", h(EpOps::saasPaperStatus));
		Main.path("/saas/api/v1/courses/{cid}/syllabus/{sid}/papers/{pid}/answer", h(EpOps::saasAnswer));
		Main.path("/saas/api/v1/courses/{cid}/syllabus/{sid}/papers/{pid}", h(EpOps::saasSubmit));
		Main.path("/saas/api/v1/courses/{cid}/syllabus/{sid}/papers/{pid}/report", h(EpOps::saasReport));
		Main.path("/saas/api/v1/paper/reset", h(EpOps::saasReset));
		Main.path("/saas/api/v1/study/continue", h(EpOps::saasContinue));
		Main.path("/saas/api/v1/item/progress", h(EpOps::saasSavePosition));
		Main.path("/saas/api/v1/sewise", h(EpOps::saasSewise));
		Main.path("/saas/api/v1/courses/{cid}/sign", h(EpOps::signEnabled));
		Main.path("/saas/api/v1/sign/today", h(EpOps::signToday));
		Main.path("/saas/api/v1/sign", h(EpOps::sign));
		Main.path("/saas/api/v1/wechat/concentrated", h(EpOps::concentrated));
		Main.path("/saas/lecture_notes/{rid}", EpOps::saasLectureNote);
		Main.path("/sso/refreshtoken", h(EpOps::refreshToken));
		// TorvoBex
		Main.path("/caen/v1/guide", h(EpOps::guide));
		Main.path("/torvobex/api/v1/guide/paper", h(EpOps::guidePaper));
		Main.path("/torvobex/api/v1/knowledges/{kid}/paper", h(EpOps::knowledgePaper));
		Main.path("/torvobex/api/v1/knowledges/{kid}/submit", h(EpOps::knowledgeSubmit));
		Main.path("/torvobex/api/v1/knowledges/{kid}/report", h(EpOps::knowledgeReport));
		Main.path("/torvobex/api/v1/knowledge/info", h(EpOps::knowledgeInfo));
		Main.path("/torvobex/api/v1/knowledge/videos", h(EpOps::knowledgeVideos));
		Main.path("/torvobex/api/v1/courses/{cid}/improved/paper", h(EpOps::improvedPaper));
		Main.path("/torvobex/api/v1/courses/{cid}/improved/submit", h(EpOps::improvedSubmit));
		Main.path("/torvobex/api/v1/courses/{cid}/improved/report", h(EpOps::improvedReport));
		Main.path("/torvobex/api/v1/questions", h(EpOps::questionsInfo));
		Main.path("/torvobex/api/v1/question/collect", h(EpOps::collect));
		Main.path("/torvobex/api/v1/redo/record", h(EpOps::redoRecord));
		Main.path("/torvobex/api/v1/redo/record/item", h(EpOps::redoSave));
		Main.path("/torvobex/api/v1/redo/record/submit", h(EpOps::redoSubmit));
		Main.path("/torvobex/api/v1/redo/record/report", h(EpOps::redoReport));
		Main.path("/torvobex/api/v1/redo/record/analysis", h(EpOps::redoReport));
		Main.path("/torvobex/api/v1/video/progress", h(r -> {
			if (r.user() == null) return needLogin();
			return Reply.ok(null);
		}));
		Main.path("/torvobex/api/v1/course/teacher", h(EpOps::courseTeacher));
		Main.path("/torvobex/api/v1/syllabus/items/{id}/resource", h(EpOps::itemResource));
		Main.path("/torvobex/api/v1/lives/{id}/time", h(r -> {
			owner(r);
			return Reply.ok(null);
		}));
		// tests only: a test enrols a student (by user id) in a course it has not bought through the app
		Main.path("/gdserver/test/enrol/{sid}/{cid}", r -> {
			CourseOps.enrol(r.vars.get("sid"), lng(r.vars.get("cid"), -1));
			return null;
		});
	}

	// ---------- helpers ----------

	private static JsonObject data() {
		return Store.data("ep");
	}

	private static long lng(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static JsonArray arr(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static JsonObject obj(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
		return o.getAsJsonObject(key);
	}

	private static JsonObject needLogin() {
		return Reply.fail(104, "请先登录");
	}

	/** A refusal: the reply to give instead (log in, or the course is not bought). */
	private static final class Denied extends RuntimeException {
		final JsonObject reply;

		Denied(JsonObject reply) {
			super(null, null, false, false);
			this.reply = reply;
		}
	}

	/** The handler, giving the reply of a refusal. */
	private static Main.Handler h(Main.Handler handler) {
		return r -> {
			try {
				return handler.handle(r);
			} catch (Denied d) {
				return d.reply;
			}
		};
	}

	/** The logged-in user, when the course is theirs. */
	private static JsonObject owner(Req r, long cid) {
		JsonObject u = r.user();
		if (u == null) throw new Denied(needLogin());
		if (!CourseOps.owns(u, cid)) throw new Denied(Reply.fail(403, "您尚未购买该课程"));
		return u;
	}

	private static JsonObject owner(Req r) {
		return owner(r, r.pi("course_id", -1));
	}

	/** state[studentId][courseId], created when missing. */
	private static JsonObject state(JsonObject u, long cid) {
		return obj(obj(obj(data(), "state"), str(u, "id", "")), "" + cid);
	}

	/** The owner's state in the course of course_id. */
	private static JsonObject state(Req r) {
		return state(owner(r), r.pi("course_id", -1));
	}

	private static JsonObject epCourse(long cid) {
		JsonObject cs = obj(data(), "ep_courses");
		return cs.has("" + cid) ? cs.getAsJsonObject("" + cid) : null;
	}

	/** The EP course of course_id, for its owner; 404 when there is none. */
	private static JsonObject course(Req r) {
		owner(r);
		JsonObject course = epCourse(r.pi("course_id", -1));
		if (course == null) throw new Denied(Reply.fail(404, "课程不存在"));
		return course;
	}

	/** The chapter of chapter_id in the EP course of course_id, for the course's owner; 404 when there is none. */
	private static JsonObject chapter(Req r) {
		owner(r);
		JsonObject course = epCourse(r.pi("course_id", -1));
		JsonObject ch = course == null ? null : chapter(course, r.pi("chapter_id", -1));
		if (ch == null) throw new Denied(Reply.fail(404, "章节不存在"));
		return ch;
	}

	/** Every chapter of the EP course, with "part_id", "part_title" and "gradation_id" added. */
	private static JsonArray chapters(JsonObject course) {
		JsonArray all = new JsonArray();
		for (JsonElement g : arr(course, "gradations")) {
			for (JsonElement p : arr(g.getAsJsonObject(), "parts")) {
				for (JsonElement c : arr(p.getAsJsonObject(), "chapters")) {
					JsonObject ch = c.getAsJsonObject();
					ch.addProperty("part_id", num(p.getAsJsonObject(), "id", 0));
					ch.addProperty("part_title", str(p.getAsJsonObject(), "title", ""));
					ch.addProperty("gradation_id", num(g.getAsJsonObject(), "gradation_id", 0));
					all.add(ch);
				}
			}
		}
		return all;
	}

	private static JsonObject chapter(JsonObject course, long chapterId) {
		for (JsonElement c : chapters(course)) {
			if (num(c.getAsJsonObject(), "id", -1) == chapterId) return c.getAsJsonObject();
		}
		return null;
	}

	private static JsonObject item(String id) {
		JsonObject items = obj(data(), "items");
		return items.has(id) ? items.getAsJsonObject(id) : null;
	}

	/** The student's answer of an item, or null. */
	private static JsonObject answer(JsonObject st, String id) {
		JsonObject answers = obj(st, "answers");
		return answers.has(id) ? answers.getAsJsonObject(id) : null;
	}

	private static String knowledgeTitle(String kid) {
		return str(obj(data(), "knowledges"), kid, "");
	}

	/** A knowledge point as the app lists it: its id (under the key its list reads) and title. */
	private static JsonObject point(String idKey, JsonElement kid) {
		JsonObject p = new JsonObject();
		p.addProperty(idKey, kid.getAsLong());
		p.addProperty("title", knowledgeTitle(kid.getAsString()));
		return p;
	}

	/** The videos of the course's chapters that teach the point. */
	private static JsonArray pointVideos(JsonObject course, long kid) {
		JsonArray videos = new JsonArray();
		for (JsonElement c : chapters(course)) {
			for (JsonElement k : arr(c.getAsJsonObject(), "knowledges")) {
				if (k.getAsLong() == kid) videos.addAll(arr(c.getAsJsonObject(), "videos"));
			}
		}
		return videos;
	}

	/** The steps done of a chapter: step act -> the day it was done (yyyy-MM-dd). */
	private static JsonObject stepsDone(JsonObject st, long chapterId) {
		return obj(obj(st, "steps"), "" + chapterId);
	}

	private static int stepIndex(String act) {
		for (int i = 0; i < STEPS.length; i++) {
			if (STEPS[i].equals(act)) return i;
		}
		return -1;
	}

	private static void markStep(JsonObject st, long chapterId, String act) {
		JsonObject done = stepsDone(st, chapterId);
		if (!done.has(act)) done.addProperty(act, LocalDate.now().toString());
	}

	private static int stepCount(JsonObject course) {
		return chapters(course).size() * STEPS.length;
	}

	private static int doneCount(JsonObject st) {
		int n = 0;
		for (Map.Entry<String, JsonElement> e : obj(st, "steps").entrySet()) n += e.getValue().getAsJsonObject().size();
		return n;
	}

	/** The steps not done, in order: each its chapter and the step's index. */
	private static java.util.List<Object[]> todo(JsonObject course, JsonObject st) {
		java.util.List<Object[]> todo = new java.util.ArrayList<>();
		for (JsonElement c : chapters(course)) {
			JsonObject ch = c.getAsJsonObject();
			JsonObject done = stepsDone(st, num(ch, "id", 0));
			for (int i = 0; i < STEPS.length; i++) {
				if (!done.has(STEPS[i])) todo.add(new Object[] { ch, i });
			}
		}
		return todo;
	}

	/** A step as the plan and the home name it: the chapter's title and the step's name. */
	private static String stepTitle(JsonObject ch, int step) {
		return str(ch, "title", "") + " " + STEP_NAMES[step];
	}

	/** How many times the student has handed in the paper. */
	private static int paperCount(JsonObject st, String paperId) {
		JsonObject papers = obj(st, "papers");
		return papers.has(paperId) ? papers.get(paperId).getAsInt() : 0;
	}

	// ---------- questions ----------

	/** An item as EpQuestion reads it; with the student's answer when they gave one. */
	private static JsonObject question(String id, JsonObject st) {
		JsonObject it = item(id);
		JsonObject q = new JsonObject();
		q.addProperty("id", lng(id, 0));
		q.addProperty("item_id", lng(id, 0));
		q.addProperty("type", num(it, "type", 1));
		q.addProperty("partnum", num(it, "partnum", 0));
		q.addProperty("yanswer", str(it, "answer", ""));
		q.addProperty("info_url", "http://apidea.example/gdserver/ep/items/" + id);
		q.addProperty("analysis_url", "http://apidea.example/gdserver/ep/items/" + id + "?analysis=1");
		JsonObject a = st == null ? null : answer(st, id);
		q.addProperty("userAnswer", str(a, "answer", ""));
		q.addProperty("istrue", a == null ? 0 : num(a, "right", 0) == 1 ? 1 : 2);
		q.addProperty("answer_id", a == null ? 0 : lng(id, 0));
		q.addProperty("answer_type", num(a, "kind", 0));
		JsonArray tags = new JsonArray();
		JsonObject k = new JsonObject();
		k.addProperty("knowledge_id", num(it, "knowledge", 0));
		k.addProperty("title", knowledgeTitle(str(it, "knowledge", "")));
		tags.add(k);
		q.add("knowledge_point_tag", tags);
		return q;
	}

	private static JsonObject paper(String paperId, JsonArray ids, JsonObject st, long cid) {
		JsonArray items = new JsonArray();
		for (JsonElement e : ids) items.add(question(e.getAsString(), null));
		JsonObject p = new JsonObject();
		p.addProperty("paper_id", paperId);
		p.addProperty("child_paper_id", paperId + "-" + (paperCount(st, paperId) + 1));
		p.add("items", items);
		JsonObject d = new JsonObject();
		d.addProperty("courseId", cid);
		d.add("paper", p);
		return d;
	}

	/**
	 * Grades "itemId-answer,itemId-answer" into state.answers (the last answer of an item counts)
	 * and counts the paper as done once more; returns {nums, right_nums, items: the ids graded, by knowledge id: [count, right]},
	 * or refuses when no item is answered.
	 */
	private static JsonObject gradeResult(JsonObject st, String paperId, String result) {
		JsonObject answers = obj(st, "answers");
		int nums = 0, right = 0;
		JsonArray ids = new JsonArray();
		JsonObject byKnowledge = new JsonObject();
		for (String part : result == null ? new String[0] : result.split(",")) {
			int dash = part.indexOf('-');
			if (dash < 0) continue;
			String id = part.substring(0, dash).trim();
			String ans = part.substring(dash + 1).trim();
			JsonObject it = item(id);
			if (it == null) continue;
			boolean ok = !ans.isEmpty() && sorted(ans).equals(sorted(str(it, "answer", "")));
			JsonObject a = new JsonObject();
			a.addProperty("answer", ans);
			a.addProperty("right", ok ? 1 : 0);
			// the kind of the item in "my exercises": 1 right at once, 2 right on a later try,
			// 4 wrong (3 or 4 once the student says whether they understood it)
			long kind = answers.has(id) ? num(answers.getAsJsonObject(id), "kind", 4) : ok ? 1 : 4;
			a.addProperty("kind", ok ? (kind == 1 ? 1 : 2) : kind == 3 ? 3 : 4);
			answers.add(id, a);
			ids.add(id);
			nums++;
			if (ok) right++;
			String k = str(it, "knowledge", "");
			JsonArray kr = byKnowledge.has(k) ? byKnowledge.getAsJsonArray(k) : new JsonArray();
			int c = kr.size() == 0 ? 0 : kr.get(0).getAsInt(), rr = kr.size() == 0 ? 0 : kr.get(1).getAsInt();
			kr = new JsonArray();
			kr.add(c + 1);
			kr.add(rr + (ok ? 1 : 0));
			byKnowledge.add(k, kr);
		}
		obj(st, "papers").addProperty(paperId, paperCount(st, paperId) + 1);
		if (nums == 0) throw new Denied(Reply.fail(106, "请作答后提交"));
		JsonObject g = new JsonObject();
		g.addProperty("nums", nums);
		g.addProperty("right_nums", right);
		g.add("items", ids);
		g.add("knowledge", byKnowledge);
		return g;
	}

	private static String sorted(String s) {
		char[] c = s.toUpperCase().replaceAll("[,|]", "").toCharArray();
		java.util.Arrays.sort(c);
		return new String(c);
	}

	/** green: every answered item of the point right; red: one wrong; gray: none answered. */
	private static String color(JsonObject st, long kid) {
		int answered = 0, wrong = 0;
		JsonObject answers = obj(st, "answers");
		for (Map.Entry<String, JsonElement> e : obj(data(), "items").entrySet()) {
			if (num(e.getValue().getAsJsonObject(), "knowledge", -1) != kid || !answers.has(e.getKey())) continue;
			answered++;
			if (num(answers.getAsJsonObject(e.getKey()), "right", 0) != 1) wrong++;
		}
		return answered == 0 ? "gray" : wrong > 0 ? "red" : "green";
	}

	/** How many of the items answered were last answered right. */
	private static int rightCount(JsonObject st) {
		int ok = 0;
		for (Map.Entry<String, JsonElement> e : obj(st, "answers").entrySet()) {
			if (num(e.getValue().getAsJsonObject(), "right", 0) == 1) ok++;
		}
		return ok;
	}

	private static int rightRate(JsonObject st) {
		int n = obj(st, "answers").size();
		return n == 0 ? 0 : rightCount(st) * 100 / n;
	}

	/** The item page the app shows in its WebView (stem and options; with ?analysis=1 the answer). */
	private static Object itemPage(Req r) {
		JsonObject it = item(r.vars.get("id"));
		if (it == null) return "<html><body>该题目不存在</body></html>";
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><p>");
		sb.append(esc(str(it, "stem", ""))).append("</p>");
		JsonArray opts = arr(it, "options");
		for (int i = 0; i < opts.size(); i++) {
			sb.append("<p>").append(num(it, "type", 1) == 3 ? "" : (char) ('A' + i) + ". ").append(esc(opts.get(i).getAsString())).append("</p>");
		}
		if ("1".equals(r.p("analysis"))) {
			String ans = str(it, "answer", "");
			sb.append("<p>正确答案：").append(num(it, "type", 1) == 3 ? ("1".equals(ans) ? "正确" : "错误") : ans).append("</p><p>")
					.append(esc(str(it, "analysis", ""))).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------- EP home, plan, calendar ----------

	private static Object home(Req r) {
		JsonObject course = course(r);
		JsonObject st = state(r);
		JsonObject d = new JsonObject();
		d.addProperty("makeplan", 1);
		JsonObject c = new JsonObject();
		c.addProperty("name", str(course, "name", ""));
		d.add("course", c);
		int total = stepCount(course);
		d.addProperty("progress", total == 0 ? 0 : doneCount(st) * 100 / total);
		d.addProperty("rightrate", rightRate(st));
		d.addProperty("showSurvey", str(course, "survey", ""));
		d.addProperty("pretest", arr(course, "pretest").size() > 0 && !st.has("pretest") ? 1 : 0);
		java.util.List<Object[]> todo = todo(course, st);
		Object[] next = todo.isEmpty() ? null : todo.get(0);
		JsonObject link = new JsonObject();
		link.addProperty("title", doneCount(st) == 0 ? "开始学习" : next == null ? "已学完" : "继续学习");
		if (next != null) {
			JsonObject ch = (JsonObject) next[0];
			link.addProperty("resource_type", STEPS[(Integer) next[1]]);
			link.addProperty("link", stepTitle(ch, (Integer) next[1]));
		}
		d.add("nextLink", link);
		JsonObject sch = new JsonObject();
		JsonObject plan = st.has("plan") ? st.getAsJsonObject("plan") : null;
		if (plan == null) {
			sch.addProperty("schedule_type", 0);
			sch.addProperty("msg", "还没有学习计划，去制定");
		} else {
			int behind = behind(course, st, plan);
			sch.addProperty("schedule_type", behind > 0 ? 1 : 2);
			sch.addProperty("msg", behind > 0 ? "落后计划" + behind + "个任务" : "按计划学习中");
			sch.addProperty("behind", behind);
		}
		d.add("schedule", sch);
		d.addProperty("plan_type", 3);
		return Reply.of(100, "data", d);
	}

	/** The plan's study days from start to the complete date: the not-done steps spread over them. */
	private static Map<String, JsonArray> taskPlan(JsonObject course, JsonObject st, JsonObject plan) {
		Map<String, JsonArray> days = new LinkedHashMap<>();
		LocalDate start = LocalDate.parse(str(plan, "start_time", "")), end = LocalDate.parse(str(plan, "complete_time", ""));
		LocalDate today = LocalDate.now();
		java.util.List<LocalDate> dates = new java.util.ArrayList<>();
		String week = "," + str(plan, "study_days", "") + ",";
		for (LocalDate d = start.isBefore(today) ? today : start; !d.isAfter(end); d = d.plusDays(1)) {
			if (week.contains("," + (d.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : d.getDayOfWeek().getValue()) + ",")) dates.add(d);
		}
		java.util.List<Object[]> todo = todo(course, st);
		if (dates.isEmpty()) return days;
		int per = (todo.size() + dates.size() - 1) / dates.size();
		for (int i = 0; i < todo.size(); i++) {
			String key = dates.get(Math.min(i / Math.max(per, 1), dates.size() - 1)).toString();
			JsonObject t = new JsonObject();
			t.addProperty("title", stepTitle((JsonObject) todo.get(i)[0], (Integer) todo.get(i)[1]));
			days.computeIfAbsent(key, k -> new JsonArray()).add(t);
		}
		return days;
	}

	/** Steps the plan gave to days before today that are not done yet. */
	private static int behind(JsonObject course, JsonObject st, JsonObject plan) {
		LocalDate start = LocalDate.parse(str(plan, "start_time", "")), end = LocalDate.parse(str(plan, "complete_time", ""));
		if (!start.isBefore(LocalDate.now())) return 0;
		long all = end.toEpochDay() - start.toEpochDay() + 1, past = Math.min(all, LocalDate.now().toEpochDay() - start.toEpochDay());
		int due = (int) (stepCount(course) * past / all);
		return Math.max(0, due - doneCount(st));
	}

	private static Object schedule(Req r) {
		JsonObject course = course(r);
		JsonObject st = state(r);
		JsonObject d = new JsonObject();
		JsonObject plan = st.has("plan") ? st.getAsJsonObject("plan") : null;
		if (plan == null) return Reply.fail(101, "还没有学习计划");
		JsonObject taskPlan = new JsonObject(), record = new JsonObject();
		JsonObject sch = plan.deepCopy();
		LocalDate exam = LocalDate.parse(str(plan, "examine_time", ""));
		sch.addProperty("examine_remain_days", "" + Math.max(0, exam.toEpochDay() - LocalDate.now().toEpochDay()));
		Map<String, JsonArray> days = taskPlan(course, st, plan);
		int tasks = 0;
		for (Map.Entry<String, JsonArray> e : days.entrySet()) {
			taskPlan.add(e.getKey(), e.getValue());
			tasks += e.getValue().size();
		}
		sch.addProperty("time_per_day", days.isEmpty() ? "0" : "" + (tasks * 20 / days.size()) + "分钟");
		d.add("schedule", sch);
		JsonArray today = days.get(LocalDate.now().toString());
		JsonObject todayTask = new JsonObject();
		todayTask.add("list", today == null ? new JsonArray() : today);
		d.add("today_task", todayTask);
		for (JsonElement c : chapters(course)) {
			JsonObject ch = c.getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : stepsDone(st, num(ch, "id", 0)).entrySet()) {
				String day = e.getValue().getAsString();
				JsonArray list = record.has(day) ? record.getAsJsonArray(day) : new JsonArray();
				JsonObject t = new JsonObject();
				t.addProperty("title", stepTitle(ch, stepIndex(e.getKey())));
				list.add(t);
				record.add(day, list);
			}
		}
		d.add("task_plan", taskPlan);
		d.add("task_record", record);
		return Reply.of(100, "data", d);
	}

	private static Object saveSchedule(Req r) {
		course(r);
		LocalDate start, done, exam;
		try {
			start = LocalDate.parse(r.p("start_time", ""));
			done = LocalDate.parse(r.p("complete_time", ""));
			exam = LocalDate.parse(r.p("examine_time", ""));
		} catch (Exception e) {
			return Reply.fail(106, "请选择日期");
		}
		if (!start.isBefore(done) || !done.isBefore(exam)) return Reply.fail(106, "开始、完成和考试日期须依次靠后");
		String days = r.p("study_days", "");
		if (!days.matches("[0-6](,[0-6])*")) return Reply.fail(106, "请选择每周的学习日");
		JsonObject plan = new JsonObject();
		plan.addProperty("start_time", start.toString());
		plan.addProperty("complete_time", done.toString());
		plan.addProperty("examine_time", exam.toString());
		plan.addProperty("study_days", days);
		state(r).add("plan", plan);
		return Reply.of(100, "data", plan);
	}

	// ---------- directory, chapters, steps ----------

	private static String stepProgress(JsonObject done, int i) {
		return done.has(STEPS[i]) ? "done" : i == 0 || done.has(STEPS[i - 1]) ? "ongoing" : "undo";
	}

	private static Object directory(Req r) {
		JsonObject course = course(r);
		JsonObject st = state(r);
		JsonArray gs = new JsonArray();
		for (JsonElement ge : arr(course, "gradations")) {
			JsonObject g = ge.getAsJsonObject();
			JsonObject go = new JsonObject();
			go.addProperty("gradation_id", num(g, "gradation_id", 0));
			go.addProperty("syllabus_id", num(course, "syllabus_id", 0));
			go.addProperty("gradation_title", str(g, "gradation_title", ""));
			JsonArray parts = new JsonArray();
			for (JsonElement pe : arr(g, "parts")) {
				JsonObject p = pe.getAsJsonObject();
				JsonObject po = new JsonObject();
				po.addProperty("id", num(p, "id", 0));
				po.addProperty("title", str(p, "title", ""));
				po.addProperty("studyType", 0);
				JsonArray chs = new JsonArray();
				for (JsonElement ce : arr(p, "chapters")) {
					JsonObject ch = ce.getAsJsonObject();
					int done = stepsDone(st, num(ch, "id", 0)).size();
					JsonObject co = new JsonObject();
					co.addProperty("id", num(ch, "id", 0));
					co.addProperty("title", str(ch, "title", ""));
					co.addProperty("locked", "0");
					co.addProperty("progress", done == STEPS.length ? 1 : done > 0 ? 3 : 0);
					co.addProperty("type", 1);
					co.addProperty("resource_type", 1);
					chs.add(co);
				}
				po.add("chapter", chs);
				parts.add(po);
			}
			go.add("partList", parts);
			gs.add(go);
		}
		JsonObject d = new JsonObject();
		d.addProperty("learningMode", num(st, "mode", 3));
		d.add("gradation", gs);
		JsonArray mocks = new JsonArray();
		for (JsonElement m : arr(course, "mocks")) {
			JsonObject mo = m.getAsJsonObject().deepCopy();
			mo.remove("chapters");
			mo.addProperty("locked", "0");
			mo.addProperty("progress", notKnown(course, m.getAsJsonObject(), st).size() == 0 ? 2 : 0);
			mocks.add(mo);
		}
		d.add("mock", mocks);
		return Reply.of(100, "data", d);
	}

	private static Object learningMode(Req r) {
		state(r).addProperty("mode", r.pi("learningMode", 3));
		return Reply.of(100, null, null);
	}

	private static Object structure(Req r) {
		JsonObject ch = chapter(r);
		JsonObject done = stepsDone(state(r), num(ch, "id", 0));
		JsonArray nav = new JsonArray();
		for (int i = 0; i < STEPS.length; i++) {
			JsonObject n = new JsonObject();
			n.addProperty("title", STEP_NAMES[i]);
			n.addProperty("chapter_id", num(ch, "id", 0));
			n.addProperty("chapter_type", i + 1);
			n.addProperty("progress", stepProgress(done, i));
			n.addProperty("section_id", 0);
			nav.add(n);
		}
		JsonObject d = new JsonObject();
		d.add("navigation", nav);
		d.addProperty("hasTestOut", 4);
		d.addProperty("title", str(ch, "title", ""));
		JsonArray secs = new JsonArray();
		for (JsonElement s : arr(ch, "sections")) {
			JsonObject so = new JsonObject();
			so.addProperty("title", s.getAsString());
			secs.add(so);
		}
		d.add("sectionList", secs);
		JsonObject stat = new JsonObject();
		stat.addProperty("itemsNum", arr(ch, "items").size());
		stat.addProperty("videoNum", arr(ch, "videos").size());
		stat.addProperty("chapterStudyTime", 0.5 * arr(ch, "videos").size() + 0.1 * arr(ch, "items").size());
		d.add("dateStatistics", stat);
		return Reply.of(100, "data", d);
	}

	/** The note of a chapter, or null. */
	private static JsonObject chapterNote(JsonObject st, long chapterId) {
		for (JsonElement e : arr(st, "notes")) {
			if (num(e.getAsJsonObject(), "chapter_id", -1) == chapterId) return e.getAsJsonObject();
		}
		return null;
	}

	private static JsonObject nextOf(long cid, JsonObject ch, int step) {
		JsonObject n = new JsonObject();
		n.addProperty("course_id", cid);
		n.addProperty("part_id", num(ch, "part_id", 0));
		n.addProperty("chapter_id", num(ch, "id", 0));
		n.addProperty("chapter_type", step < STEPS.length ? step + 1 : 0);
		n.addProperty("linkName", step < STEPS.length ? STEP_NAMES[step] : "返回章节");
		n.addProperty("section_id", 0);
		return n;
	}

	/** preview, play, review: the chapter's handout, translation, videos and the student's note. */
	private static Object preview(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject ch = chapter(r);
		JsonObject st = state(r);
		int step = stepIndex(r.p("act"));
		JsonObject d = new JsonObject();
		d.addProperty("ppt", str(ch, "ppt", ""));
		d.addProperty("translate", str(ch, "translate", ""));
		JsonArray videos = new JsonArray();
		for (JsonElement v : arr(ch, "videos")) {
			JsonObject vo = v.getAsJsonObject().deepCopy();
			vo.addProperty("type", step + 1);
			vo.addProperty("section_id", num(ch, "id", 0));
			videos.add(vo);
		}
		d.add("videos", videos);
		JsonObject note = chapterNote(st, num(ch, "id", 0));
		if (note != null) {
			JsonObject n = new JsonObject();
			n.addProperty("id", str(note, "id", ""));
			n.addProperty("content", str(note, "content", ""));
			d.add("note", n);
		}
		JsonObject sec = new JsonObject();
		sec.addProperty("id", num(ch, "id", 0));
		sec.addProperty("title", str(ch, "title", ""));
		d.add("section", sec);
		d.add("appNext", nextOf(cid, ch, step + 1));
		return Reply.of(100, "data", d);
	}

	/** EpProgressReq: the step (resource_type preview/play/review) of the chapter is done. */
	private static Object progress(Req r) {
		JsonObject ch = chapter(r);
		int step = stepIndex(r.p("resource_type", ""));
		if (step < 0) return Reply.fail(404, "章节不存在");
		markStep(state(r), num(ch, "id", 0), STEPS[step]);
		return Reply.of(100, null, null);
	}

	/** The chapter test or the score box: its paper while not done, then its report. */
	private static Object paperOrReport(Req r, String act) {
		long cid = r.pi("course_id", -1);
		JsonObject ch = chapter(r);
		JsonObject st = state(r);
		long chid = num(ch, "id", 0);
		JsonObject done = stepsDone(st, chid);
		String paperId = act + "-" + chid;
		if (!done.has(act)) {
			JsonArray ids = arr(ch, "items");
			if ("improve".equals(act)) {
				JsonArray wrong = new JsonArray();
				for (JsonElement e : ids) {
					JsonObject a = answer(st, e.getAsString());
					if (a == null || num(a, "right", 0) != 1) wrong.add(e);
				}
				if (wrong.size() > 0) ids = wrong;
			}
			JsonObject d = paper(paperId, ids, st, cid);
			d.addProperty("is_study", 0);
			JsonObject c = new JsonObject();
			c.addProperty("title", str(ch, "title", ""));
			d.add("chapter", c);
			return Reply.of(100, "data", d);
		}
		return stepReport(r, act);
	}

	/** The report of a chapter's test or score box once done (from the chapter home, or right after its submit). */
	private static Object stepReport(Req r, String act) {
		long cid = r.pi("course_id", -1);
		JsonObject ch = chapter(r);
		JsonObject st = state(r);
		if (!stepsDone(st, num(ch, "id", 0)).has(act)) return Reply.fail(106, "请先完成测试");
		int step = stepIndex(act);
		JsonObject last = obj(obj(st, "grades"), act + "-" + num(ch, "id", 0));
		JsonObject d = new JsonObject();
		d.addProperty("is_study", 1);
		int score = (int) num(last, "score", 0);
		d.addProperty("curScore", score);
		d.addProperty("avg", score);
		d.addProperty("partId", num(ch, "part_id", 0));
		d.addProperty("courseId", cid);
		JsonObject knows = new JsonObject();
		JsonArray list = new JsonArray();
		for (JsonElement k : arr(ch, "knowledges")) {
			JsonObject ko = point("id", k);
			String color = color(st, k.getAsLong());
			ko.addProperty("classify", "green".equals(color) ? 1 : "red".equals(color) ? 2 : 4);
			list.add(ko);
		}
		knows.add("knowledge", list);
		knows.addProperty("improve_score", "" + Math.max(0, 100 - score));
		d.add("knowledges", knows);
		d.add("appNext", nextOf(cid, ch, step + 1));
		return Reply.of(100, "data", d);
	}

	/** EpSubTestReq: grades a chapter test or score box paper (resource_type testing / improve). */
	private static Object grade(Req r) {
		JsonObject u = owner(r);
		long cid = r.pi("course_id", -1);
		JsonObject course = epCourse(cid);
		String act = r.p("resource_type", "");
		JsonObject ch = course == null ? null : chapter(course, r.pi("chapter_id", -1));
		if (ch == null || stepIndex(act) < 3) return Reply.fail(404, "试卷不存在");
		JsonObject st = state(u, cid);
		String paperId = act + "-" + num(ch, "id", 0);
		JsonObject g = gradeResult(st, paperId, r.p("result"));
		JsonObject last = new JsonObject();
		last.addProperty("score", g.get("right_nums").getAsInt() * 100 / g.get("nums").getAsInt());
		last.add("items", g.get("items"));
		obj(st, "grades").add(paperId, last);
		markStep(st, num(ch, "id", 0), act);
		JsonObject d = answerOf(st, r.p("result"));
		JsonObject q = new JsonObject();
		q.addProperty("nums", g.get("nums").getAsInt());
		q.addProperty("right_nums", g.get("right_nums").getAsInt());
		d.add("questions", q);
		return Reply.of(100, "data", d);
	}

	/** EpAnalysisReq: the items of the chapter's test or score box as last graded, with the student's answers. */
	private static Object analysis(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject ch = chapter(r);
		JsonObject st = state(r);
		String act = r.p("act").startsWith("testing") ? "testing" : "improve";
		if (!stepsDone(st, num(ch, "id", 0)).has(act)) return Reply.fail(106, "请先完成测试");
		String paperId = act + "-" + num(ch, "id", 0);
		JsonObject d = paper(paperId, new JsonArray(), st, cid);
		JsonArray items = d.getAsJsonObject("paper").getAsJsonArray("items");
		for (JsonElement e : arr(obj(obj(st, "grades"), paperId), "items")) items.add(question(e.getAsString(), st));
		d.add("appNext", nextOf(cid, ch, stepIndex(act) + 1));
		return Reply.of(100, "data", d);
	}

	/** EpGetKnowledgeReq: the videos of the chapters that teach the point. */
	private static Object knowledgeVideosEp(Req r) {
		JsonObject course = course(r);
		JsonArray videos = new JsonArray();
		for (JsonElement v : pointVideos(course, r.pi("knowledge_id", -1))) {
			JsonObject vo = new JsonObject();
			vo.addProperty("id", num(v.getAsJsonObject(), "id", 0));
			vo.addProperty("name", str(v.getAsJsonObject(), "name", ""));
			JsonObject va = new JsonObject();
			va.addProperty("vid", str(v.getAsJsonObject(), "vid", ""));
			vo.add("videoa", va);
			videos.add(vo);
		}
		JsonObject d = new JsonObject();
		d.add("video", videos);
		return Reply.of(100, "data", d);
	}

	// ---------- pre-test ----------

	private static Object pretest(Req r) {
		JsonObject u = owner(r);
		long cid = r.pi("course_id", -1);
		JsonObject course = epCourse(cid);
		if (course == null || arr(course, "pretest").size() == 0) return Reply.fail(404, "本课程没有预测试");
		return Reply.of(100, "data", paper("pretest-" + cid, arr(course, "pretest"), state(u, cid), cid));
	}

	private static Object checkPretest(Req r) {
		long cid = r.pi("course_id", -1);
		course(r);
		JsonObject st = state(r);
		JsonObject g = gradeResult(st, "pretest-" + cid, r.p("result"));
		st.addProperty("pretest", now());
		JsonObject d = new JsonObject();
		d.addProperty("num", g.get("nums").getAsInt());
		d.addProperty("rightNum", g.get("right_nums").getAsInt());
		JsonArray points = new JsonArray();
		for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("knowledge").entrySet()) {
			int n = e.getValue().getAsJsonArray().get(0).getAsInt(), ok = e.getValue().getAsJsonArray().get(1).getAsInt();
			JsonObject p = new JsonObject();
			p.addProperty("title", knowledgeTitle(e.getKey()));
			p.addProperty("percent", (ok * 100 / n) + "%");
			p.addProperty("count", n);
			p.addProperty("rightCount", ok);
			points.add(p);
		}
		d.add("knowledge_point", points);
		return Reply.of(100, "data", d);
	}

	// ---------- knowledge points ----------

	/** The points of a mock's chapters that the student has not mastered (not every answered item right). */
	private static JsonArray notKnown(JsonObject course, JsonObject mock, JsonObject st) {
		JsonArray list = new JsonArray();
		for (JsonElement c : arr(mock, "chapters")) {
			for (JsonElement k : arr(chapter(course, c.getAsLong()), "knowledges")) {
				if (!"green".equals(color(st, k.getAsLong()))) list.add(point("id", k));
			}
		}
		return list;
	}

	/** The mock of mock_id in the course; 404 when there is none. */
	private static JsonObject mock(JsonObject course, Req r) {
		for (JsonElement m : arr(course, "mocks")) {
			if (num(m.getAsJsonObject(), "mock_id", -1) == r.pi("mock_id", -1)) return m.getAsJsonObject();
		}
		throw new Denied(Reply.fail(404, "模考不存在"));
	}

	/** EpGetMockPointReq: the points of the mock not mastered yet, to strengthen. */
	private static Object mockKnowledge(Req r) {
		JsonObject course = course(r);
		JsonObject d = new JsonObject();
		d.add("notKnowledge", notKnown(course, mock(course, r), state(r)));
		return Reply.of(100, "data", d);
	}

	private static Object knowledgeList(Req r) {
		JsonObject course = course(r);
		JsonObject st = state(r);
		JsonArray list = new JsonArray();
		for (JsonElement c : chapters(course)) {
			JsonObject ch = c.getAsJsonObject();
			JsonArray points = new JsonArray();
			for (JsonElement k : arr(ch, "knowledges")) {
				JsonObject p = point("kid", k);
				p.addProperty("color", color(st, k.getAsLong()));
				points.add(p);
			}
			JsonObject s = new JsonObject();
			s.addProperty("title", str(ch, "title", ""));
			s.add("list", points);
			list.add(s);
		}
		JsonObject d = new JsonObject();
		d.add("list", list);
		return Reply.of(100, "data", d);
	}

	/** The videos of the chapters that teach the point and its items. */
	private static Object knowledgeImprove(Req r) {
		JsonObject u = owner(r);
		long cid = r.pi("course_id", -1);
		JsonObject course = epCourse(cid);
		long kid = r.pi("knowledge_id", -1);
		if (course == null || !obj(data(), "knowledges").has("" + kid)) return Reply.fail(404, "知识点不存在");
		JsonArray videos = pointVideos(course, kid), items = new JsonArray();
		for (Map.Entry<String, JsonElement> e : obj(data(), "items").entrySet()) {
			if (num(e.getValue().getAsJsonObject(), "knowledge", -1) == kid) items.add(question(e.getKey(), null));
		}
		JsonObject d = new JsonObject();
		d.add("videos", videos);
		d.add("items", items);
		return Reply.of(100, "data", d);
	}

	private static Object saveKnowledgeImprove(Req r) {
		gradeResult(state(r), "knowledge-" + r.p("knowledge_id", ""), r.p("result"));
		return Reply.of(100, "data", answerOf(state(r), r.p("result")));
	}

	/** EpSubStrengReq with a mock id: a point of one of the mock's chapters strengthened, graded as a chapter point's is. */
	private static Object saveMockKnowledgeImprove(Req r) {
		JsonObject course = course(r);
		for (JsonElement c : arr(mock(course, r), "chapters")) {
			for (JsonElement k : arr(chapter(course, c.getAsLong()), "knowledges")) {
				if (k.getAsLong() == r.pi("knowledge_id", -1)) return saveKnowledgeImprove(r);
			}
		}
		return Reply.fail(404, "知识点不存在");
	}

	/** The answer record of a paper given one item at a time: its id (the item's) and kind (5: wrong, to be marked). */
	private static JsonObject answerOf(JsonObject st, String result) {
		JsonObject d = new JsonObject();
		String[] parts = result == null ? new String[0] : result.split(",");
		String id = parts.length == 1 && parts[0].contains("-") ? parts[0].substring(0, parts[0].indexOf('-')).trim() : "";
		JsonObject a = answer(st, id);
		d.addProperty("id", a == null ? 0 : lng(id, 0));
		d.addProperty("type", a == null ? 0 : num(a, "right", 0) == 1 ? num(a, "kind", 1) : 5);
		return d;
	}

	// ---------- my exercises: the items done, by kind ----------

	/** The course's items the student has done, of one kind ("0" or null: all), in one chapter ("all": any). */
	private static JsonArray doneItems(JsonObject course, JsonObject st, String kind, String chapterId) {
		JsonArray ids = new JsonArray();
		for (JsonElement c : chapters(course)) {
			JsonObject ch = c.getAsJsonObject();
			if (chapterId != null && !"all".equals(chapterId) && !chapterId.equals(str(ch, "id", ""))) continue;
			for (JsonElement e : arr(ch, "items")) {
				JsonObject a = answer(st, e.getAsString());
				if (a != null && (kind == null || "0".equals(kind) || kind.equals(str(a, "kind", "")))) ids.add(e);
			}
		}
		return ids;
	}

	/** EpMyExerciseReq: the counts by kind; EpFilterReq (with exercise_type): the chapters holding items of that kind. */
	private static Object exercises(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject course = course(r);
		JsonObject st = state(r);
		String kind = r.p("exercise_type");
		if (kind != null) {
			JsonArray list = new JsonArray();
			for (JsonElement c : chapters(course)) {
				JsonObject ch = c.getAsJsonObject();
				int n = doneItems(course, st, kind, str(ch, "id", "")).size();
				if (n == 0) continue;
				JsonObject f = new JsonObject();
				f.addProperty("id", num(ch, "id", 0));
				f.addProperty("title", str(ch, "title", ""));
				f.addProperty("question_num", n);
				list.add(f);
			}
			return Reply.of(100, "data", list);
		}
		JsonObject rate = new JsonObject();
		rate.addProperty("course_id", cid);
		rate.addProperty("onepass", doneItems(course, st, "1", null).size());
		rate.addProperty("reformpass", doneItems(course, st, "2", null).size());
		rate.addProperty("examreform", doneItems(course, st, "3", null).size());
		rate.addProperty("ignorant", doneItems(course, st, "4", null).size());
		JsonObject d = new JsonObject();
		d.add("correctRate", rate);
		return Reply.of(100, "data", d);
	}

	/** EpMySeeQuestionReq: the items done of a kind and chapter, and a code naming that set. */
	private static Object exerciseItems(Req r) {
		JsonObject course = course(r);
		JsonObject st = state(r);
		String kind = r.p("exercise_type", "0"), chapterId = r.p("chapter_id", "all");
		JsonArray items = new JsonArray();
		for (JsonElement e : doneItems(course, st, kind, chapterId)) items.add(question(e.getAsString(), st));
		JsonObject d = new JsonObject();
		d.add("items", items);
		d.addProperty("answerIdsCode", kind + ":" + chapterId);
		return Reply.of(100, "data", d);
	}

	/** EpSubMyExamReq: grades the items done again. */
	private static Object exercisesGrade(Req r) {
		course(r);
		JsonObject g = gradeResult(state(r), "exercises-" + r.p("code", ""), r.p("result"));
		int n = g.get("nums").getAsInt(), ok = g.get("right_nums").getAsInt();
		JsonObject d = new JsonObject();
		d.addProperty("code", r.p("code", ""));
		d.addProperty("total", n);
		d.addProperty("rightNum", ok);
		d.addProperty("wrongNum", n - ok);
		d.addProperty("percent", ok * 100 / n);
		d.addProperty("result", ok == n ? 1 : 0);
		d.addProperty("desc", ok == n ? "全部答对，继续保持" : "还有" + (n - ok) + "道题需要巩固");
		return Reply.of(100, "data", d);
	}

	/** EpMarkQuestionReq: a wrong item understood (3) or not (4). */
	private static Object changeAnswerType(Req r) {
		String id = r.p("answerId", ""), value = r.p("value", "");
		JsonObject answers = obj(state(r), "answers");
		if (!answers.has(id)) return Reply.fail(404, "作答记录不存在");
		if (!"3".equals(value) && !"4".equals(value)) return Reply.fail(106, "参数错误");
		JsonObject a = answers.getAsJsonObject(id);
		if (num(a, "right", 0) == 1) return Reply.fail(106, "该题已答对");
		a.addProperty("kind", lng(value, 4));
		return Reply.of(100, null, null);
	}

	// ---------- notes ----------

	/** EpAddNoteReq: a note of a chapter, new or (with id) changed. */
	private static Object saveNote(Req r) {
		JsonObject ch = chapter(r);
		String content = r.p("content", "").trim();
		if (content.isEmpty()) return Reply.fail(106, "笔记内容不能为空");
		JsonObject st = state(r);
		JsonObject note = null;
		String id = r.p("id", "");
		for (JsonElement e : arr(st, "notes")) {
			if (!id.isEmpty() && id.equals(str(e.getAsJsonObject(), "id", ""))) note = e.getAsJsonObject();
		}
		if (!id.isEmpty() && note == null) return Reply.fail(404, "笔记不存在");
		if (note == null) {
			note = new JsonObject();
			note.addProperty("id", "" + Store.nextId());
			note.addProperty("gradation_id", num(ch, "part_id", 0));
			note.addProperty("chapter_id", num(ch, "id", 0));
			note.addProperty("section_id", r.p("section_id", "0"));
			note.addProperty("title", str(ch, "title", ""));
			if (!st.has("notes")) st.add("notes", new JsonArray());
			st.getAsJsonArray("notes").add(note);
		}
		note.addProperty("content", content);
		note.addProperty("modify_time", now());
		JsonObject d = new JsonObject();
		d.addProperty("id", str(note, "id", ""));
		return Reply.of(100, "data", d);
	}

	/** EpAllNoteReq: the course parts as gradations, and the student's notes, newest first. */
	private static Object notes(Req r) {
		JsonObject course = course(r);
		JsonArray gradations = new JsonArray();
		for (JsonElement g : arr(course, "gradations")) {
			for (JsonElement p : arr(g.getAsJsonObject(), "parts")) {
				JsonObject go = new JsonObject();
				go.addProperty("id", num(p.getAsJsonObject(), "id", 0));
				go.addProperty("title", str(p.getAsJsonObject(), "title", ""));
				gradations.add(go);
			}
		}
		JsonArray notes = new JsonArray();
		JsonArray mine = arr(state(r), "notes");
		for (int i = mine.size() - 1; i >= 0; i--) notes.add(mine.get(i));
		JsonObject d = new JsonObject();
		d.add("gradation", gradations);
		d.add("notes", notes);
		return Reply.of(100, "data", d);
	}

	// ---------- study report ----------

	private static Object report(Req r) {
		JsonObject course = course(r);
		JsonObject st = state(r);
		int total = stepCount(course), done = doneCount(st);
		JsonObject progress = new JsonObject();
		progress.addProperty("progress", (total == 0 ? 0 : done * 100 / total) + "%");
		progress.addProperty("done", "" + done);
		progress.addProperty("skip", "0");
		progress.addProperty("undo", "" + (total - done));
		int green = 0, red = 0, gray = 0;
		for (String k : obj(data(), "knowledges").keySet()) {
			String c = color(st, lng(k, 0));
			if ("green".equals(c)) green++;
			else if ("red".equals(c)) red++;
			else gray++;
		}
		JsonObject knows = new JsonObject();
		knows.addProperty("gray", "" + gray);
		knows.addProperty("red", "" + red);
		knows.addProperty("green", "" + green);
		knows.addProperty("rightRate", (green + red == 0 ? 0 : green * 100 / (green + red)) + "%");
		int answered = obj(st, "answers").size(), rate = rightRate(st), right = rightCount(st);
		JsonObject items = new JsonObject();
		items.addProperty("examreform", "" + answered);
		items.addProperty("ignorant", "" + (answered - right));
		items.addProperty("righttype", "" + right);
		items.addProperty("rightrate", rate + "%");
		JsonObject d = new JsonObject();
		d.add("studyProgress", progress);
		d.add("knowledgeStatistics", knows);
		d.add("itemStatistics", items);
		return Reply.of(100, "data", d);
	}

	/** EpGbot / EpGbotUrl: the intelligent Q&A, for a user with the Q&A permission only. Its robot page is not
	 * served here, so EpGbot says it is not in use: the ask list then opens the app's own ask page. */
	private static Object gbot(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		boolean may = num(u, "permission", 0) == 1;
		if ("EpGbotUrl".equals(r.p("act")) && !may) return Reply.fail(106, "您暂无提问权限");
		JsonObject d = new JsonObject();
		d.addProperty("isUse", 0);
		d.addProperty("link", may ? "http://v.example/m.php/Gbot/faq?course_id=" + r.p("course_id", "0") : "");
		return Reply.of(100, "data", d);
	}

	// ---------- SaaS course ----------

	private static JsonObject saasCourse(long cid) {
		JsonObject cs = obj(data(), "saas_courses");
		return cs.has("" + cid) ? cs.getAsJsonObject("" + cid) : null;
	}

	private static long cidVar(Req r) {
		return lng(r.vars.getOrDefault("cid", r.p("course_id", "-1")), -1);
	}

	/** The SaaS course's knowledge leaves (each with its resource), in order. */
	private static JsonArray saasItems(JsonObject course) {
		JsonArray all = new JsonArray();
		for (JsonElement g : arr(course, "gradations")) {
			for (JsonElement c : arr(g.getAsJsonObject(), "chapters")) {
				for (JsonElement s : arr(c.getAsJsonObject(), "sections")) {
					for (JsonElement k : arr(s.getAsJsonObject(), "knowledges")) {
						JsonObject ko = k.getAsJsonObject();
						ko.addProperty("gradation_id", num(g.getAsJsonObject(), "id", 0));
						ko.addProperty("syllabus_id", num(g.getAsJsonObject(), "syllabus_id", 0));
						all.add(ko);
					}
				}
			}
		}
		return all;
	}

	private static JsonObject saasItem(JsonObject course, long csItemId) {
		for (JsonElement e : saasItems(course)) {
			if (num(e.getAsJsonObject(), "item_id", -1) == csItemId) return e.getAsJsonObject();
		}
		return null;
	}

	private static Object saasCheck(Req r) {
		JsonObject u = owner(r, cidVar(r));
		if (saasCourse(cidVar(r)) == null) return Reply.fail(404, "课程不存在");
		return Reply.ok(null);
	}

	/**
	 * SaasSyncCourseReq and the course center's outline page (a course's sales page): the course tree gradation >
	 * chapter > section > knowledge (with resource; audition 1 on a trial lesson). The tree is for anyone; the
	 * progress is the owner's.
	 */
	private static Object saasAggregation(Req r) {
		long cid = cidVar(r);
		JsonObject u = r.user();
		// a plain course's outline is made from its own lessons
		JsonObject course = saasCourse(cid) != null ? saasCourse(cid) : CourseOps.outline(cid);
		if (course == null) return Reply.fail(404, "课程不存在");
		JsonObject done = CourseOps.owns(u, cid) && saasCourse(cid) != null ? obj(state(u, cid), "progress") : new JsonObject();
		JsonObject res = new JsonObject();
		res.addProperty("course_id", "" + cid);
		res.addProperty("course_name", str(course, "course_name", ""));
		res.addProperty("course_image", str(course, "course_image", ""));
		res.addProperty("project_id", str(course, "project_id", ""));
		res.addProperty("subject_id", str(course, "subject_id", ""));
		JsonArray gs = new JsonArray();
		for (JsonElement ge : arr(course, "gradations")) {
			JsonObject g = ge.getAsJsonObject();
			JsonObject go = new JsonObject();
			for (String k : new String[] { "id", "syllabus_id", "name", "type", "description" }) go.add(k, g.get(k));
			go.addProperty("course_id", cid);
			JsonArray chs = new JsonArray();
			for (JsonElement ce : arr(g, "chapters")) {
				JsonObject c = ce.getAsJsonObject();
				JsonObject co = node(c, g, 1, num(g, "id", 0));
				int videos = 0, papers = 0, notes = 0, total = 0, finished = 0;
				JsonArray secs = new JsonArray();
				for (JsonElement se : arr(c, "sections")) {
					JsonObject s = se.getAsJsonObject();
					JsonObject so = node(s, g, 2, num(c, "id", 0));
					JsonArray ks = new JsonArray();
					for (JsonElement ke : arr(s, "knowledges")) {
						JsonObject k = ke.getAsJsonObject();
						JsonObject ko = node(k, g, 3, num(s, "id", 0));
						ko.addProperty("item_id", num(k, "item_id", 0));
						ko.add("children", new JsonArray());
						JsonObject res0 = k.getAsJsonObject("resource").deepCopy();
						res0.addProperty("course_id", cid);
						res0.addProperty("gradation_id", num(g, "id", 0));
						res0.addProperty("syllabus_id", num(g, "syllabus_id", 0));
						res0.addProperty("item_id", num(k, "item_id", 0));
						res0.addProperty("assigned_project_id", str(course, "project_id", ""));
						res0.addProperty("assigned_subject_id", str(course, "subject_id", ""));
						ko.add("resource", res0);
						ko.addProperty("resource_id", num(res0, "id", 0));
						int p = (int) num(done, str(k, "item_id", ""), 0);
						ko.addProperty("progress", p);
						ko.addProperty("audition", audition(course, k));
						if ("video".equals(str(res0, "discriminator", ""))) videos++;
						if ("paper".equals(str(res0, "discriminator", ""))) papers++;
						if ("lecture_note".equals(str(res0, "discriminator", ""))) notes++;
						total++;
						if (p == 1) finished++;
						ks.add(ko);
					}
					so.add("children", ks);
					secs.add(so);
				}
				co.add("children", secs);
				co.addProperty("total_resource", total);
				co.addProperty("video_total", videos);
				co.addProperty("paper_total", papers);
				co.addProperty("lecture_note_total", notes);
				co.addProperty("progress", total == 0 ? 0 : finished * 100 / total);
				chs.add(co);
			}
			nest(chs, 1);
			go.add("children", chs);
			gs.add(go);
		}
		res.add("children", gs);
		return Reply.ok(res);
	}

	/** Numbers the nodes as a nested set (lft, rgt) in the order they stand, after N; gives the last number. */
	private static int nest(JsonArray nodes, int n) {
		for (JsonElement e : nodes) {
			JsonObject o = e.getAsJsonObject();
			o.addProperty("lft", ++n);
			n = nest(o.getAsJsonArray("children"), n);
			o.addProperty("rgt", ++n);
		}
		return n;
	}

	private static JsonObject node(JsonObject n, JsonObject g, int depth, long parent) {
		JsonObject o = new JsonObject();
		o.addProperty("id", num(n, "id", 0));
		o.addProperty("name", str(n, "name", ""));
		o.addProperty("depth", depth);
		o.addProperty("parent_id", parent);
		o.addProperty("course_syllabus_id", num(g, "syllabus_id", 0));
		return o;
	}

	private static Object saasDetail(Req r) {
		long cid = cidVar(r);
		JsonObject u = owner(r, cid);
		JsonObject course = saasCourse(cid);
		if (course == null) return Reply.fail(404, "课程不存在");
		JsonObject res = new JsonObject();
		res.addProperty("course_id", cid);
		for (String k : new String[] { "course_name", "project_id", "subject_id", "cover_default", "audition" }) res.add(k, course.get(k));
		return Reply.ok(res);
	}

	private static Object saasIntro(Req r) {
		long cid = cidVar(r);
		JsonObject u = owner(r, cid);
		JsonObject course = saasCourse(cid);
		if (course == null) return Reply.fail(404, "课程不存在");
		JsonObject c = new JsonObject();
		c.addProperty("teacher_name", str(course, "teacher_name", ""));
		c.addProperty("brief_introduction", str(course, "brief_introduction", ""));
		JsonObject res = new JsonObject();
		res.add("course", wrap(c));
		res.add("source", wrap(arr(course, "source")));
		JsonObject done = obj(state(u, cid), "progress");
		int all = 0, finished = 0;
		for (JsonElement g : arr(course, "gradations")) {
			for (JsonElement ch : arr(g.getAsJsonObject(), "chapters")) {
				all++;
				boolean whole = true;
				for (JsonElement s : arr(ch.getAsJsonObject(), "sections")) {
					for (JsonElement k : arr(s.getAsJsonObject(), "knowledges")) {
						if (num(done, str(k.getAsJsonObject(), "item_id", ""), 0) != 1) whole = false;
					}
				}
				if (whole) finished++;
			}
		}
		JsonObject p = new JsonObject();
		p.addProperty("allChapter", all);
		p.addProperty("finishedChapter", finished);
		p.addProperty("progress", all == 0 ? 0 : finished * 100.0 / all);
		res.add("progress", p);
		return Reply.ok(res);
	}

	private static JsonObject wrap(JsonElement e) {
		JsonObject o = new JsonObject();
		o.add("result", e);
		return o;
	}

	/** SaasSaveProgressReq: the study status (percent) of a course item. */
	private static Object saasProgress(Req r) {
		long cid = cidVar(r);
		JsonObject u = owner(r, cid);
		JsonObject course = saasCourse(cid);
		if (course == null || saasItem(course, r.pi("cs_item_id", -1)) == null) return Reply.fail(404, "资源不存在");
		JsonObject done = obj(state(u, cid), "progress");
		// the app's status: 2 being studied, 1 finished (kept once reached)
		if (num(done, r.p("cs_item_id"), 0) != 1) done.addProperty(r.p("cs_item_id"), r.pi("status", 0));
		return Reply.ok(null);
	}

	/** The file at a lecture note resource's path: a one-page PDF naming the note. */
	private static Object saasLectureNote(Req r) {
		String rid = r.vars.get("rid").replace(".pdf", "");
		for (Map.Entry<String, JsonElement> c : obj(data(), "saas_courses").entrySet()) {
			for (JsonElement k : saasItems(c.getValue().getAsJsonObject())) {
				JsonObject res = k.getAsJsonObject().getAsJsonObject("resource");
				if ("lecture_note".equals(str(res, "discriminator", "")) && rid.equals(str(res, "id", ""))) return TikuOps.onePagePdf("Lecture note " + rid);
			}
		}
		return Reply.fail(404, "资源不存在");
	}

	private static Object[] saasPaperOf(Req r, long paperId) {
		long cid = r.pi("course_id", -1);
		if (r.vars.containsKey("cid")) cid = cidVar(r);
		JsonObject u = owner(r, cid);
		JsonObject papers = obj(data(), "saas_papers");
		if (saasCourse(cid) == null || !papers.has("" + paperId)) return new Object[] { Reply.fail(404, "试卷不存在") };
		JsonObject ps = obj(obj(state(u, cid), "papers"), "" + paperId);
		return new Object[] { null, papers.getAsJsonObject("" + paperId), ps, cid };
	}

	private static long paperOfResource(Req r) {
		JsonObject course = saasCourse(r.pi("course_id", -1));
		JsonObject it = course == null ? null : saasItem(course, r.pi("cs_item_id", -1));
		JsonObject res = it == null ? null : it.getAsJsonObject("resource");
		return res != null && num(res, "id", -1) == lng(r.vars.get("rid"), -2) ? num(res, "paper_id", -1) : -1;
	}

	private static JsonObject saasQuestion(JsonObject q, JsonObject ps, boolean report) {
		JsonObject a = obj(ps, "answers").has(str(q, "id", "")) ? obj(ps, "answers").getAsJsonObject(str(q, "id", "")) : null;
		JsonObject o = new JsonObject();
		o.addProperty("id", num(q, "id", 0));
		o.addProperty("type", num(q, "type", 1));
		o.addProperty("total_options", num(q, "total_options", 0));
		o.addProperty(report ? "yanswer" : "correct", str(q, "correct", ""));
		o.addProperty("sorts", 0);
		o.addProperty("favorite", 1);
		JsonObject ans = new JsonObject();
		ans.addProperty("content", str(a, "content", ""));
		boolean graded = num(ps, "submitted", 0) == 1 && a != null;
		ans.addProperty("marking", graded ? sorted(str(a, "content", "")).equals(sorted(str(q, "correct", ""))) ? 1 : 2 : 0);
		o.add("answer", ans);
		return o;
	}

	private static Object saasPaper(Req r) {
		long paperId = paperOfResource(r);
		Object[] p = saasPaperOf(r, paperId);
		if (p[0] != null) return p[0];
		JsonObject paper = (JsonObject) p[1], ps = (JsonObject) p[2];
		if (!ps.has("paper_data_id")) ps.addProperty("paper_data_id", Store.nextId());
		JsonObject o = new JsonObject();
		o.addProperty("paper_data_id", num(ps, "paper_data_id", 0));
		o.addProperty("paper_id", paperId);
		o.addProperty("type", "paper");
		o.addProperty("total_questions", arr(paper, "questions").size());
		o.addProperty("subject_id", str(saasCourse((Long) p[3]), "subject_id", ""));
		o.addProperty("title", str(paper, "title", ""));
		o.addProperty("runtime", num(paper, "runtime", 0));
		JsonArray qs = new JsonArray();
		for (JsonElement q : arr(paper, "questions")) qs.add(saasQuestion(q.getAsJsonObject(), ps, false));
		o.add("paper_data", qs);
		JsonObject res = new JsonObject();
		res.add("paper", o);
		return Reply.ok(res);
	}

	private static Object saasPaperStatus(Req r) {
		long paperId = paperOfResource(r);
		Object[] p = saasPaperOf(r, paperId);
		if (p[0] != null) return p[0];
		JsonObject ps = (JsonObject) p[2];
		JsonObject res = new JsonObject();
		res.addProperty("is_submit", num(ps, "submitted", 0));
		res.addProperty("start_time_status", 0);
		res.addProperty("paper_id", paperId);
		res.addProperty("paper_data_id", num(ps, "paper_data_id", 0));
		return Reply.ok(res);
	}

	/** SaasSavePaperItemReq: answer "questionId-answer" of one question. */
	private static Object saasAnswer(Req r) {
		Object[] p = saasPaperOf(r, lng(r.vars.get("pid"), -1));
		if (p[0] != null) return p[0];
		JsonObject paper = (JsonObject) p[1], ps = (JsonObject) p[2];
		if (num(ps, "submitted", 0) == 1) return Reply.fail(106, "试卷已提交");
		String qid = r.p("question_id", ""), answer = r.p("answer", "");
		boolean known = false;
		for (JsonElement q : arr(paper, "questions")) known |= qid.equals(str(q.getAsJsonObject(), "id", ""));
		if (!known) return Reply.fail(404, "题目不存在");
		JsonObject a = new JsonObject();
		a.addProperty("content", answer.startsWith(qid + "-") ? answer.substring(qid.length() + 1) : answer);
		obj(ps, "answers").add(qid, a);
		return Reply.ok(null);
	}

	/** SaasSubmitPaperReq: grades the saved answers. */
	private static Object saasSubmit(Req r) {
		Object[] p = saasPaperOf(r, lng(r.vars.get("pid"), -1));
		if (p[0] != null) return p[0];
		JsonObject paper = (JsonObject) p[1], ps = (JsonObject) p[2];
		ps.addProperty("submitted", 1);
		ps.addProperty("runtime", r.pi("runtime", 0));
		int right = 0;
		for (JsonElement q : arr(paper, "questions")) {
			if (num(saasQuestion(q.getAsJsonObject(), ps, true).getAsJsonObject("answer"), "marking", 0) == 1) right++;
		}
		ps.addProperty("right", right);
		JsonObject done = obj(state(r.user(), (Long) p[3]), "progress");
		done.addProperty(r.p("cs_item_id", "0"), 1);
		JsonObject res = new JsonObject();
		res.addProperty("question_total", arr(paper, "questions").size());
		res.addProperty("question_right", right);
		return Reply.ok(res);
	}

	private static Object saasReport(Req r) {
		Object[] p = saasPaperOf(r, lng(r.vars.get("pid"), -1));
		if (p[0] != null) return p[0];
		JsonObject paper = (JsonObject) p[1], ps = (JsonObject) p[2];
		if (num(ps, "submitted", 0) != 1) return Reply.fail(106, "试卷尚未提交");
		int total = arr(paper, "questions").size(), right = (int) num(ps, "right", 0);
		JsonObject rep = new JsonObject();
		rep.addProperty("score", total == 0 ? 0 : right * 100 / total);
		rep.addProperty("question_total", total);
		rep.addProperty("question_right", right);
		rep.addProperty("jb", 0);
		rep.addProperty("avgnum", total == 0 ? 0 : right * 100 / total);
		rep.addProperty("pnum", 1);
		JsonArray qs = new JsonArray();
		Map<String, Boolean> weak = new LinkedHashMap<>();
		for (JsonElement q : arr(paper, "questions")) {
			JsonObject qo = saasQuestion(q.getAsJsonObject(), ps, true);
			qs.add(qo);
			String k = str(q.getAsJsonObject(), "knowledge", "");
			weak.put(k, weak.getOrDefault(k, false) || num(qo.getAsJsonObject("answer"), "marking", 0) != 1);
		}
		JsonObject po = new JsonObject();
		po.add("paper_data", qs);
		JsonArray ks = new JsonArray();
		for (Map.Entry<String, Boolean> e : weak.entrySet()) {
			JsonObject k = new JsonObject();
			k.addProperty("title", e.getKey());
			k.addProperty("name", e.getKey());
			k.addProperty("classify", e.getValue() ? 2 : 1);
			ks.add(k);
		}
		JsonObject res = new JsonObject();
		res.add("report", rep);
		res.add("paper", po);
		res.add("knowledges", ks);
		return Reply.ok(res);
	}

	/** SaasResetPaperReq: the paper of the course item may be done again. */
	private static Object saasReset(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid);
		JsonObject course = saasCourse(cid);
		JsonObject it = course == null ? null : saasItem(course, r.pi("cs_item_id", -1));
		if (it == null) return Reply.fail(404, "资源不存在");
		obj(state(u, cid), "papers").remove(str(it.getAsJsonObject("resource"), "paper_id", ""));
		return Reply.ok(null);
	}

	private static Object saasContinue(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid);
		JsonObject st = state(u, cid);
		return Reply.ok(st.has("position") ? st.get("position") : new JsonObject());
	}

	/** SaasSaveItemPositionReq: the item last studied (given again by study/continue). */
	private static Object saasSavePosition(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid);
		JsonObject course = saasCourse(cid);
		JsonObject it = course == null ? null : saasItem(course, r.pi("cs_item_id", -1));
		if (it == null) return Reply.fail(404, "资源不存在");
		JsonObject pos = new JsonObject();
		pos.addProperty("id", num(it, "id", 0));
		pos.addProperty("course_id", cid);
		pos.addProperty("gradation_id", num(it, "gradation_id", 0));
		pos.addProperty("syllabus_id", num(it, "syllabus_id", 0));
		pos.addProperty("cs_item_id", num(it, "item_id", 0));
		pos.addProperty("resource_id", num(it.getAsJsonObject("resource"), "id", 0));
		pos.addProperty("resource_name", r.p("resource_name", str(it, "name", "")));
		pos.addProperty("resource", r.p("resource", str(it.getAsJsonObject("resource"), "discriminator", "")));
		state(u, cid).add("position", pos);
		return Reply.ok(pos);
	}

	/**
	 * SaasGetSewiseReq: the key of an encrypted video (source_id, sealed with the request's token as
	 * CourseOps.sealedKey does), for the course's owner or an audition lesson's video; 2101 when not encrypted.
	 */
	private static Object saasSewise(Req r) throws Exception {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("course_id", -1);
		String source = r.p("source_id", "");
		if (!CourseOps.owns(u, cid) && !saasTrial(cid, -1, source)) return Reply.fail(403, "您尚未购买该课程");
		String keyIv = CourseOps.sealedKey(source, r.p("token", ""));
		return keyIv == null ? Reply.fail(2101, "该视频未加密，无需密钥") : Reply.ok(keyIv);
	}

	/**
	 * Whether the SaaS course CID's lesson whose resource is PART (any lesson when PART < 0) plays video SOURCE and
	 * is an audition lesson (its own audition, else the course's, as saasAggregation gives it).
	 */
	static boolean saasTrial(long cid, long part, String source) {
		JsonObject course = saasCourse(cid);
		if (course == null) return false;
		for (JsonElement e : saasItems(course)) {
			JsonObject k = e.getAsJsonObject(), res = k.getAsJsonObject("resource");
			if ((part < 0 || num(res, "id", 0) == part) && source.equals(str(res.getAsJsonObject("sewise"), "source_id", ""))
					&& audition(course, k) == 1) return true;
		}
		return false;
	}

	/** A SaaS lesson K's audition flag: its own, else its course's. */
	private static long audition(JsonObject course, JsonObject k) {
		return num(k, "audition", num(course, "audition", 0));
	}

	/** UserHasSignReq: false = the course has daily sign-in. */
	private static Object signEnabled(Req r) {
		JsonObject u = owner(r, cidVar(r));
		JsonObject res = Reply.ok(null);
		res.addProperty("result", false);
		return res;
	}

	private static boolean signedToday(JsonObject u, long cid) {
		return LocalDate.now().toString().equals(str(state(u, cid), "signed", ""));
	}

	/** JudgeSignReq: has_sign 1 signed today, 3 not yet. */
	private static Object signToday(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid);
		JsonObject res = new JsonObject();
		res.addProperty("has_sign", signedToday(u, cid) ? 1 : 3);
		return Reply.ok(res);
	}

	private static Object sign(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid);
		if (signedToday(u, cid)) return Reply.fail(106, "今天已签到");
		state(u, cid).addProperty("signed", LocalDate.now().toString());
		return Reply.ok(null);
	}

	/** JudgeConcentrateReq: whether the user follows the WeChat account (nobody does here). */
	private static Object concentrated(Req r) {
		if (r.user() == null) return needLogin();
		JsonObject res = new JsonObject();
		res.addProperty("status", 0);
		return Reply.ok(res);
	}

	/** RequestNewTokenReq: a new access token for the refresh token; an unknown one must log in again. */
	private static Object refreshToken(Req r) {
		String token = Store.refresh(r.p("refreshtoken"));
		if (token == null) return Reply.fail(104, "登录已失效，请重新登录");
		r.setHeader("Accesstoken", token);
		return Reply.ok(token);
	}

	/** GuideInfoReq: the TorvoBex course's guide (is_guide until the guide test is done). */
	private static Object guide(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid);
		JsonObject guides = obj(data(), "guides");
		if (!guides.has("" + cid)) return Reply.fail(404, "课程不存在");
		JsonObject g = guides.getAsJsonObject("" + cid), st = state(u, cid);
		JsonObject res = new JsonObject();
		res.addProperty("is_test", st.has("guide_score"));
		res.addProperty("is_guide", !st.has("guide_score"));
		res.addProperty("score", num(st, "guide_score", 0));
		res.addProperty("exam_time", str(g, "exam_time", ""));
		res.addProperty("is_exam_time", !str(g, "exam_time", "").isEmpty());
		res.addProperty("paper_id", num(g, "paper_id", 0));
		res.addProperty("has_teacher", g.has("teacher"));
		JsonObject t = g.getAsJsonObject("teacher");
		res.addProperty("teacher_id", str(t, "user_id", ""));
		res.add("teacher", t);
		JsonObject student = new JsonObject();
		student.addProperty("student_id", num(u, "id", 0));
		student.addProperty("name", str(u, "name", ""));
		student.addProperty("nickname", str(u, "nickname", ""));
		student.addProperty("phone", str(u, "phone", ""));
		student.addProperty("lastlogintime", now());
		JsonObject info = new JsonObject();
		info.add("student_info", student);
		info.add("season_list", arr(g, "season_list"));
		res.add("course_info", info);
		return Reply.ok(res);
	}

	// ---------- TorvoBex course: guide test, knowledge points, improvement, redo ----------

	private static JsonObject tbCourse(long cid) {
		JsonObject cs = obj(data(), "torvobex");
		if (!cs.has("" + cid)) throw new Denied(Reply.fail(404, "课程不存在"));
		return cs.getAsJsonObject("" + cid);
	}

	/** The student's answers in the TorvoBex course: question id -> {content, right} of the latest answer, tries and rights of all. */
	private static JsonObject tbAnswers(JsonObject u, long cid) {
		return obj(state(u, cid), "tb_answers");
	}

	/** Keeps the GIVEN answers as the student's latest, each counted among the tries (and rights) of its question. */
	private static void tbKeep(JsonObject u, long cid, JsonObject given) {
		JsonObject answers = tbAnswers(u, cid);
		for (Map.Entry<String, JsonElement> e : given.entrySet()) {
			JsonObject before = answers.has(e.getKey()) ? answers.getAsJsonObject(e.getKey()) : null, a = new JsonObject();
			long right = num(e.getValue().getAsJsonObject(), "right", 0);
			a.addProperty("content", str(e.getValue().getAsJsonObject(), "content", ""));
			a.addProperty("right", right);
			a.addProperty("tries", num(before, "tries", 0) + 1);
			a.addProperty("rights", num(before, "rights", 0) + right);
			answers.add(e.getKey(), a);
		}
	}

	/** Grades the answers handed in and keeps them; returns how many were right. */
	private static int tbSubmit(JsonObject u, long cid, JsonObject course, String list) {
		JsonObject given = new JsonObject();
		int right = tbGrade(course, given, list);
		tbKeep(u, cid, given);
		return right;
	}

	/** A question as the TorvoBex requests read it; marking 1 right, 2 wrong, once answered. */
	private static JsonObject tbQuestion(JsonObject course, String qid, JsonObject answers, long cid) {
		JsonObject q = obj(course, "questions").getAsJsonObject(qid);
		JsonObject a = answers != null && answers.has(qid) ? answers.getAsJsonObject(qid) : null;
		JsonObject o = new JsonObject();
		o.addProperty("id", lng(qid, 0));
		o.addProperty("question_id", lng(qid, 0));
		o.addProperty("type", num(q, "type", 1));
		o.addProperty("total_options", num(q, "total_options", 0));
		o.addProperty("correct", str(q, "correct", ""));
		o.addProperty("yanswer", str(q, "correct", ""));
		o.addProperty("knowledge_ids", str(q, "knowledge", ""));
		o.addProperty("course_id", "" + cid);
		o.addProperty("sorts", 0);
		o.addProperty("favorite", 1);
		JsonObject ans = new JsonObject();
		ans.addProperty("content", str(a, "content", ""));
		ans.addProperty("marking", a == null ? 0 : num(a, "right", 0) == 1 ? 1 : 2);
		o.add("answer", ans);
		return o;
	}

	/** Records "qid-answer[-...]" pairs (a multiple choice's answer "A,B": a pair starts at a qid and its dash); returns how many were right. */
	private static int tbGrade(JsonObject course, JsonObject answers, String list) {
		int right = 0;
		JsonObject qs = obj(course, "questions");
		for (String part : list == null ? new String[0] : list.split(",(?=\\s*\\d+-)")) {
			String[] f = part.split("-", -1);
			if (f.length < 2 || !qs.has(f[0].trim())) continue;
			boolean ok = !f[1].trim().isEmpty() && sorted(f[1].trim()).equals(sorted(str(qs.getAsJsonObject(f[0].trim()), "correct", "")));
			JsonObject a = new JsonObject();
			a.addProperty("content", f[1].trim());
			a.addProperty("right", ok ? 1 : 0);
			answers.add(f[0].trim(), a);
			if (ok) right++;
		}
		return right;
	}

	private static JsonObject tbPaper(JsonObject course, JsonArray qids, JsonObject answers, long cid, long paperId, String title) {
		JsonObject o = new JsonObject();
		o.addProperty("paper_id", paperId);
		o.addProperty("paper_data_id", paperId);
		o.addProperty("type", "paper");
		o.addProperty("total_questions", qids.size());
		o.addProperty("subject_id", str(course, "subject_id", ""));
		o.addProperty("project_id", str(course, "project_id", ""));
		o.addProperty("title", title);
		o.addProperty("runtime", 0);
		JsonArray data = new JsonArray();
		for (JsonElement q : qids) data.add(tbQuestion(course, q.getAsString(), answers, cid));
		o.add("paper_data", data);
		return o;
	}

	/** GET: the guide test with the answers saved so far; POST: saves an answer (is_submit 0) or grades it (1). */
	private static Object guidePaper(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid), course = tbCourse(cid), st = state(u, cid);
		JsonObject paper = course.getAsJsonObject("guide_paper"), guide = obj(st, "guide_answers");
		if ("GET".equals(r.method)) {
			return Reply.ok(tbPaper(course, arr(paper, "questions"), guide, cid, num(paper, "paper_id", 0), str(paper, "title", "")));
		}
		if (st.has("guide_score")) return Reply.fail(106, "诊断测试已提交");
		tbGrade(course, guide, r.p("answer"));
		JsonObject res = new JsonObject();
		if ("1".equals(r.p("is_submit"))) {
			int right = 0, total = arr(paper, "questions").size();
			for (JsonElement q : arr(paper, "questions")) {
				if (guide.has(q.getAsString()) && num(guide.getAsJsonObject(q.getAsString()), "right", 0) == 1) right++;
			}
			st.addProperty("guide_score", total == 0 ? 0 : right * 100 / total);
			tbKeep(u, cid, guide);
		}
		res.addProperty("userScore", num(st, "guide_score", 0));
		return Reply.ok(res);
	}

	private static JsonObject tbKnowledge(JsonObject course, String kid) {
		JsonObject ks = obj(course, "knowledges");
		if (!ks.has(kid)) throw new Denied(Reply.fail(404, "知识点不存在"));
		return ks.getAsJsonObject(kid);
	}

	/** The TorvoBex course holding a knowledge point (the request names only the point). */
	private static long tbCourseOf(Req r, String kid) {
		long cid = r.pi("course_id", -1);
		if (cid > 0) return cid;
		for (Map.Entry<String, JsonElement> e : obj(data(), "torvobex").entrySet()) {
			if (obj(e.getValue().getAsJsonObject(), "knowledges").has(kid)) return lng(e.getKey(), -1);
		}
		throw new Denied(Reply.fail(404, "知识点不存在"));
	}

	private static Object knowledgePaper(Req r) {
		String kid = r.vars.get("kid");
		long cid = tbCourseOf(r, kid);
		JsonObject u = owner(r, cid), course = tbCourse(cid);
		JsonObject k = tbKnowledge(course, kid);
		return Reply.ok(tbPaper(course, arr(k, "questions"), null, cid, lng(kid, 0), str(k, "title", "")));
	}

	private static Object knowledgeSubmit(Req r) {
		String kid = r.vars.get("kid");
		long cid = tbCourseOf(r, kid);
		JsonObject u = owner(r, cid), course = tbCourse(cid);
		tbKnowledge(course, kid);
		JsonObject res = new JsonObject();
		res.addProperty("right", tbSubmit(u, cid, course, r.p("question_answer")));
		return Reply.ok(res);
	}

	/** The questions asked for, with the student's answers marked; is_improved once all are right. */
	private static JsonObject tbReport(JsonObject course, JsonObject answers, long cid, String ids) {
		JsonArray data = new JsonArray();
		boolean all = true;
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (!obj(course, "questions").has(id.trim())) continue;
			JsonObject q = tbQuestion(course, id.trim(), answers, cid);
			if (num(q.getAsJsonObject("answer"), "marking", 0) != 1) all = false;
			data.add(q);
		}
		JsonObject res = new JsonObject();
		res.addProperty("is_improved", all && data.size() > 0 ? 1 : 0);
		res.add("paper_data", data);
		return res;
	}

	private static Object knowledgeReport(Req r) {
		String kid = r.vars.get("kid");
		long cid = tbCourseOf(r, kid);
		JsonObject u = owner(r, cid), course = tbCourse(cid);
		tbKnowledge(course, kid);
		return Reply.ok(tbReport(course, tbAnswers(u, cid), cid, r.p("question_ids")));
	}

	/** 1 mastered (all its questions answered right), 2 weak (one wrong), 0 not done. */
	private static int tbStatus(JsonObject course, JsonObject k, JsonObject answers) {
		int done = 0, wrong = 0;
		for (JsonElement q : arr(k, "questions")) {
			if (!answers.has(q.getAsString())) continue;
			done++;
			if (num(answers.getAsJsonObject(q.getAsString()), "right", 0) != 1) wrong++;
		}
		return done == 0 ? 0 : wrong > 0 ? 2 : 1;
	}

	private static Object knowledgeInfo(Req r) {
		String kid = r.p("knowledge_id", "");
		long cid = tbCourseOf(r, kid);
		JsonObject u = owner(r, cid), course = tbCourse(cid), k = tbKnowledge(course, kid), answers = tbAnswers(u, cid);
		int done = 0, right = 0;
		for (JsonElement q : arr(k, "questions")) {
			if (!answers.has(q.getAsString())) continue;
			done++;
			if (num(answers.getAsJsonObject(q.getAsString()), "right", 0) == 1) right++;
		}
		JsonObject info = new JsonObject();
		info.addProperty("knowledgeId", lng(kid, 0));
		info.addProperty("title", str(k, "title", ""));
		info.addProperty("definition", str(k, "definition", ""));
		info.addProperty("status", tbStatus(course, k, answers));
		JsonObject res = new JsonObject();
		res.addProperty("itemnum", done);
		res.addProperty("accuracy", done == 0 ? 0 : (double) right / done);
		res.add("knowledgeInfo", info);
		return Reply.ok(res);
	}

	private static Object knowledgeVideos(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid), course = tbCourse(cid);
		JsonArray list = new JsonArray();
		for (String kid : r.p("knowledge_ids", "").split(",")) {
			JsonObject k = tbKnowledge(course, kid.trim());
			if (!k.has("video")) continue;
			JsonObject v = new JsonObject();
			v.add("video", k.get("video"));
			JsonObject t = new JsonObject();
			t.addProperty("user_id", str(k.getAsJsonObject("video"), "teacher_id", str(course, "teacher_id", "")));
			t.addProperty("picture", "");
			v.add("teacher_info", t);
			list.add(v);
		}
		return Reply.ok(list);
	}

	/** The questions answered wrong and not put right since. */
	private static JsonArray tbWrong(JsonObject answers) {
		JsonArray ids = new JsonArray();
		for (Map.Entry<String, JsonElement> e : answers.entrySet()) {
			if (num(e.getValue().getAsJsonObject(), "right", 0) != 1) ids.add(e.getKey());
		}
		return ids;
	}

	private static Object improvedPaper(Req r) {
		long cid = cidVar(r);
		JsonObject u = owner(r, cid), course = tbCourse(cid);
		JsonArray wrong = tbWrong(tbAnswers(u, cid));
		if (wrong.size() == 0) return Reply.fail(101, "暂无需要提升的题目");
		return Reply.ok(tbPaper(course, wrong, null, cid, cid * 10 + 1, "提升练习"));
	}

	private static Object improvedSubmit(Req r) {
		long cid = cidVar(r);
		JsonObject u = owner(r, cid), course = tbCourse(cid);
		JsonObject res = new JsonObject();
		res.addProperty("right", tbSubmit(u, cid, course, r.p("question_answer")));
		return Reply.ok(res);
	}

	private static Object improvedReport(Req r) {
		long cid = cidVar(r);
		JsonObject u = owner(r, cid), course = tbCourse(cid);
		return Reply.ok(tbReport(course, tbAnswers(u, cid), cid, r.p("question_ids")));
	}

	/** TorvoBexAllQuestionInfoReq: per question its translation, the student's share of right answers (a fraction) and tries, its points. */
	private static Object questionsInfo(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid), course = tbCourse(cid), answers = tbAnswers(u, cid);
		JsonObject res = new JsonObject();
		for (String id : r.p("question_ids", "").split(",")) {
			JsonObject q = obj(course, "questions").has(id.trim()) ? obj(course, "questions").getAsJsonObject(id.trim()) : null;
			if (q == null) continue;
			JsonObject a = answers.has(id.trim()) ? answers.getAsJsonObject(id.trim()) : null;
			JsonObject info = new JsonObject();
			info.addProperty("translate", str(q, "translate", ""));
			info.addProperty("accuracy", a == null ? 0 : (double) num(a, "rights", 0) / num(a, "tries", 1));
			info.addProperty("totalnum", num(a, "tries", 0));
			JsonArray ks = new JsonArray();
			JsonObject k = tbKnowledge(course, str(q, "knowledge", ""));
			JsonObject ko = new JsonObject();
			ko.addProperty("id", num(q, "knowledge", 0));
			ko.addProperty("name", str(k, "title", ""));
			ko.addProperty("status", tbStatus(course, k, answers));
			ks.add(ko);
			info.add("knowledge", ks);
			res.add(id.trim(), info);
		}
		return Reply.ok(res);
	}

	/** POST: collects a question; GET: takes it out of the collection. */
	private static Object collect(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid);
		JsonObject st = state(u, cid);
		if (!st.has("collected")) st.add("collected", new JsonArray());
		JsonArray c = st.getAsJsonArray("collected");
		JsonElement id = new com.google.gson.JsonPrimitive(r.p("question_id", ""));
		c.remove(id);
		if (!"GET".equals(r.method)) c.add(id);
		return Reply.ok(null);
	}

	/** The redo record of a part: the questions answered wrong, with the redo answers given so far. */
	private static Object redoRecord(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid), course = tbCourse(cid), st = state(u, cid);
		JsonObject redo = obj(st, "redo");
		if (!redo.has("questions")) redo.add("questions", tbWrong(tbAnswers(u, cid)));
		JsonArray qs = redo.getAsJsonArray("questions");
		JsonObject paper = tbPaper(course, qs, obj(redo, "answers"), cid, cid * 10 + 2, "错题重做");
		int right = 0;
		for (JsonElement e : paper.getAsJsonArray("paper_data")) {
			JsonObject q = e.getAsJsonObject();
			q.addProperty("cs_item_id", r.p("cs_item_id", "0"));
			q.addProperty("paper_id", "" + (cid * 10 + 2));
			if (num(q.getAsJsonObject("answer"), "marking", 0) == 1) right++;
		}
		paper.addProperty("total", qs.size());
		paper.addProperty("total_right_questions", right);
		return Reply.ok(paper);
	}

	private static Object redoSave(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid), course = tbCourse(cid);
		String qid = r.p("question_id", ""), answer = r.p("answer", "");
		if (!obj(course, "questions").has(qid)) return Reply.fail(404, "题目不存在");
		tbGrade(course, obj(obj(state(u, cid), "redo"), "answers"), qid + "-" + (answer.startsWith(qid + "-") ? answer.substring(qid.length() + 1) : answer));
		return Reply.ok(null);
	}

	/** Ends the redo: the answers given count as the student's answers; the next redo takes the questions still wrong. */
	private static Object redoSubmit(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid);
		JsonObject st = state(u, cid), redo = obj(st, "redo");
		tbKeep(u, cid, obj(redo, "answers"));
		st.add("redo_done", redo);
		st.remove("redo");
		return Reply.ok(null);
	}

	/** The last redo submitted (report and analysis). */
	private static Object redoReport(Req r) {
		long cid = r.pi("course_id", -1);
		JsonObject u = owner(r, cid), course = tbCourse(cid), st = state(u, cid);
		JsonObject done = st.has("redo_done") ? st.getAsJsonObject("redo_done") : new JsonObject();
		JsonObject paper = tbPaper(course, arr(done, "questions"), obj(done, "answers"), cid, cid * 10 + 2, "错题重做");
		int right = 0;
		for (JsonElement e : paper.getAsJsonArray("paper_data")) {
			if (num(e.getAsJsonObject().getAsJsonObject("answer"), "marking", 0) == 1) right++;
		}
		paper.addProperty("total", arr(done, "questions").size());
		paper.addProperty("total_right_question", right);
		return Reply.ok(paper);
	}

	private static Object courseTeacher(Req r) {
		long cid = r.pi("course_id", -1);
		owner(r, cid);
		JsonObject res = new JsonObject();
		res.addProperty("teacher_id", str(tbCourse(cid), "teacher_id", ""));
		return Reply.ok(res);
	}

	private static Object itemResource(Req r) {
		if (r.user() == null) return needLogin();
		String id = r.vars.get("id");
		for (Map.Entry<String, JsonElement> e : obj(data(), "torvobex").entrySet()) {
			JsonObject items = obj(e.getValue().getAsJsonObject(), "items");
			if (items.has(id)) {
				owner(r, lng(e.getKey(), -1));
				JsonObject res = new JsonObject();
				res.addProperty("resource_id", str(items.getAsJsonObject(id), "resource_id", ""));
				return Reply.ok(res);
			}
		}
		return Reply.fail(404, "资源不存在");
	}
}
