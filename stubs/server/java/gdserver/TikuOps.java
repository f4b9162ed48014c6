package gdserver;

import static gdserver.Store.now;
import static gdserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The question bank (data/tiku.json), on the apidea /Tiku endpoint by act: subjects' categories,
 * chapters and chapter handouts (PDF), chapter practice with its records, question texts, papers
 * (past papers, group papers, point papers) with attempts, grading and reports, exercise history,
 * wrong questions, favourites, error reports and the ability assessment.
 * <p>
 * Data: subjects, categories (icid, subject_id), chapters (icid, parent), knowledge, questions
 * (item_id, icid, type 1 single / 2 multiple / 3 judge / 4 fill-in, stem, options, answer, analysis,
 * knowledge ids), papers (paper_id, subject_id, kind 1 past / 2 group / 3 a course's exercise, year, items), ads, suggest.
 * Per user: records (chapter practice answers by item), wrong, favorites (item ids), user_papers
 * (the user's papers, each with its attempts "logs"), error_reports.
 */
public final class TikuOps {

	private static final String[] TYPE_NAMES = { "", "单选题", "多选题", "判断题", "填空题", "综合题", "简答题", "不定项选择题" };
	private static final int PAGE = 10;

	private TikuOps() {
	}

	static void register() {
		tiku("getFirstCate", TikuOps::firstCate);
		tiku("getAnotherCate", TikuOps::chapters);
		tiku("getItemCategoryHandout", TikuOps::handouts);
		Main.path("/tiku/handout/{name}", r -> pdf(r.vars.get("name").replace(".pdf", "")));
		tiku("doItemOneByOne", TikuOps::chapterItems);
		tiku("doItemOneByOneSubmit", TikuOps::chapterSubmit);
		tiku("emptyOnebyOneData", TikuOps::emptyRecord);
		tiku("getItemInfoByUrl", TikuOps::itemText);
		tiku("getItemInfo", TikuOps::itemInfo);
		tiku("favoriteExam", TikuOps::favorite);
		tiku("createPaper", TikuOps::createPaper);
		tiku("exportPaper", TikuOps::exportPaper);
		tiku("repeatExam", TikuOps::repeatExam);
		tiku("submitPaper", TikuOps::submitPaper);
		tiku("testReport", TikuOps::report);
		tiku("testPaper", TikuOps::paperList);
		tiku("getPaperStatus", TikuOps::paperStatus);
		tiku("getHistoryPaperList", TikuOps::historyPapers);
		tiku("exerciesHistoryList", TikuOps::history);
		tiku("myItemList", TikuOps::itemTree);
		tiku("errorOrFavoriteList", TikuOps::itemsUnder);
		tiku("getUserItem", TikuOps::userItems);
		tiku("getOneItemDetails", TikuOps::itemDetails);
		tiku("cancelErrorItem", TikuOps::removeWrong);
		tiku("getLikeItem", TikuOps::similar);
		tiku("abilityAssess", TikuOps::ability);
		tiku("correct", TikuOps::correct);
		Main.route("/Dayi", "getKnowledgeById", TikuOps::knowledge);
	}

	private static void tiku(String act, Main.Handler h) {
		Main.route("/Tiku", act, h);
	}

	// ---------- helpers ----------

	private static int num(JsonObject o, String key, int def) {
		try {
			return Integer.parseInt(str(o, key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static JsonObject ok(Object data) {
		return Reply.of(100, "data", data);
	}

	private static JsonObject needLogin() {
		return Reply.fail(104, "请先登录");
	}

	private static String uid(Req r) {
		JsonObject u = r.user();
		return u == null ? null : str(u, "id", null);
	}

	private static JsonArray list(String key) {
		return Store.list("tiku", key);
	}

	/** A per-user array of data.key (created when missing). */
	private static JsonArray userList(String key, String uid) {
		JsonObject all = Store.obj("tiku", key);
		if (!all.has(uid)) all.add(uid, new JsonArray());
		return all.getAsJsonArray(uid);
	}

	/** A per-user object of data.key (created when missing). */
	private static JsonObject userObj(String key, String uid) {
		JsonObject all = Store.obj("tiku", key);
		if (!all.has(uid)) all.add(uid, new JsonObject());
		return all.getAsJsonObject(uid);
	}

	private static boolean has(JsonArray a, int v) {
		for (JsonElement e : a) {
			if (e.getAsInt() == v) return true;
		}
		return false;
	}

	private static void remove(JsonArray a, int v) {
		for (int i = a.size() - 1; i >= 0; i--) {
			if (a.get(i).getAsInt() == v) a.remove(i);
		}
	}

	/** The subject asked for when the data has it, else none ("": no categories, papers or questions). */
	private static String subject(Req r) {
		String sid = r.p("subject_id", "");
		for (JsonElement e : list("subjects")) {
			if (sid.equals(str(e.getAsJsonObject(), "subject_id", ""))) return sid;
		}
		return "";
	}

	private static String projectOf(String subjectId) {
		for (JsonElement e : list("subjects")) {
			if (subjectId.equals(str(e.getAsJsonObject(), "subject_id", ""))) return str(e.getAsJsonObject(), "project_id", "");
		}
		return "";
	}

	private static JsonObject category(int icid) {
		for (JsonElement e : list("categories")) {
			if (num(e.getAsJsonObject(), "icid", 0) == icid) return e.getAsJsonObject();
		}
		return null;
	}

	private static JsonObject chapter(int icid) {
		for (JsonElement e : list("chapters")) {
			if (num(e.getAsJsonObject(), "icid", 0) == icid) return e.getAsJsonObject();
		}
		return null;
	}

	private static List<JsonObject> chaptersOf(int parent) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list("chapters")) {
			if (num(e.getAsJsonObject(), "parent", 0) == parent) out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static List<JsonObject> categoriesOf(String subjectId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list("categories")) {
			if (subjectId.equals(str(e.getAsJsonObject(), "subject_id", ""))) out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject question(int itemId) {
		for (JsonElement e : list("questions")) {
			if (num(e.getAsJsonObject(), "item_id", 0) == itemId) return e.getAsJsonObject();
		}
		return null;
	}

	/** The category icid a question belongs to (its chapter's parent, or its own icid). */
	private static int categoryOf(JsonObject q) {
		int icid = num(q, "icid", 0);
		JsonObject ch = chapter(icid);
		return ch == null ? icid : num(ch, "parent", 0);
	}

	/** Questions of a category or chapter and of the chapters under it. */
	private static List<JsonObject> questionsUnder(int icid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list("questions")) {
			JsonObject q = e.getAsJsonObject();
			if (num(q, "icid", 0) == icid || categoryOf(q) == icid) out.add(q);
		}
		return out;
	}

	private static List<JsonObject> questionsOfSubject(String subjectId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : categoriesOf(subjectId)) out.addAll(questionsUnder(num(c, "icid", 0)));
		return out;
	}

	private static int partnum(JsonObject q) {
		int type = num(q, "type", 0);
		return type == 3 ? 2 : q.has("options") ? q.getAsJsonArray("options").size() : 0;
	}

	private static JsonArray tags(JsonObject q) {
		JsonArray out = new JsonArray();
		if (!q.has("knowledge")) return out;
		for (JsonElement id : q.getAsJsonArray("knowledge")) {
			for (JsonElement e : list("knowledge")) {
				JsonObject k = e.getAsJsonObject();
				if (num(k, "id", 0) == id.getAsInt()) {
					JsonObject t = new JsonObject();
					t.addProperty("knowledge_id", num(k, "id", 0));
					t.addProperty("title", str(k, "title", ""));
					t.addProperty("definition", str(k, "definition", ""));
					out.add(t);
				}
			}
		}
		return out;
	}

	/** Choice answers compare as sets of letters; a judge as "1"/"0"; a fill-in as text (spaces and case ignored). */
	private static String norm(int type, String answer) {
		String a = answer == null ? "" : answer.trim();
		if (type == 4) return a.replaceAll("\\s+", "").toLowerCase();
		char[] c = a.replaceAll("[,，\\s]", "").toUpperCase().toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	/** Whether a given answer is right; an empty answer is wrong. */
	private static boolean right(JsonObject q, String answer) {
		int type = num(q, "type", 0);
		String a = norm(type, answer);
		return !a.isEmpty() && a.equals(norm(type, str(q, "answer", "")));
	}

	private static boolean favored(String uid, int itemId) {
		return uid != null && has(userList("favorites", uid), itemId);
	}

	private static void markWrong(String uid, int itemId, boolean right) {
		JsonArray wrong = userList("wrong", uid);
		if (!right && !has(wrong, itemId)) wrong.add(itemId);
	}

	private static String date(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	private static String fmt(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
	}

	// ---------- categories, chapters, handouts ----------

	/** Answered chapter-practice records of a user: item_id -> {answer, istrue}. */
	private static JsonObject records(String uid) {
		return uid == null ? new JsonObject() : userObj("records", uid);
	}

	private static int doneUnder(JsonObject records, int icid) {
		int done = 0;
		for (JsonObject q : questionsUnder(icid)) {
			if (records.has(str(q, "item_id", ""))) done++;
		}
		return done;
	}

	/** FirstCatNewTask: the subject's categories with the share of questions the user has done. */
	private static Object firstCate(Req r) {
		JsonObject rec = records(uid(r));
		JsonArray out = new JsonArray();
		for (JsonObject c : categoriesOf(subject(r))) {
			int icid = num(c, "icid", 0);
			int total = questionsUnder(icid).size();
			JsonObject o = new JsonObject();
			o.addProperty("icid", icid);
			o.addProperty("title", str(c, "title", ""));
			o.addProperty("exam_rate", num(c, "exam_rate", 0));
			o.addProperty("num", total);
			o.addProperty("alread_do_rate", total == 0 ? 0 : doneUnder(rec, icid) * 100 / total);
			out.add(o);
		}
		return ok(out);
	}

	/**
	 * ChapterTask: the chapters of a category, with how many of each chapter's questions are done; a
	 * category without chapters answers 101 (the app then practises the whole category).
	 */
	private static Object chapters(Req r) {
		JsonObject rec = records(uid(r));
		int icid = r.pi("icid", 0);
		if (chaptersOf(icid).isEmpty()) return Reply.fail(101, "该章没有分节");
		JsonArray out = new JsonArray();
		for (JsonObject ch : chaptersOf(icid)) {
			int id = num(ch, "icid", 0);
			JsonObject o = new JsonObject();
			o.addProperty("icid", id);
			o.addProperty("id", id);
			o.addProperty("title", str(ch, "title", ""));
			o.addProperty("num", questionsUnder(id).size());
			o.addProperty("already_rate", doneUnder(rec, id));
			o.add("childlist", new JsonArray());
			out.add(o);
		}
		JsonObject reply = ok(out);
		JsonObject counts = new JsonObject();
		counts.addProperty("total_num", questionsUnder(icid).size());
		counts.addProperty("total_complete", doneUnder(rec, icid));
		reply.add("other_data", counts);
		return reply;
	}

	/** ChapterDocTask: the chapters of a category with their handout (none when the chapter has no handout). */
	private static Object handouts(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject ch : chaptersOf(r.pi("icid", 0))) {
			int id = num(ch, "icid", 0);
			JsonObject o = new JsonObject();
			o.addProperty("icid", id);
			o.addProperty("title", str(ch, "title", ""));
			JsonArray hs = new JsonArray();
			if (ch.has("handout")) {
				JsonObject h = new JsonObject();
				h.addProperty("title", str(ch, "handout", ""));
				h.addProperty("url", "http://api.example/tiku/handout/" + id + ".pdf");
				h.addProperty("sizes", pdf(String.valueOf(id)).length);
				hs.add(h);
			}
			o.add("handout", hs);
			out.add(o);
		}
		return ok(out);
	}

	/** A one-page PDF naming the chapter's handout, or null for a chapter without one. */
	private static byte[] pdf(String icid) {
		JsonObject ch;
		try {
			ch = chapter(Integer.parseInt(icid));
		} catch (NumberFormatException e) {
			return null;
		}
		if (ch == null || !ch.has("handout")) return null;
		return onePagePdf("Handout " + icid);
	}

	/** A one-page PDF showing TEXT (ASCII). */
	static byte[] onePagePdf(String text) {
		String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			offsets[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
		sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.US_ASCII);
	}

	// ---------- chapter practice ----------

	/** A question as the lists read it (ListItemOneByOneTask, TagSimilarTask, report and paper items share these keys). */
	private static JsonObject item(JsonObject q, String uid) {
		JsonObject o = new JsonObject();
		int id = num(q, "item_id", 0);
		o.addProperty("item_id", id);
		o.addProperty("ExamID", id);
		o.addProperty("type", num(q, "type", 0));
		o.addProperty("pid", 0);
		o.addProperty("partnum", partnum(q));
		o.addProperty("correct_answer", str(q, "answer", ""));
		o.addProperty("yanswer", str(q, "answer", ""));
		int fav = favored(uid, id) ? 2 : 1;
		o.addProperty("is_favorite", fav);
		o.addProperty("isfavorite", fav);
		o.addProperty("favorite", fav);
		o.addProperty("notenum", 0);
		o.add("knowledge_point_tag", tags(q));
		return o;
	}

	/** ListItemOneByOneTask: the questions of a chapter with the user's earlier answers. */
	private static Object chapterItems(Req r) {
		String uid = uid(r);
		JsonObject rec = records(uid);
		JsonArray out = new JsonArray();
		for (JsonObject q : questionsUnder(r.pi("icid", 0))) {
			JsonObject o = item(q, uid);
			JsonObject done = rec.getAsJsonObject(str(q, "item_id", ""));
			o.addProperty("userAnswer", done == null ? "" : str(done, "answer", ""));
			o.addProperty("istrue", done == null ? "" : str(done, "istrue", ""));
			out.add(o);
		}
		return ok(out);
	}

	/** SubmitPaperTask: grades each submitted answer, keeps it as the item's record and notes wrong ones. */
	private static Object chapterSubmit(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		JsonArray answers = JsonParser.parseString(r.p("do_item_record", "[]")).getAsJsonArray();
		JsonObject rec = records(uid);
		int right = 0, wrong = 0;
		for (JsonElement e : answers) {
			JsonObject a = e.getAsJsonObject();
			JsonObject q = question(num(a, "id", 0));
			if (q == null) continue;
			String answer = str(a, "userAnswer", "");
			boolean ok = right(q, answer);
			JsonObject o = new JsonObject();
			o.addProperty("answer", answer);
			o.addProperty("istrue", ok ? 1 : 2);
			o.addProperty("time", now());
			rec.add(str(q, "item_id", ""), o);
			markWrong(uid, num(q, "item_id", 0), ok);
			if (ok) right++;
			else wrong++;
		}
		JsonObject d = new JsonObject();
		d.addProperty("right_num", right);
		d.addProperty("wrong_num", wrong);
		return ok(d);
	}

	/** EmptyRecordTask: forgets the user's chapter-practice answers under a category or chapter. */
	private static Object emptyRecord(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		JsonObject rec = records(uid);
		for (JsonObject q : questionsUnder(r.pi("icid", 0))) rec.remove(str(q, "item_id", ""));
		return Reply.fail(100, "已清空做题记录");
	}

	// ---------- question texts ----------

	private static String optionsHtml(JsonObject q) {
		StringBuilder sb = new StringBuilder();
		if (!q.has("options")) return "";
		JsonArray opts = q.getAsJsonArray("options");
		for (int i = 0; i < opts.size(); i++) {
			sb.append("<p>").append((char) ('A' + i)).append(". ").append(opts.get(i).getAsString()).append("</p>");
		}
		return sb.toString();
	}

	private static String answerText(JsonObject q) {
		String a = str(q, "answer", "");
		return num(q, "type", 0) == 3 ? ("1".equals(a) ? "正确" : "错误") : a;
	}

	private static String analysisHtml(JsonObject q) {
		return "<p>正确答案：" + answerText(q) + "</p><p>" + str(q, "analysis", "") + "</p>";
	}

	/** The stem (type=title) or analysis page of a question, as HTML text. */
	private static Object itemText(Req r) {
		JsonObject q = question(r.pi("item_id", 0));
		if (q == null) return "";
		return "analysis".equals(r.p("type")) ? analysisHtml(q) : "<p>" + str(q, "stem", "") + "</p>" + optionsHtml(q);
	}

	/** DownloadQuestionInfoTask: stem, options and analysis of a question (Question.Data). */
	private static Object itemInfo(Req r) {
		JsonObject q = question(r.pi("item_id", 0));
		if (q == null) return Reply.fail(101, "试题不存在");
		JsonObject d = new JsonObject();
		d.addProperty("title", "<p>" + str(q, "stem", "") + "</p>");
		d.addProperty("option", optionsHtml(q));
		JsonArray sel = new JsonArray();
		if (q.has("options")) {
			JsonArray opts = q.getAsJsonArray("options");
			for (int i = 0; i < opts.size(); i++) {
				JsonObject s = new JsonObject();
				s.addProperty("item_id", num(q, "item_id", 0));
				s.addProperty("option", String.valueOf((char) ('A' + i)));
				s.addProperty("item_option", opts.get(i).getAsString());
				sel.add(s);
			}
		}
		d.add("select", sel);
		d.addProperty("analysis", analysisHtml(q));
		d.addProperty("partnum", partnum(q));
		d.addProperty("isvideo", 0);
		d.addProperty("translate", "");
		return ok(d);
	}

	/** FavorTask: isdel 2 adds the question to the favourites, 1 removes it. */
	private static Object favorite(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		int id = r.pi("item_id", 0);
		if (question(id) == null) return Reply.fail(101, "试题不存在");
		JsonArray fav = userList("favorites", uid);
		if (r.pi("isdel", 0) == 2) {
			if (!has(fav, id)) fav.add(id);
			return Reply.fail(100, "收藏成功");
		}
		remove(fav, id);
		return Reply.fail(100, "已取消收藏");
	}

	// ---------- papers and attempts ----------

	private static JsonObject paper(int paperId) {
		for (JsonElement e : list("papers")) {
			if (num(e.getAsJsonObject(), "paper_id", 0) == paperId) return e.getAsJsonObject();
		}
		return null;
	}

	/** The user's paper with this pdid, or null. */
	private static JsonObject userPaper(String uid, int pdid) {
		for (JsonElement e : userList("user_papers", uid)) {
			if (num(e.getAsJsonObject(), "pdid", 0) == pdid) return e.getAsJsonObject();
		}
		return null;
	}

	/** The user's latest paper made from a data paper, or null. */
	private static JsonObject instanceOf(String uid, int paperId) {
		JsonObject found = null;
		if (uid == null) return null;
		for (JsonElement e : userList("user_papers", uid)) {
			if (num(e.getAsJsonObject(), "paper_id", 0) == paperId) found = e.getAsJsonObject();
		}
		return found;
	}

	private static JsonObject lastLog(JsonObject up) {
		JsonArray logs = up.getAsJsonArray("logs");
		return logs.get(logs.size() - 1).getAsJsonObject();
	}

	/** The attempt pdlid, or the latest one when pdlid is 0 or unknown. */
	private static JsonObject log(JsonObject up, int pdlid) {
		for (JsonElement e : up.getAsJsonArray("logs")) {
			if (num(e.getAsJsonObject(), "pdlid", 0) == pdlid) return e.getAsJsonObject();
		}
		return lastLog(up);
	}

	private static JsonObject newLog(JsonObject up) {
		JsonObject l = new JsonObject();
		l.addProperty("pdlid", Store.nextId());
		l.addProperty("status", 0);
		l.add("answers", new JsonObject());
		l.addProperty("cost", 0);
		l.addProperty("modify_date", now());
		up.getAsJsonArray("logs").add(l);
		return l;
	}

	private static JsonObject newUserPaper(String uid, int paperId, int etype, String title, String subjectId, int runtime,
			int score, JsonArray items) {
		JsonObject up = new JsonObject();
		up.addProperty("pdid", Store.nextId());
		up.addProperty("paper_id", paperId);
		up.addProperty("etype", etype);
		up.addProperty("title", title);
		up.addProperty("subject_id", subjectId);
		up.addProperty("project_id", projectOf(subjectId));
		up.addProperty("runtime", runtime);
		up.addProperty("score", score);
		up.add("items", items);
		up.add("logs", new JsonArray());
		newLog(up);
		userList("user_papers", uid).add(up);
		return up;
	}

	/** The paper as AbsPaperTask reads it ({paper: {..., paper_data: [{pdata: [...]}]}}), answers of the attempt included when asked. */
	private static JsonObject paperJson(String uid, JsonObject up, JsonObject log, boolean withAnswers) {
		JsonObject p = new JsonObject();
		p.addProperty("pdid", num(up, "pdid", 0));
		p.addProperty("paper_id", num(up, "paper_id", 0));
		p.addProperty("type", str(up, "etype", "0"));
		p.addProperty("itemcount", up.getAsJsonArray("items").size());
		p.addProperty("subject_id", str(up, "subject_id", ""));
		p.addProperty("title", str(up, "title", ""));
		// minutes in the data (and in takes_test); the app counts down from runtime in seconds
		p.addProperty("runtime", num(up, "runtime", 0) * 60);
		Map<Integer, JsonArray> groups = new LinkedHashMap<>();
		JsonObject answers = log.getAsJsonObject("answers");
		for (JsonElement id : up.getAsJsonArray("items")) {
			JsonObject q = question(id.getAsInt());
			if (q == null) continue;
			JsonObject o = item(q, uid);
			String a = withAnswers ? str(answers, id.getAsString(), "") : "";
			o.addProperty("userAnswer", a);
			o.addProperty("istrue", a.isEmpty() ? 0 : right(q, a) ? 1 : 2);
			groups.computeIfAbsent(num(q, "type", 0), k -> new JsonArray()).add(o);
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<Integer, JsonArray> g : groups.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("examtype", TYPE_NAMES[g.getKey()]);
			o.add("pdata", g.getValue());
			data.add(o);
		}
		p.add("paper_data", data);
		JsonObject d = new JsonObject();
		d.add("paper", p);
		return ok(d);
	}

	/**
	 * The questions the user has done: answered in chapter practice, in a handed-in paper (its unanswered
	 * questions are graded wrong, as the ability assessment counts them) or kept among the wrong questions.
	 */
	private static List<Integer> doneIds(String uid) {
		List<Integer> out = new ArrayList<>();
		for (String id : records(uid).keySet()) out.add(Integer.valueOf(id));
		for (JsonElement e : userList("wrong", uid)) out.add(e.getAsInt());
		for (JsonElement e : userList("user_papers", uid)) {
			JsonObject up = e.getAsJsonObject();
			for (JsonElement l : up.getAsJsonArray("logs")) {
				if (num(l.getAsJsonObject(), "status", 0) != 1) continue;
				for (JsonElement id : up.getAsJsonArray("items")) out.add(id.getAsInt());
				break;
			}
		}
		return out;
	}

	/**
	 * CreateMockPaperTask (paper_id: a past or group paper; an unfinished paper of the user is given back to
	 * continue) and CreatePointPaperNewTask (type_flag point: a new paper of num questions from the chosen
	 * categories; type 3 all questions, 1 those the user has not done, 2 those the user got wrong, 0 those
	 * the user has done).
	 */
	private static Object createPaper(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		JsonObject up;
		if ("point".equals(r.p("type_flag"))) {
			String subjectId = subject(r);
			List<JsonObject> pool = new ArrayList<>();
			String icids = r.p("icids", "");
			if (icids.isEmpty()) {
				pool = questionsOfSubject(subjectId);
			} else {
				for (String s : icids.split(",")) {
					try {
						pool.addAll(questionsUnder(Integer.parseInt(s.trim())));
					} catch (NumberFormatException e) {
						// not an icid
					}
				}
			}
			int filter = r.pi("type", 3);
			List<Integer> doneIds = doneIds(uid);
			JsonArray wrong = userList("wrong", uid);
			JsonArray items = new JsonArray();
			int max = Math.max(1, r.pi("num", 15));
			for (JsonObject q : pool) {
				int id = num(q, "item_id", 0);
				boolean done = doneIds.contains(id);
				if (filter == 1 && done || filter == 0 && !done || filter == 2 && !has(wrong, id) || has(items, id)) continue;
				if (items.size() < max) items.add(id);
			}
			if (items.size() == 0) return Reply.fail(101, "没有符合条件的试题");
			String title = r.p("title_test", date(now(), "yyyy-MM-dd"));
			up = newUserPaper(uid, 0, r.pi("etype", 20), title, subjectId, r.pi("takes_test", 30), 100, items);
		} else {
			JsonObject paper = paper(r.pi("paper_id", 0));
			if (paper == null) return Reply.fail(101, "试卷不存在");
			up = instanceOf(uid, num(paper, "paper_id", 0));
			if (up == null || num(lastLog(up), "status", 0) == 1) {
				up = newUserPaper(uid, num(paper, "paper_id", 0), r.pi("etype", 3), str(paper, "title", ""),
						str(paper, "subject_id", ""), num(paper, "runtime", 0), num(paper, "score", 100),
						paper.getAsJsonArray("items").deepCopy());
			}
		}
		return paperJson(uid, up, lastLog(up), false);
	}

	/** ExportPaperTask / NewExportPaperTask: a paper with the answers of the attempt (pdlid 0: the latest). */
	private static Object exportPaper(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		JsonObject up = userPaper(uid, r.pi("pdid", 0));
		if (up == null) return Reply.fail(101, "试卷不存在");
		return paperJson(uid, up, log(up, r.pi("pdlid", 0)), true);
	}

	/** RepeatExamTask: a new, empty attempt of a paper. */
	private static Object repeatExam(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		JsonObject up = userPaper(uid, r.pi("pdid", 0));
		if (up == null) return Reply.fail(101, "试卷不存在");
		JsonObject l = lastLog(up);
		if (num(l, "status", 0) == 1) l = newLog(up);
		else l.add("answers", new JsonObject());
		return paperJson(uid, up, l, false);
	}

	/**
	 * Each question's whole points, in the paper's order: the paper's score shared out, the first (score mod
	 * count) questions a point more, so that they add up to the paper's score (100 over 8: 13, 13, 13, 13, 12...).
	 */
	private static int[] points(JsonObject up) {
		int n = up.getAsJsonArray("items").size();
		int score = num(up, "score", 100);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) out[i] = score / n + (i < score % n ? 1 : 0);
		return out;
	}

	/** Grades an attempt: score (the points of the questions answered right), right count; unanswered questions are wrong. */
	private static void grade(JsonObject up, JsonObject l) {
		JsonArray items = up.getAsJsonArray("items");
		JsonObject answers = l.getAsJsonObject("answers");
		int[] points = points(up);
		int right = 0, score = 0;
		for (int i = 0; i < items.size(); i++) {
			JsonObject q = question(items.get(i).getAsInt());
			if (q != null && right(q, str(answers, items.get(i).getAsString(), ""))) {
				right++;
				score += points[i];
			}
		}
		l.addProperty("right", right);
		l.addProperty("score", score);
	}

	/**
	 * SubmitMockTask: List = [{pdid, ualist "id|answer;...", rt, submit_type}]. submit_type 2 saves the
	 * answers; 1 hands the paper in: it is graded and wrong questions are noted. A paper already handed in
	 * is refused (a new attempt comes from repeatExam).
	 */
	private static Object submitPaper(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		JsonArray list = JsonParser.parseString(r.p("List", "[]")).getAsJsonArray();
		if (list.size() == 0) return Reply.fail(101, "没有提交的答案");
		JsonObject sub = list.get(0).getAsJsonObject();
		JsonObject up = userPaper(uid, num(sub, "pdid", 0));
		if (up == null) return Reply.fail(101, "试卷不存在");
		JsonObject l = lastLog(up);
		if (num(l, "status", 0) == 1) return Reply.fail(101, "试卷已交卷，不能重复提交");
		JsonObject answers = l.getAsJsonObject("answers");
		for (String pair : str(sub, "ualist", "").split(";")) {
			int bar = pair.indexOf('|');
			if (bar <= 0) continue;
			String id = pair.substring(0, bar).trim();
			String a = pair.substring(bar + 1).trim();
			if ("null".equals(a)) a = "";
			if (a.isEmpty()) answers.remove(id);
			else answers.addProperty(id, a);
		}
		l.addProperty("cost", num(sub, "rt", 0));
		l.addProperty("modify_date", now());
		if ("1".equals(str(sub, "submit_type", "1"))) {
			grade(up, l);
			l.addProperty("status", 1);
			l.addProperty("sub_time", now());
			for (JsonElement id : up.getAsJsonArray("items")) {
				JsonObject q = question(id.getAsInt());
				if (q != null) markWrong(uid, id.getAsInt(), right(q, str(answers, id.getAsString(), "")));
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("pdid", num(up, "pdid", 0));
		d.addProperty("pdlid", num(l, "pdlid", 0));
		d.addProperty("score", str(l, "score", "0"));
		return ok(d);
	}

	/** Knowledge points of the wrong questions: the top five by share, and the share of the rest. */
	private static JsonObject wrongKnowledge(List<JsonObject> wrongQuestions) {
		Map<Integer, Integer> counts = new LinkedHashMap<>();
		int total = 0;
		for (JsonObject q : wrongQuestions) {
			for (JsonElement t : tags(q)) {
				counts.merge(num(t.getAsJsonObject(), "knowledge_id", 0), 1, Integer::sum);
				total++;
			}
		}
		List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(counts.entrySet());
		sorted.sort((a, b) -> b.getValue() - a.getValue());
		JsonArray top = new JsonArray();
		int shown = 0;
		for (Map.Entry<Integer, Integer> e : sorted.subList(0, Math.min(5, sorted.size()))) {
			for (JsonElement k : list("knowledge")) {
				JsonObject ko = k.getAsJsonObject();
				if (num(ko, "id", 0) != e.getKey()) continue;
				JsonObject o = new JsonObject();
				o.addProperty("id", e.getKey());
				o.addProperty("knowledge_id", e.getKey());
				o.addProperty("title", str(ko, "title", ""));
				o.addProperty("definition", str(ko, "definition", ""));
				o.addProperty("rate", e.getValue() * 100 / total);
				shown += e.getValue() * 100 / total;
				top.add(o);
			}
		}
		JsonObject w = new JsonObject();
		w.addProperty("other_rate", total == 0 ? 0 : 100 - shown);
		w.add("top5", top);
		return w;
	}

	/** Finished attempts of every user on the same paper (a point paper is only compared with itself). */
	private static List<Double> scoresOf(JsonObject up) {
		List<Double> out = new ArrayList<>();
		int paperId = num(up, "paper_id", 0);
		for (Map.Entry<String, JsonElement> u : Store.obj("tiku", "user_papers").entrySet()) {
			for (JsonElement e : u.getValue().getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				if (paperId != 0 ? num(o, "paper_id", 0) != paperId : num(o, "pdid", 0) != num(up, "pdid", 0)) continue;
				for (JsonElement l : o.getAsJsonArray("logs")) {
					if (num(l.getAsJsonObject(), "status", 0) == 1) out.add(l.getAsJsonObject().get("score").getAsDouble());
				}
			}
		}
		return out;
	}

	/** NewReportTask: the graded attempt (pdlid 0: the latest) by question type, with rank and weak knowledge points. */
	private static Object report(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		JsonObject up = userPaper(uid, r.pi("pdid", 0));
		if (up == null) return Reply.fail(101, "试卷不存在");
		JsonObject l = log(up, r.pi("pdlid", 0));
		grade(up, l);
		double myScore = l.get("score").getAsDouble();
		JsonArray items = up.getAsJsonArray("items");
		JsonObject answers = l.getAsJsonObject("answers");
		int[] points = points(up);

		Map<Integer, JsonObject> groups = new LinkedHashMap<>();
		List<JsonObject> wrongQs = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			JsonElement id = items.get(i);
			JsonObject q = question(id.getAsInt());
			if (q == null) continue;
			int type = num(q, "type", 0);
			String a = str(answers, id.getAsString(), "");
			boolean ok = right(q, a);
			if (!ok) wrongQs.add(q);
			JsonObject g = groups.computeIfAbsent(type, k -> {
				JsonObject o = new JsonObject();
				o.addProperty("examtype", TYPE_NAMES[k]);
				o.addProperty("len", 0);
				o.addProperty("isture", 0);
				o.addProperty("typesocre", 0);
				o.addProperty("usertypesocre", 0);
				o.add("pdata", new JsonArray());
				return o;
			});
			g.addProperty("len", num(g, "len", 0) + 1);
			g.addProperty("typesocre", num(g, "typesocre", 0) + points[i]);
			if (ok) {
				g.addProperty("isture", num(g, "isture", 0) + 1);
				g.addProperty("usertypesocre", num(g, "usertypesocre", 0) + points[i]);
			}
			JsonObject o = item(q, uid);
			o.addProperty("userAnswer", a);
			o.addProperty("answer", str(q, "answer", ""));
			o.addProperty("istrue", ok ? 1 : 2);
			g.getAsJsonArray("pdata").add(o);
		}
		JsonArray data = new JsonArray();
		for (JsonObject g : groups.values()) {
			g.addProperty("typepercentum", num(g, "isture", 0) * 100 / Math.max(1, num(g, "len", 0)));
			data.add(g);
		}

		List<Double> scores = scoresOf(up);
		int lower = 0, higher = 0;
		double sum = 0;
		for (double s : scores) {
			if (s < myScore) lower++;
			if (s > myScore) higher++;
			sum += s;
		}
		JsonObject detail = new JsonObject();
		detail.addProperty("jb", scores.isEmpty() ? 0 : lower * 100 / scores.size());
		detail.addProperty("pnum", higher + 1);
		detail.addProperty("avgnum", fmt(scores.isEmpty() ? myScore : Math.round(sum / scores.size() * 10) / 10.0));

		JsonObject pd = new JsonObject();
		pd.addProperty("score", fmt(myScore));
		pd.addProperty("type", num(up, "etype", 0));
		pd.addProperty("itemcount", items.size());
		pd.addProperty("right_num", num(l, "right", 0));
		pd.addProperty("accuracy", items.size() == 0 ? 0 : num(l, "right", 0) * 100 / items.size());
		pd.addProperty("title", str(up, "title", ""));
		pd.addProperty("cost_times", num(l, "cost", 0));
		pd.add("wrong_knowledge_point", wrongKnowledge(wrongQs));
		pd.add("ads", list("ads"));
		pd.add("paper_data", data);

		JsonObject d = new JsonObject();
		d.add("paperDetail", detail);
		d.add("paperData", pd);
		return ok(d);
	}

	/** PastAndGroupTask: the subject's past papers (type 1) or group papers (type 2) of a year, with the user's state. */
	private static Object paperList(Req r) {
		String uid = uid(r);
		String subjectId = subject(r);
		int kind = r.pi("type", 1);
		String year = r.p("year", "");
		JsonArray out = new JsonArray();
		for (JsonElement e : list("papers")) {
			JsonObject p = e.getAsJsonObject();
			if (!subjectId.equals(str(p, "subject_id", "")) || num(p, "kind", 1) != kind) continue;
			if (!year.isEmpty() && !year.equals(str(p, "year", ""))) continue;
			JsonObject o = new JsonObject();
			o.addProperty("paper_id", num(p, "paper_id", 0));
			o.addProperty("title", str(p, "title", ""));
			o.addProperty("source", str(p, "source", ""));
			o.addProperty("answer_time", num(p, "runtime", 0));
			o.addProperty("score", str(p, "score", "100"));
			o.addProperty("passscore", str(p, "passscore", "60"));
			JsonObject up = instanceOf(uid, num(p, "paper_id", 0));
			List<Double> scores = up == null ? new ArrayList<>() : scoresOf(up);
			double best = 0, sum = 0;
			for (double s : scores) {
				best = Math.max(best, s);
				sum += s;
			}
			o.addProperty("num", scores.size());
			o.addProperty("average", fmt(scores.isEmpty() ? 0 : Math.round(sum / scores.size() * 10) / 10.0));
			o.addProperty("highest_score", (int) Math.round(best));
			if (up == null) {
				o.addProperty("pdid", 0);
				o.addProperty("isexam", 999);
				o.addProperty("student_score", 0);
			} else {
				JsonObject l = lastLog(up);
				o.addProperty("pdid", num(up, "pdid", 0));
				o.addProperty("isexam", num(l, "status", 0));
				o.addProperty("student_score", (int) Math.round(l.has("score") ? l.get("score").getAsDouble() : 0));
			}
			out.add(o);
		}
		return ok(out);
	}

	/** GetPaperStatusTask: the user's state on a paper: 999 not started, 0 started, 1 handed in. */
	private static Object paperStatus(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		if (paper(r.pi("paper_id", 0)) == null) return Reply.fail(101, "试卷不存在");
		JsonObject up = instanceOf(uid, r.pi("paper_id", 0));
		JsonObject d = new JsonObject();
		d.addProperty("pdid", up == null ? 0 : num(up, "pdid", 0));
		d.addProperty("pstatus", up == null ? 999 : num(lastLog(up), "status", 0));
		return ok(d);
	}

	/** The user's papers of the subject, latest first. */
	private static List<JsonObject> papersOf(String uid, String subjectId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : userList("user_papers", uid)) {
			if (subjectId.equals(str(e.getAsJsonObject(), "subject_id", ""))) out.add(e.getAsJsonObject());
		}
		out.sort((a, b) -> Long.compare(lastLog(b).get("modify_date").getAsLong(), lastLog(a).get("modify_date").getAsLong()));
		return out;
	}

	private static <T> List<T> page(List<T> all, int page) {
		int from = (Math.max(1, page) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
	}

	private static JsonObject historyEntry(JsonObject up) {
		JsonObject l = lastLog(up);
		JsonObject o = new JsonObject();
		o.addProperty("pdid", num(up, "pdid", 0));
		o.addProperty("title", str(up, "title", ""));
		o.addProperty("status", num(l, "status", 0));
		o.addProperty("project_id", str(up, "project_id", ""));
		o.addProperty("subject_id", str(up, "subject_id", ""));
		o.addProperty("type", num(up, "etype", 0));
		o.addProperty("sub_time", l.has("sub_time") ? l.get("sub_time").getAsLong() : l.get("modify_date").getAsLong());
		return o;
	}

	/** PaperListHistoryTask: the user's papers of one etype (e.g. 20, point papers). */
	private static Object historyPapers(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject up : papersOf(uid, subject(r))) {
			if (num(up, "etype", 0) == r.pi("etype", 0)) mine.add(up);
		}
		JsonArray out = new JsonArray();
		for (JsonObject up : page(mine, r.pi("page_num", 1))) out.add(historyEntry(up));
		return ok(out);
	}

	/** ExamHistoryTask / MyHistoryTask: the user's papers with each attempt. */
	private static Object history(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		JsonArray out = new JsonArray();
		for (JsonObject up : page(papersOf(uid, subject(r)), r.pi("page_num", 1))) {
			JsonObject o = historyEntry(up);
			JsonArray logs = new JsonArray();
			int n = 0;
			for (JsonElement e : up.getAsJsonArray("logs")) {
				JsonObject l = e.getAsJsonObject();
				JsonObject h = new JsonObject();
				h.addProperty("pdlid", num(l, "pdlid", 0));
				h.addProperty("title", "第" + (++n) + "次作答");
				h.addProperty("modify_date", l.get("modify_date").getAsLong());
				h.addProperty("status", num(l, "status", 0));
				logs.add(h);
			}
			o.add("history_paper_list", logs);
			out.add(o);
		}
		return ok(out);
	}

	// ---------- wrong questions and favourites ----------

	/** type 2: wrong questions, 3 (or r_type favorite): favourites. */
	private static JsonArray marked(String uid, boolean favorites) {
		return userList(favorites ? "favorites" : "wrong", uid);
	}

	private static int countUnder(JsonArray ids, int icid) {
		int n = 0;
		for (JsonObject q : questionsUnder(icid)) {
			if (has(ids, num(q, "item_id", 0))) n++;
		}
		return n;
	}

	private static JsonObject node(JsonObject c, int level, int pid, int count, boolean favorites) {
		JsonObject o = new JsonObject();
		int icid = num(c, "icid", 0);
		o.addProperty("id", icid);
		o.addProperty("icid", icid);
		o.addProperty("title", str(c, "title", ""));
		o.addProperty("level", level);
		o.addProperty("pid", pid);
		o.addProperty("num", questionsUnder(icid).size());
		o.addProperty(favorites ? "fanum" : "wrnum", count);
		return o;
	}

	/** FavorOrWrongTask: the categories and chapters that hold wrong questions (type 2) or favourites (type 3). */
	private static Object itemTree(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		boolean fav = r.pi("type", 2) == 3;
		JsonArray ids = marked(uid, fav);
		JsonArray out = new JsonArray();
		for (JsonObject c : categoriesOf(subject(r))) {
			int icid = num(c, "icid", 0);
			int n = countUnder(ids, icid);
			if (n == 0) continue;
			JsonObject o = node(c, 3, 0, n, fav);
			JsonArray kids = new JsonArray();
			for (JsonObject ch : chaptersOf(icid)) {
				int k = countUnder(ids, num(ch, "icid", 0));
				if (k > 0) kids.add(node(ch, 4, icid, k, fav));
			}
			if (kids.size() > 0) o.add("childlist", kids);
			out.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("list_data", out);
		return ok(d);
	}

	/** FavorOrWrongQuestionListTask: the wrong questions (type 2) or favourites (type 3) under a category or chapter. */
	private static Object itemsUnder(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		JsonArray ids = marked(uid, r.pi("type", 2) == 3);
		JsonArray out = new JsonArray();
		for (JsonObject q : questionsUnder(r.pi("icid", 0))) {
			if (has(ids, num(q, "item_id", 0))) out.add(item(q, uid));
		}
		return ok(out);
	}

	/** FavorOrWrongItemTask: a page of wrong questions or favourites (optionally of one type), with counts by type. */
	private static Object userItems(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		JsonArray ids = marked(uid, "favorite".equals(r.p("r_type")));
		int type = r.pi("type", 0);
		int[] byType = new int[8];
		List<JsonObject> qs = new ArrayList<>();
		for (JsonObject q : questionsOfSubject(subject(r))) {
			if (!has(ids, num(q, "item_id", 0))) continue;
			int t = num(q, "type", 0);
			if (t > 0 && t < byType.length) byType[t]++;
			if (type == 0 || t == type) qs.add(q);
		}
		JsonObject n = new JsonObject();
		String[] keys = { "", "radio", "multi", "judge", "blank", "comprehensive", "shortanswer", "indefinite" };
		for (int i = 1; i < keys.length; i++) n.addProperty(keys[i], byType[i]);
		JsonArray items = new JsonArray();
		for (JsonObject q : page(qs, r.pi("page_num", 1))) {
			JsonObject o = new JsonObject();
			o.addProperty("item_id", num(q, "item_id", 0));
			o.addProperty("title", str(q, "stem", ""));
			o.addProperty("type", num(q, "type", 0));
			items.add(o);
		}
		JsonObject d = new JsonObject();
		if ("true".equals(r.p("is_num"))) d.add("num", n);
		d.add("item", items);
		return ok(d);
	}

	/** ListQuestionByItemId: one question with its answer. */
	private static Object itemDetails(Req r) {
		JsonObject q = question(r.pi("item_id", 0));
		if (q == null) return Reply.fail(101, "试题不存在");
		return ok(item(q, uid(r)));
	}

	/** RemoveErrorQuestionTask: takes a question off the wrong list (3666 is its success). */
	private static Object removeWrong(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		remove(userList("wrong", uid), r.pi("item_id", 0));
		return Reply.fail(3666, "已移除错题");
	}

	/** TagSimilarTask: other questions on the same knowledge point (3666 is its success). */
	private static Object similar(Req r) {
		String uid = uid(r);
		int kid = r.pi("knowledge_id", 0), itemId = r.pi("item_id", 0);
		JsonArray out = new JsonArray();
		for (JsonElement e : list("questions")) {
			JsonObject q = e.getAsJsonObject();
			if (num(q, "item_id", 0) == itemId || !q.has("knowledge") || !has(q.getAsJsonArray("knowledge"), kid)) continue;
			out.add(item(q, uid));
		}
		JsonObject d = new JsonObject();
		d.addProperty("num", out.size());
		d.add("item_info", out);
		JsonObject reply = Reply.fail(3666, "ok");
		reply.add("data", d);
		return reply;
	}

	// ---------- ability, knowledge, error reports ----------

	/**
	 * AbilityAssessTask and AbilityTask (both act abilityAssess): from everything the user has answered in
	 * the subject (chapter practice and handed-in papers): accuracy, predicted score, the trend of the last
	 * papers, weak knowledge points and the suggestions of the accuracy band.
	 */
	private static Object ability(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		String subjectId = subject(r);
		Map<Integer, Boolean> answered = new LinkedHashMap<>();
		JsonObject rec = records(uid);
		for (JsonObject q : questionsOfSubject(subjectId)) {
			JsonObject done = rec.getAsJsonObject(str(q, "item_id", ""));
			if (done != null) answered.put(num(q, "item_id", 0), num(done, "istrue", 2) == 1);
		}
		JsonArray trend = new JsonArray();
		List<JsonObject> mine = papersOf(uid, subjectId);
		for (JsonObject up : mine) {
			for (JsonElement e : up.getAsJsonArray("logs")) {
				JsonObject l = e.getAsJsonObject();
				if (num(l, "status", 0) != 1) continue;
				JsonObject answers = l.getAsJsonObject("answers");
				for (JsonElement id : up.getAsJsonArray("items")) {
					JsonObject q = question(id.getAsInt());
					if (q != null) answered.put(id.getAsInt(), right(q, str(answers, id.getAsString(), "")));
				}
				if (trend.size() < 5) {
					JsonObject t = new JsonObject();
					t.addProperty("pdid", num(up, "pdid", 0));
					t.addProperty("title", str(up, "title", ""));
					t.addProperty("score", fmt(l.get("score").getAsDouble()));
					t.addProperty("itemcount", up.getAsJsonArray("items").size());
					t.addProperty("modifydate", l.get("modify_date").getAsLong());
					trend.add(t);
				}
			}
		}
		int right = 0;
		List<JsonObject> wrongQs = new ArrayList<>();
		for (Map.Entry<Integer, Boolean> e : answered.entrySet()) {
			if (e.getValue()) right++;
			else wrongQs.add(question(e.getKey()));
		}
		int accuracy = answered.isEmpty() ? 0 : right * 100 / answered.size();
		JsonObject band = null;
		for (JsonElement e : list("suggest")) {
			if (accuracy >= num(e.getAsJsonObject(), "min", 0)) {
				band = e.getAsJsonObject();
				break;
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("report_time", date(now(), "yyyy-MM-dd HH:mm"));
		d.addProperty("score", String.valueOf(accuracy));
		d.addProperty("accuracy", accuracy);
		d.addProperty("item_total", String.valueOf(answered.size()));
		d.addProperty("assess_suggest", str(band, "assess", ""));
		d.addProperty("study_suggest", str(band, "study", ""));
		d.addProperty("isrecommend", 0);
		d.add("trend_analysis", trend);
		d.add("wrong_knowledge_point", wrongKnowledge(wrongQs));
		d.add("ads", list("ads"));
		return ok(d);
	}

	/** KnowledgeTask: knowledge points by id (source_id "1,2"): 0 not practised, 1 mastered (60% right or more), 2 weak. */
	private static Object knowledge(Req r) {
		String uid = uid(r);
		JsonObject rec = records(uid);
		JsonArray out = new JsonArray();
		for (String s : r.p("source_id", "").split(",")) {
			int kid;
			try {
				kid = Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				continue;
			}
			for (JsonElement e : list("knowledge")) {
				JsonObject k = e.getAsJsonObject();
				if (num(k, "id", 0) != kid) continue;
				int done = 0, right = 0;
				for (JsonElement qe : list("questions")) {
					JsonObject q = qe.getAsJsonObject();
					JsonObject a = rec.getAsJsonObject(str(q, "item_id", ""));
					if (a == null || !q.has("knowledge") || !has(q.getAsJsonArray("knowledge"), kid)) continue;
					done++;
					if (num(a, "istrue", 2) == 1) right++;
				}
				JsonObject o = new JsonObject();
				o.addProperty("id", kid);
				o.addProperty("title", str(k, "title", ""));
				o.addProperty("status", done == 0 ? 0 : right * 100 / done >= 60 ? 1 : 2);
				out.add(o);
			}
		}
		return ok(out);
	}

	/** SubmitErrorTask: stores a report of an error in a question. */
	private static Object correct(Req r) {
		String uid = uid(r);
		if (uid == null) return needLogin();
		String text = r.p("error_string", "").trim();
		if (text.isEmpty()) return Reply.fail(101, "请填写错误描述");
		JsonObject o = new JsonObject();
		o.addProperty("id", Store.nextId());
		o.addProperty("student_id", uid);
		o.addProperty("question_id", r.pi("question_id", 0));
		o.addProperty("course_id", r.pi("course_id", 0));
		o.addProperty("error_type", r.pi("error_type", 0));
		o.addProperty("error_string", text);
		o.addProperty("time", now());
		list("error_reports").add(o);
		return Reply.fail(100, "提交成功，感谢您的反馈");
	}
}
