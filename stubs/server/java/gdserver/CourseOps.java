package gdserver;

import static gdserver.Store.now;
import static gdserver.Store.num;
import static gdserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Courses, chapters and lessons, my courses, favourites, trial (audition) lessons, study progress,
 * the last course, task courses, QR codes and the video files, from data/course.json.
 * A course is the user's when its order is paid (data/option.json "orders", orderstatus 2: a
 * test's own call pays one, or it is free at ¥0), a study card for it is activated ("cards") or, for a free course, the
 * user enrolled ("enrolments"); an audition gives its trial lessons for a while. A course that is
 * not the user's shows only its trial lessons (listentest 1).
 */
public final class CourseOps {

	private static final long DAY = 24 * 3600;
	private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private CourseOps() {
	}

	private static JsonObject data() {
		return Store.data("course");
	}

	static void register() {
		Main.route("/Course", "CourseList", CourseOps::courseList);
		Main.route("/Course", "getCourseInfo", CourseOps::courseInfo);
		Main.route("/Course", "otherLearningCourse", CourseOps::otherCourses);
		Main.route("/Course", "CourseListOvertime", CourseOps::overtime);
		Main.route("/Course", "setCourseFavorite", CourseOps::setFavorite);
		Main.route("/Course", "assignAuditionCourse", CourseOps::audition);
		Main.route("/Course", "getCourseStartTime", CourseOps::startTime);
		Main.route("/Course", "createStudyRecord", CourseOps::freeEnroll);
		Main.route("/Course", "setTaskRules", CourseOps::taskRules);
		Main.route("/Course", "saveTaskInfo", CourseOps::saveTaskInfo);
		Main.route("/Course", "synchroDownLog", CourseOps::downloadLog);
		Main.route("/CourseLearning", "GetBigPackMyCourseList", CourseOps::myCourses);
		Main.route("/CourseLearning", "CourseFavoriteList", CourseOps::favoriteList);
		Main.route("/CourseLearning", "CourseStudyStatus", CourseOps::studyStatus);
		Main.route("/CourseLearning", "synchroStudentRecord", CourseOps::syncStudy);
		Main.route("/CourseLearning", "getSewiseKey", CourseOps::sewiseKey);
		Main.route("/Task", "directory", CourseOps::taskDirectory);
		Main.route("/Qr", "scanCode", CourseOps::scanCode);
		Main.route("/Ep", "epActive", CourseOps::epActive);
		Main.route("/NsLearningSpace/index", "setKnowPoint", CourseOps::setKnowPoint);
		Main.path("/shield/api/v1/study/last", CourseOps::lastStudy);
		Main.path("/shield/api/v1/study/save", CourseOps::saveLastStudy);
		Main.path("/pub/{file}", CourseOps::file);
		Main.path("/custom/{page}", CourseOps::customPage);
		Main.path("/m/course/{page}", CourseOps::introPage);
		Main.path("/cfa/api/v1/assign/popup", CourseOps::cfaPopup);
		Main.path("/cfa/api/v1/assign/isjoin", CourseOps::cfaJoin);
		Main.path("/cfa/api/v1/assign/ispass", CourseOps::cfaPass);
		// tests only: the school gives a student (by user id) an assignment of data "cfaTasks"
		Main.path("/gdserver/test/cfa-assign/{sid}/{tid}", r -> {
			JsonObject t = Store.obj("course", "cfaTasks").getAsJsonObject(r.vars.get("tid")).deepCopy();
			t.addProperty("id", r.vars.get("tid"));
			userList("cfaAssign", r.vars.get("sid")).add(t);
			return null;
		});
		// tests only: a student (by user id) set the plan of a task course to start now
		Main.path("/gdserver/test/task-plan/{sid}/{cid}", r -> {
			JsonObject t = new JsonObject();
			t.addProperty("start_time", now());
			Store.obj("course", "taskSettings").add(r.vars.get("sid") + ":" + r.vars.get("cid"), t);
			return null;
		});
		// tests only: a student (by user id) was enrolled in a course whose validity ended yesterday
		Main.path("/gdserver/test/expired/{sid}/{cid}", r -> {
			long cid = Long.parseLong(r.vars.get("cid"));
			enrol(r.vars.get("sid"), cid);
			JsonObject p = userEntry("enrolments", r.vars.get("sid"), cid);
			p.addProperty("start", now() - (num(course(cid), "valid_days", 365) + 1) * DAY);
			p.addProperty("end", now() - DAY);
			return null;
		});
	}

	// ---------- data helpers ----------

	private static JsonArray arr(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static JsonObject course(long id) {
		for (JsonElement e : Store.list("course", "courses")) {
			if (num(e.getAsJsonObject(), "courseId", -1) == id) return e.getAsJsonObject();
		}
		return null;
	}

	/** The list data.course[key][studentId], created when missing. */
	private static JsonArray userList(String key, String sid) {
		JsonObject m = Store.obj("course", key);
		if (!m.has(sid) || !m.get(sid).isJsonArray()) m.add(sid, new JsonArray());
		return m.getAsJsonArray(sid);
	}

	private static JsonObject userEntry(String key, String sid, long cid) {
		for (JsonElement e : userList(key, sid)) {
			if (num(e.getAsJsonObject(), "courseId", -1) == cid) return e.getAsJsonObject();
		}
		return null;
	}

	private static String sid(JsonObject u) {
		return u == null ? null : str(u, "id", null);
	}

	/** The user's own (paid, card or free) course: {courseId, start, end} (seconds), even when past its end; or null. */
	private static JsonObject ownership(JsonObject u, long cid) {
		if (u == null) return null;
		String sid = sid(u);
		JsonObject p = userEntry("enrolments", sid, cid);
		if (p != null) return p;
		for (JsonElement e : Store.list("option", "orders")) {
			JsonObject o = e.getAsJsonObject();
			if (sid.equals(str(o, "student_id", "")) && num(o, "type", 0) == 0 && num(o, "goods_id", -1) == cid
					&& num(o, "orderstatus", 0) == 2) {
				long start = num(o, "orderTime", 0);
				return window(cid, start, start + num(course(cid), "valid_days", 365) * DAY);
			}
		}
		for (JsonElement e : Store.list("option", "cards")) {
			JsonObject c = e.getAsJsonObject();
			if (!sid.equals(str(c, "used_by", ""))) continue;
			for (JsonElement a : arr(c, "activated")) {
				if (num(a.getAsJsonObject(), "course_id", -1) == cid) {
					return window(cid, num(c, "used_time", 0), cardEnd(c));
				}
			}
		}
		return null;
	}

	/** A card's end, and its courses': through its last day (invalidtime, a calendar day in this zone), its last second, which reads as that day. */
	static long cardEnd(JsonObject card) {
		return LocalDate.parse(str(card, "invalidtime", "")).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1;
	}

	private static JsonObject window(long cid, long start, long end) {
		JsonObject w = new JsonObject();
		w.addProperty("courseId", cid);
		w.addProperty("start", start);
		w.addProperty("end", end);
		return w;
	}

	/** Whether the course is the user's own and not past its end (for the other parts' operations). */
	static boolean owns(JsonObject u, long cid) {
		return owned(u, cid) != null;
	}

	/** The user's own course record, when not past its end. */
	private static JsonObject owned(JsonObject u, long cid) {
		JsonObject p = ownership(u, cid);
		return p != null && num(p, "end", 0) > now() ? p : null;
	}

	private static JsonObject auditioned(JsonObject u, long cid) {
		if (u == null) return null;
		JsonObject a = userEntry("auditions", sid(u), cid);
		return a != null && num(a, "end", 0) > now() ? a : null;
	}

	private static boolean favorite(JsonObject u, long cid) {
		if (u == null) return false;
		for (JsonElement e : userList("favorites", sid(u))) {
			if (e.getAsLong() == cid) return true;
		}
		return false;
	}

	/** Enrols a student in a free course from now for its valid_days. */
	static void enrol(String studentId, long cid) {
		JsonObject p = userEntry("enrolments", studentId, cid);
		if (p == null) {
			p = new JsonObject();
			p.addProperty("courseId", cid);
			userList("enrolments", studentId).add(p);
		}
		p.addProperty("start", now());
		p.addProperty("end", now() + num(course(cid), "valid_days", 365) * DAY);
	}

	/** Every mission of a course in order, each with its seriesId and chapterId added. */
	private static JsonArray missions(JsonObject c) {
		JsonArray out = new JsonArray();
		for (JsonElement se : arr(c, "series")) {
			for (JsonElement ce : arr(se.getAsJsonObject(), "chapters")) {
				for (JsonElement me : arr(ce.getAsJsonObject(), "missions")) {
					JsonObject m = me.getAsJsonObject().deepCopy();
					m.addProperty("seriesId", num(se.getAsJsonObject(), "seriesId", 0));
					m.addProperty("chapterId", num(ce.getAsJsonObject(), "chapterId", 0));
					out.add(m);
				}
			}
		}
		return out;
	}

	/**
	 * Course CID in the shape of a SaaS course (EpOps' saas_courses), for the course center's outline of its sales page:
	 * one gradation (the course), its series as chapters, their chapters as sections and the lessons as knowledge
	 * points, each with its resource (a video plays its partpath; the resource id is the lesson's, as getSewiseKey's
	 * part_id) and its trial flag as audition. Null when there is no such course.
	 */
	static JsonObject outline(long cid) {
		JsonObject c = course(cid);
		if (c == null) return null;
		JsonArray chapters = new JsonArray();
		for (JsonElement se : arr(c, "series")) {
			JsonObject s = se.getAsJsonObject(), co = new JsonObject();
			co.addProperty("id", num(s, "seriesId", 0));
			co.addProperty("name", str(s, "seriesName", ""));
			JsonArray sections = new JsonArray();
			for (JsonElement ce : arr(s, "chapters")) {
				JsonObject ch = ce.getAsJsonObject(), so = new JsonObject();
				so.addProperty("id", num(ch, "chapterId", 0));
				so.addProperty("name", str(ch, "chapterName", ""));
				JsonArray ks = new JsonArray();
				for (JsonElement me : arr(ch, "missions")) {
					JsonObject m = me.getAsJsonObject(), k = new JsonObject(), res = new JsonObject();
					long mid = num(m, "missionId", 0);
					k.addProperty("id", mid);
					k.addProperty("name", str(m, "missionName", ""));
					k.addProperty("item_id", mid);
					k.addProperty("audition", num(m, "trial", 0) == 1 ? 1 : 0);
					res.addProperty("id", mid);
					res.addProperty("title", str(m, "missionName", ""));
					if (num(m, "missionType", 1) == 1) {
						res.addProperty("discriminator", "video");
						JsonObject sw = new JsonObject();
						sw.addProperty("source_id", str(m, "partpath", ""));
						sw.addProperty("encrypt_type", 0);
						res.add("sewise", sw);
					} else {
						res.addProperty("discriminator", "paper");
						if (m.has("practise")) res.addProperty("paper_id", str(m.getAsJsonObject("practise"), "paperId", ""));
					}
					k.add("resource", res);
					ks.add(k);
				}
				so.add("knowledges", ks);
				sections.add(so);
			}
			co.add("sections", sections);
			chapters.add(co);
		}
		JsonObject g = new JsonObject();
		g.addProperty("id", cid);
		g.addProperty("syllabus_id", cid);
		g.addProperty("name", str(c, "courseName", ""));
		g.addProperty("type", 1);
		g.addProperty("description", str(c, "desc", ""));
		g.add("chapters", chapters);
		JsonArray gs = new JsonArray();
		gs.add(g);
		JsonObject o = new JsonObject();
		o.addProperty("course_name", str(c, "courseName", ""));
		o.addProperty("course_image", str(c, "picUrl", ""));
		o.addProperty("project_id", str(c, "projectId", ""));
		o.addProperty("subject_id", str(c, "subjectId", ""));
		o.addProperty("audition", 0);
		o.add("gradations", gs);
		return o;
	}

	/** The user's study record of a lesson (part), or null. */
	private static JsonObject state(JsonObject u, long partId) {
		if (u == null) return null;
		JsonObject m = Store.obj("course", "studyStates");
		JsonObject s = m.has(sid(u)) ? m.getAsJsonObject(sid(u)) : null;
		return s != null && s.has("" + partId) ? s.getAsJsonObject("" + partId) : null;
	}

	/** Percent of the course's lessons the user has a study record of. */
	private static long progress(JsonObject u, JsonObject c) {
		int total = missions(c).size();
		return total == 0 ? 0 : learnt(u, c) * 100L / total;
	}

	/** How many of the course's lessons the user has a study record of. */
	private static int learnt(JsonObject u, JsonObject c) {
		int done = 0;
		for (JsonElement e : missions(c)) {
			if (state(u, num(e.getAsJsonObject(), "missionId", 0)) != null) done++;
		}
		return done;
	}

	/** Course fields as CourseInfo reads them (catalogue, favourites, recommendations). */
	private static JsonObject courseInfo(JsonObject c, JsonObject u) {
		long cid = num(c, "courseId", 0);
		boolean own = owned(u, cid) != null;
		JsonObject o = new JsonObject();
		o.addProperty("courseId", cid);
		o.addProperty("courseName", str(c, "courseName", ""));
		o.addProperty("picUrl", str(c, "picUrl", ""));
		o.addProperty("img", str(c, "picUrl", ""));
		o.addProperty("teacherName", str(c, "teacherName", ""));
		o.addProperty("studentsNum", num(c, "studentsNum", 0));
		o.addProperty("price", Double.parseDouble(str(c, "price", "0")));
		o.addProperty("appPrice", Double.parseDouble(str(c, "appPrice", "0")));
		o.addProperty("projectId", str(c, "projectId", ""));
		o.addProperty("subjectId", str(c, "subjectId", ""));
		o.addProperty("type_id", num(c, "type_id", 1));
		o.addProperty("istasks", str(c, "istasks", "0"));
		o.addProperty("isissue", str(c, "isissue", "1"));
		o.addProperty("isBig", "0");
		o.addProperty("isApp", "1");
		o.addProperty("isBuy", own ? 1 : 0);
		o.addProperty("isPurchase", own ? "1" : "0");
		o.addProperty("isprobation", num(c, "isprobation", 0));
		o.addProperty("is_favorite", favorite(u, cid) ? 1 : 0);
		o.addProperty("relation_course", cid);
		o.addProperty("video", str(c, "video", ""));
		o.addProperty("content", str(c, "content", ""));
		o.addProperty("desc", str(c, "desc", ""));
		o.add("crowd", arr(c, "crowd"));
		o.add("special_service", arr(c, "special_service"));
		// a customised (employer) course is a web course at its own link
		if (c.has("applink")) {
			o.addProperty("is_customized", num(c, "is_customized", 0));
			o.addProperty("applink", str(c, "applink", ""));
		}
		return o;
	}

	/** Course fields as MyCourse reads them (my courses). */
	private static JsonObject myCourse(JsonObject c, JsonObject u, JsonObject own, JsonObject aud) {
		JsonObject o = courseInfo(c, u);
		o.addProperty("courseImg", str(c, "picUrl", ""));
		o.addProperty("typeId", num(c, "type_id", 1));
		o.addProperty("courseProgres", "" + progress(u, c));
		o.addProperty("courseEndTime", "" + num(own != null ? own : aud, "end", 0));
		o.addProperty("isPurchase", own != null ? 1 : 0);
		o.remove("isprobation");
		// an audition is a trial course: the app marks it and lists only its trial lessons
		if (own == null) o.addProperty("isListen", 1);
		o.addProperty("is_big", 0);
		o.addProperty("isask", own != null && num(u, "permission", 0) == 1 ? 0 : 1);
		o.addProperty("hideProgress", 0);
		return o;
	}

	private static JsonObject needLogin() {
		return Reply.fail(104, "请先登录");
	}

	// ---------- catalogue ----------

	/** AllCourseTask / AllCourseTaskNew: the courses of a project (page/num when given). */
	private static Object courseList(Req r) {
		JsonObject u = r.user();
		String pid = r.p("project_id", "");
		JsonArray list = new JsonArray();
		for (JsonElement e : Store.list("course", "courses")) {
			JsonObject c = e.getAsJsonObject();
			if (pid.isEmpty() || pid.equals(str(c, "projectId", ""))) list.add(courseInfo(c, u));
		}
		int page = r.pi("page", 0), n = r.pi("num", 0);
		if (page > 0 && n > 0) {
			JsonArray part = new JsonArray();
			for (int i = (page - 1) * n; i < list.size() && i < page * n; i++) part.add(list.get(i));
			list = part;
		}
		JsonObject d = new JsonObject();
		d.add("listCourse", list);
		return Reply.of(100, "data", d);
	}

	/** RecommendCourseReq: the other courses of the same project. */
	private static Object otherCourses(Req r) {
		JsonObject c = course(r.pi("course_id", -1));
		if (c == null) return Reply.fail(404, "课程不存在");
		JsonObject u = r.user();
		JsonArray list = new JsonArray();
		for (JsonElement e : Store.list("course", "courses")) {
			JsonObject o = e.getAsJsonObject();
			if (o != c && str(o, "projectId", "").equals(str(c, "projectId", ""))) list.add(courseInfo(o, u));
		}
		JsonObject d = new JsonObject();
		d.add("listCourse", list);
		return Reply.of(100, "data", d);
	}

	/**
	 * getCourseInfo (CourseInfoReq is_learning=0; CourseDetailsReq, TaskCourseDetailsReq is_learning=1):
	 * the course with its series, chapters and lessons; trial lessons carry listentest 1. With
	 * is_learning=1 a course the user does not own is sent as probation (only trial lessons), with
	 * the user's lesson states and the lesson to continue at.
	 */
	private static Object courseInfo(Req r) {
		JsonObject c = course(r.pi("course_id", -1));
		if (c == null) return Reply.fail(404, "课程不存在");
		JsonObject u = r.user();
		long cid = num(c, "courseId", 0);
		boolean learning = "1".equals(r.p("is_learning"));
		JsonObject own = owned(u, cid);
		JsonObject info = learning ? myCourse(c, u, own, auditioned(u, cid)) : courseInfo(c, u);
		if (learning) {
			info.remove("isListen");
			info.addProperty("isprobation", own != null ? 0 : 1);
		}
		JsonArray series = new JsonArray();
		long lastTime = -1, nextId = 0, firstId = 0;
		for (JsonElement se : arr(c, "series")) {
			JsonObject s = se.getAsJsonObject(), so = new JsonObject();
			so.addProperty("seriesId", num(s, "seriesId", 0));
			so.addProperty("seriesName", str(s, "seriesName", ""));
			so.addProperty("isListen", str(s, "isListen", "0"));
			JsonArray chapters = new JsonArray();
			for (JsonElement ce : arr(s, "chapters")) {
				JsonObject ch = ce.getAsJsonObject(), co = new JsonObject();
				co.addProperty("chapterId", num(ch, "chapterId", 0));
				co.addProperty("chapterName", str(ch, "chapterName", ""));
				JsonArray ms = new JsonArray();
				for (JsonElement me : arr(ch, "missions")) {
					JsonObject m = me.getAsJsonObject();
					JsonObject mo = mission(m, u);
					JsonObject st = state(u, num(m, "missionId", 0));
					mo.addProperty("status", st == null ? 0 : num(st, "status", 0));
					// a new student begins at the first lesson open to him
					if (firstId == 0 && (own != null || num(m, "trial", 0) == 1)) firstId = num(m, "missionId", 0);
					if (st != null && num(st, "modifydate", 0) > lastTime) {
						lastTime = num(st, "modifydate", 0);
						nextId = num(m, "missionId", 0);
					}
					ms.add(mo);
				}
				co.add("listMission", ms);
				chapters.add(co);
			}
			so.add("listChapter", chapters);
			series.add(so);
		}
		info.add("listSeries", series);
		JsonObject d = new JsonObject();
		d.add("courseInfo", info);
		if (learning) {
			JsonObject next = new JsonObject();
			next.addProperty("id", nextId != 0 ? nextId : firstId);
			JsonObject status = new JsonObject();
			status.add("next", next);
			d.add("studyStatus", status);
		}
		return Reply.of(100, "data", d);
	}

	/** A lesson as the course requests read it; its knowledge points carry the user's own status (knowPoints). */
	private static JsonObject mission(JsonObject m, JsonObject u) {
		JsonObject mine = u == null ? null : Store.obj("course", "knowPoints").getAsJsonObject(sid(u));
		JsonObject mo = new JsonObject();
		mo.addProperty("missionId", num(m, "missionId", 0));
		mo.addProperty("missionName", str(m, "missionName", ""));
		mo.addProperty("missionType", num(m, "missionType", 1));
		mo.addProperty("partpath", str(m, "partpath", ""));
		mo.addProperty("listentest", num(m, "trial", 0) == 1 ? "1" : "0");
		JsonArray know = new JsonArray(), know2 = new JsonArray();
		for (JsonElement ke : arr(m, "knowledge")) {
			JsonObject k = ke.getAsJsonObject().deepCopy();
			String kid = "" + num(k, "knowledgeId", 0);
			if (mine != null && mine.has(kid)) k.addProperty("knowledgeStatus", mine.get(kid).getAsLong());
			know.add(k);
			JsonObject k2 = new JsonObject();
			k2.addProperty("knowledge_id", num(k, "knowledgeId", 0));
			k2.addProperty("title", str(k, "knowledgeTitle", ""));
			k2.addProperty("status", num(k, "knowledgeStatus", 0));
			know2.add(k2);
		}
		mo.add("listKnowledge", know);
		mo.add("knowledge", know2);
		if (m.has("practise")) mo.add("listPractise", m.get("practise"));
		return mo;
	}

	/**
	 * CheckKnowledgeFragment (knowledge check of a lesson, missionType 4): partId, knowledge
	 * "kid|ID,status|S;..." (S 1 mastered, 0 not). Stores the user's status of each knowledge point
	 * of that lesson (knowPoints), for a lesson the user may study; any other point is refused.
	 */
	private static Object setKnowPoint(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long part = r.pi("partId", -1);
		JsonObject lesson = null;
		long cid = -1;
		for (JsonElement ce : Store.list("course", "courses")) {
			for (JsonElement e : missions(ce.getAsJsonObject())) {
				if (num(e.getAsJsonObject(), "missionId", 0) == part) {
					lesson = e.getAsJsonObject();
					cid = num(ce.getAsJsonObject(), "courseId", -1);
				}
			}
		}
		// missionType 4 is the app's knowledge check lesson (ClassHour.getMission() 3)
		if (lesson == null || num(lesson, "missionType", 0) != 4) return Reply.fail(404, "课次不存在");
		if (!mayStudy(u, cid, part)) return Reply.fail(403, "您尚未购买该课程");
		JsonObject got = new JsonObject();
		for (String item : r.p("knowledge", "").split(";")) {
			if (item.trim().isEmpty()) continue;
			String kid = null, status = null;
			for (String kv : item.split(",")) {
				String[] p = kv.split("\\|", 2);
				if (p.length < 2) continue;
				if (p[0].trim().equals("kid")) kid = p[1].trim();
				if (p[0].trim().equals("status")) status = p[1].trim();
			}
			if (kid == null || !("0".equals(status) || "1".equals(status))) return Reply.fail(400, "知识点格式错误");
			boolean ofLesson = false;
			for (JsonElement ke : arr(lesson, "knowledge")) ofLesson |= kid.equals("" + num(ke.getAsJsonObject(), "knowledgeId", 0));
			if (!ofLesson) return Reply.fail(400, "知识点不属于该课次");
			got.addProperty(kid, Long.parseLong(status));
		}
		JsonObject all = Store.obj("course", "knowPoints");
		if (!all.has(sid(u))) all.add(sid(u), new JsonObject());
		for (String kid : got.keySet()) all.getAsJsonObject(sid(u)).add(kid, got.get(kid));
		return Reply.of(100, null, null);
	}

	/** OutdateCourseReq: the user's bought courses whose time is over. */
	private static Object overtime(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		JsonArray list = new JsonArray();
		for (JsonElement e : Store.list("course", "courses")) {
			JsonObject c = e.getAsJsonObject(), p = ownership(u, num(c, "courseId", -1));
			if (p != null && num(p, "end", 0) <= now()) {
				JsonObject o = courseInfo(c, u);
				o.addProperty("rating", 0);
				list.add(o);
			}
		}
		JsonObject d = new JsonObject();
		d.add("courseList", list);
		return Reply.of(100, "data", d);
	}

	// ---------- favourites ----------

	/** FavoriteCourseReq: type 1 adds the course to the user's favourites, 0 removes it. */
	private static Object setFavorite(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("course_id", -1);
		if (course(cid) == null) return Reply.fail(404, "课程不存在");
		JsonArray favs = userList("favorites", sid(u));
		for (int i = favs.size() - 1; i >= 0; i--) {
			if (favs.get(i).getAsLong() == cid) favs.remove(i);
		}
		if (r.pi("type", 0) == 1) favs.add(cid);
		return Reply.of(100, null, null);
	}

	/** MyFavoriteListReq: the user's favourite courses, latest first. */
	private static Object favoriteList(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		JsonArray list = new JsonArray();
		JsonArray favs = userList("favorites", sid(u));
		for (int i = favs.size() - 1; i >= 0; i--) {
			JsonObject c = course(favs.get(i).getAsLong());
			if (c != null) list.add(courseInfo(c, u));
		}
		if (list.size() == 0) return Reply.fail(2101, "暂无收藏课程");
		return Reply.of(100, "data", list);
	}

	// ---------- my courses ----------

	/** MineCourseReq: the user's bought and free courses, then the auditions not bought. */
	private static Object myCourses(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		JsonArray list = new JsonArray();
		for (JsonElement e : Store.list("course", "courses")) {
			JsonObject c = e.getAsJsonObject(), own = owned(u, num(c, "courseId", -1));
			if (own != null) list.add(myCourse(c, u, own, null));
		}
		for (JsonElement e : userList("auditions", sid(u))) {
			long cid = num(e.getAsJsonObject(), "courseId", -1);
			JsonObject c = course(cid), aud = auditioned(u, cid);
			if (c != null && aud != null && owned(u, cid) == null) list.add(myCourse(c, u, null, aud));
		}
		JsonObject d = new JsonObject();
		d.add("listCourse", list);
		return Reply.of(100, "data", d);
	}

	/** GetAuditionKeReq: gives the user the course's trial lessons for audition_days. */
	private static Object audition(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("course_id", -1);
		JsonObject c = course(cid);
		if (c == null) return Reply.fail(404, "课程不存在");
		JsonObject d = new JsonObject();
		if (owned(u, cid) != null) {
			d.addProperty("message", "您已购买该课程，可在我的课程中学习");
			return Reply.of(100, "data", d);
		}
		if (num(c, "isprobation", 0) != 1) return Reply.fail(403, "该课程暂无试听");
		if (auditioned(u, cid) == null) {
			JsonObject a = userEntry("auditions", sid(u), cid);
			if (a == null) {
				a = new JsonObject();
				a.addProperty("courseId", cid);
				userList("auditions", sid(u)).add(a);
			}
			a.addProperty("start", now());
			a.addProperty("end", now() + num(data(), "audition_days", 7) * DAY);
		}
		d.addProperty("message", "试听课程已添加到我的课程");
		return Reply.of(100, "data", d);
	}

	/** CheckExperienceKeAvailableTimeReq: the study window of the user's course (seconds) and its days. */
	private static Object startTime(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("course_id", -1);
		JsonObject p = owned(u, cid);
		if (p == null) p = auditioned(u, cid);
		if (p == null) return Reply.fail(403, "您尚未拥有该课程");
		JsonObject d = new JsonObject();
		d.addProperty("startTime", "" + num(p, "start", 0));
		d.addProperty("endTime", "" + num(p, "end", 0));
		d.addProperty("time", "" + (num(p, "end", 0) - num(p, "start", 0)) / DAY);
		return Reply.of(100, "data", d);
	}

	/** StateTask (zero-price order): enrols the user in a free course and records its order, paid at ¥0; a paid course needs an order. */
	private static Object freeEnroll(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("course_id", -1);
		JsonObject c = course(cid);
		if (c == null) return Reply.fail(404, "课程不存在");
		if (Double.parseDouble(str(c, "appPrice", "0")) > 0) return Reply.fail(403, "该课程需购买");
		enrol(sid(u), cid);
		OptionOps.paidZeroOrder(r);
		return Reply.of(100, null, null);
	}

	/** NextTaskReq: the user's study status of a course. */
	private static Object studyStatus(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("course_id", -1);
		JsonObject c = course(cid);
		if (c == null) return Reply.fail(404, "课程不存在");
		JsonObject own = owned(u, cid), aud = auditioned(u, cid);
		int total = missions(c).size();
		long learnt = learnt(u, c);
		JsonObject d = new JsonObject();
		d.addProperty("courseEndTime", "" + num(own != null ? own : aud, "end", 0));
		d.addProperty("isprobation", own != null ? 0 : 1);
		d.addProperty("ware_part_num", "" + total);
		d.addProperty("learning_num", "" + learnt);
		JsonObject st = new JsonObject();
		st.addProperty("status", learnt == 0 ? 0 : learnt < total ? 1 : 2);
		d.add("studyStatus", st);
		d.addProperty("completion", "" + progress(u, c));
		d.addProperty("isask", own != null && num(u, "permission", 0) == 1 ? 0 : 1);
		return Reply.of(100, "data", d);
	}

	/**
	 * SyncStudyStateReq: stores the posted lesson states (list: JSON array of course_id, series_id,
	 * ware_id, part_id, status, modifydate) of lessons the user may study; replies 100, or 101 with
	 * the rows that were refused.
	 */
	private static Object syncStudy(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		JsonArray rows = JsonParser.parseString(r.p("list", "[]")).getAsJsonArray();
		JsonObject mine = Store.obj("course", "studyStates");
		if (!mine.has(sid(u))) mine.add(sid(u), new JsonObject());
		JsonObject states = mine.getAsJsonObject(sid(u));
		JsonArray refused = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject();
			long cid = num(row, "course_id", -1), part = num(row, "part_id", -1);
			if (!mayStudy(u, cid, part)) {
				refused.add(row);
				continue;
			}
			JsonObject old = states.has("" + part) ? states.getAsJsonObject("" + part) : null;
			if (old == null || num(old, "modifydate", 0) <= num(row, "modifydate", 0)) states.add("" + part, row);
		}
		return refused.size() == 0 ? Reply.of(100, null, null) : Reply.of(101, "data", refused);
	}

	/** A lesson may be studied when the course is the user's or the lesson is a trial one. */
	private static boolean mayStudy(JsonObject u, long cid, long part) {
		JsonObject c = course(cid);
		if (c == null) return false;
		if (owned(u, cid) != null) return true;
		for (JsonElement e : missions(c)) {
			JsonObject m = e.getAsJsonObject();
			if (num(m, "missionId", 0) == part) return num(m, "trial", 0) == 1;
		}
		return false;
	}

	/** GetLastCourseOrZbReq: the course the user studied last (type 0, courseId 0 when none). */
	private static Object lastStudy(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		JsonObject m = Store.obj("course", "lastStudy");
		JsonObject d = new JsonObject();
		d.addProperty("type", 0);
		d.addProperty("courseId", m.has(sid(u)) ? num(m.getAsJsonObject(sid(u)), "courseId", 0) : 0);
		return Reply.okData(d);
	}

	/** SaveLastCourseReq: remembers the course the user opened. */
	private static Object saveLastStudy(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("courseId", -1);
		if (course(cid) == null) return Reply.fail(404, "课程不存在");
		JsonObject o = new JsonObject();
		o.addProperty("courseId", cid);
		o.addProperty("time", now());
		Store.obj("course", "lastStudy").add(sid(u), o);
		return Reply.okData(new JsonObject());
	}

	// ---------- task courses ----------

	/** TaskRulesReq: the task modes of a task course and, with task_type 1, the exam dates. */
	private static Object taskRules(Req r) {
		JsonObject c = course(r.pi("course_id", -1));
		if (c == null) return Reply.fail(404, "课程不存在");
		JsonObject d = new JsonObject();
		JsonArray exam = new JsonArray();
		JsonObject u = r.user();
		for (JsonElement e : arr(u, "exam_dates")) {
			if (str(e.getAsJsonObject(), "subject_id", "").equals(str(c, "subjectId", ""))) exam.add(Store.day(e.getAsJsonObject().get("exam_date")));
		}
		d.addProperty("task_type", exam.size() > 0 ? 1 : 0);
		d.add("examtime", exam);
		d.add("task_model_list", arr(c, "task_models"));
		return Reply.of(2100, "data", d);
	}

	/**
	 * SaveTaskInfoReq: stores the user's plan (mode, week days) of a task course: one chapter a study day, on the
	 * chosen days of the week (week_chose "2,5": Tuesday and Friday, 1 Monday … 7 Sunday), from the start date on,
	 * or (istasks 1) ending on the last of them before the exam day sent as the date.
	 */
	private static Object saveTaskInfo(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("course_id", -1);
		JsonObject c = course(cid);
		if (c == null) return Reply.fail(404, "课程不存在");
		if (owned(u, cid) == null) return Reply.fail(403, "您尚未购买该课程");
		LocalDate date;
		try {
			// the calendar sends its dates unpadded (2026-3-7), the exam list padded
			date = LocalDate.parse(r.p("date", "").trim(), java.time.format.DateTimeFormatter.ofPattern("y-M-d"));
		} catch (RuntimeException e) {
			return Reply.fail(400, "请选择开始日期");
		}
		String week = r.p("week_chose", "");
		boolean exam = "1".equals(r.p("istasks", "0"));
		java.util.List<LocalDate> days = studyDays(exam ? date.minusDays(1) : date, week, chapters(c), exam);
		LocalDate start = days.get(0), end = days.get(days.size() - 1);
		JsonObject t = new JsonObject();
		t.addProperty("start", start.toString());
		t.addProperty("end", end.toString());
		t.addProperty("start_time", start.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
		t.addProperty("model_id", r.p("model_id", ""));
		t.addProperty("week_chose", week);
		Store.obj("course", "taskSettings").add(sid(u) + ":" + cid, t);
		JsonObject d = new JsonObject();
		d.add("taskinfo", t);
		return Reply.of(2100, "data", d);
	}

	/** The chapters of a task course, at least one: each is a day's task. */
	private static int chapters(JsonObject c) {
		int n = 0;
		for (JsonElement e : arr(c, "series")) n += arr(e.getAsJsonObject(), "chapters").size();
		return Math.max(n, 1);
	}

	/**
	 * N study days on the days of the week in WEEK ("1,4": Monday and Thursday; none named: every day), in order:
	 * the first N from FROM on, or (BACK) the last N up to FROM.
	 */
	private static java.util.List<LocalDate> studyDays(LocalDate from, String week, int n, boolean back) {
		java.util.Set<Integer> on = new java.util.HashSet<>();
		for (String w : week.split(",")) {
			if (w.trim().matches("[1-7]")) on.add(Integer.parseInt(w.trim()));
		}
		java.util.LinkedList<LocalDate> days = new java.util.LinkedList<>();
		for (LocalDate d = from; days.size() < n; d = back ? d.minusDays(1) : d.plusDays(1)) {
			if (!on.isEmpty() && !on.contains(d.getDayOfWeek().getValue())) continue;
			if (back) days.addFirst(d);
			else days.addLast(d);
		}
		return days;
	}

	/** TaskDirectoryReq: the chapters of a task course, one a study day of the user's plan (saveTaskInfo). */
	private static Object taskDirectory(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("course_id", -1);
		JsonObject c = course(cid);
		if (c == null) return Reply.fail(404, "课程不存在");
		JsonObject own = owned(u, cid);
		JsonObject plan = Store.obj("course", "taskSettings").getAsJsonObject(sid(u) + ":" + cid);
		if (own != null && plan == null) return Reply.fail(2110, "请先制定学习计划");
		ZoneId zone = ZoneId.systemDefault();
		LocalDate start = java.time.Instant.ofEpochSecond(plan == null ? now() : num(plan, "start_time", now())).atZone(zone).toLocalDate();
		java.util.List<LocalDate> on = studyDays(start, plan == null ? "" : str(plan, "week_chose", ""), chapters(c), false);
		JsonArray days = new JsonArray();
		int i = 0;
		for (JsonElement se : arr(c, "series")) {
			for (JsonElement ce : arr(se.getAsJsonObject(), "chapters")) {
				JsonObject ch = ce.getAsJsonObject(), co = new JsonObject();
				co.addProperty("chapterId", num(ch, "chapterId", 0));
				co.addProperty("chapterName", str(ch, "chapterName", ""));
				co.addProperty("chapterStartTime", on.get(i++).atStartOfDay(zone).toEpochSecond());
				JsonArray ms = new JsonArray();
				for (JsonElement me : arr(ch, "missions")) {
					JsonObject m = me.getAsJsonObject();
					if (own == null && num(m, "trial", 0) != 1) continue;
					JsonObject mo = mission(m, u);
					JsonObject st = state(u, num(m, "missionId", 0));
					mo.addProperty("status", st == null ? 0 : num(st, "status", 0));
					ms.add(mo);
				}
				co.add("listMission", ms);
				days.add(co);
			}
		}
		JsonObject info = myCourse(c, u, own, auditioned(u, cid)); // the app's course from here on (bought or not)
		info.add("task_list", days);
		JsonObject d = new JsonObject();
		d.add("courseInfo", info);
		return Reply.of(100, "data", d);
	}

	// ---------- video ----------

	/**
	 * GetSewiseKeyReq: the key of an encrypted video (sourceid), for a course the user owns or a trial lesson
	 * (part_id: a trial mission, or the SaaS course's audition lesson playing that video); a video without a
	 * key is not encrypted (2101).
	 */
	private static Object sewiseKey(Req r) throws Exception {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("course_id", -1), part = r.pi("part_id", -1);
		String source = r.p("sourceid", "");
		String keyIv = sealedKey(source, r.p("token", ""));
		boolean may = mayStudy(u, cid, part) || EpOps.saasTrial(cid, part, source);
		if (!may && (r.p("part_id") != null || keyIv != null)) return Reply.fail(403, "请购买后观看");
		if (keyIv == null) return Reply.fail(2101, "该视频未加密，无需密钥");
		JsonObject sw = new JsonObject(), d = new JsonObject();
		sw.addProperty("key_iv", keyIv);
		d.add("sewise", sw);
		return Reply.of(100, "data", d);
	}

	/**
	 * The key of video SOURCE (data "sewiseKeys"), sealed as the app opens it: AES-CBC with the request's TOKEN,
	 * its first half the key and its second half the IV (zero bytes fill the last block), in Base64; null when
	 * the video has no key (not encrypted).
	 */
	static String sealedKey(String source, String token) throws Exception {
		byte[] key = str(Store.obj("course", "sewiseKeys"), source, "").getBytes(StandardCharsets.UTF_8);
		if (key.length == 0) return null;
		byte[] k = token.substring(0, token.length() / 2).getBytes(StandardCharsets.UTF_8);
		byte[] iv = token.substring(token.length() / 2).getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
		return Base64.getEncoder().encodeToString(c.doFinal(Arrays.copyOf(key, (key.length + 15) / 16 * 16)));
	}

	/**
	 * The video files (video CDN /pub/NAME): the file's bytes from data "files"; a Range request
	 * (bytes=FROM-) gets the rest from FROM (206), or none when FROM is past the end (416); a name the data lacks
	 * is answered with HTTP 404, so a download of it fails.
	 */
	private static Object file(Req r) {
		JsonObject files = Store.obj("course", "files");
		String name = r.vars.get("file");
		if (!files.has(name)) {
			r.status = 404;
			return Reply.fail(404, "no such file");
		}
		byte[] all = files.get(name).getAsString().getBytes(StandardCharsets.UTF_8);
		String range = r.header("Range");
		if (range == null || !range.startsWith("bytes=")) return all;
		int from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
		if (from >= all.length) {
			r.setHeader("Content-Range", "bytes */" + all.length);
			return new byte[0];
		}
		r.setHeader("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
		return java.util.Arrays.copyOfRange(all, from, all.length);
	}

	/** A customised (employer) web course's page (data "pages"). */
	private static Object customPage(Req r) {
		JsonObject pages = Store.obj("course", "pages");
		String name = r.vars.get("page");
		if (!pages.has(name)) return Reply.fail(404, "no such page");
		return pages.get(name).getAsString();
	}

	/** A course's introduction page, its content address (m.example/m/course/ID.html): its name and intro. */
	private static Object introPage(Req r) {
		String id = r.vars.get("page").replaceFirst("\\.html$", "");
		JsonObject c = id.matches("\\d+") ? course(Long.parseLong(id)) : null;
		if (c == null) return "<html><body><p>课程不存在</p></body></html>";
		return "<html><head><meta charset=\"utf-8\"><title>" + str(c, "courseName", "") + "</title></head><body><h1>"
				+ str(c, "courseName", "") + "</h1>" + str(c, "intro", "") + "</body></html>";
	}

	/** DownloadRecodeReq: keeps the user's download log (course_list or live_list). */
	private static Object downloadLog(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		JsonObject e = new JsonObject();
		e.addProperty("student_id", sid(u));
		e.addProperty("course_list", r.p("course_list", ""));
		e.addProperty("live_list", r.p("live_list", ""));
		e.addProperty("time", now());
		Store.list("course", "downloadLog").add(e);
		return Reply.of(2100, null, null);
	}

	/** EpActiveReq: an EP course is activated only for its owner. */
	private static Object epActive(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		long cid = r.pi("course_id", -1);
		if (owned(u, cid) == null) return Reply.fail(403, "您尚未购买该课程");
		Store.obj("course", "epActive").addProperty(sid(u) + ":" + cid, now());
		return Reply.of(100, null, null);
	}

	// ---------- QR ----------

	/**
	 * GetQrInfoNewReq: what a scanned code leads to. A lesson of a paid course that is neither a
	 * trial one nor the user's is sent as type 5 (buy) without assignment.
	 */
	private static Object scanCode(Req r) {
		JsonObject codes = Store.obj("course", "qrcodes");
		String code = r.p("qrcode", "");
		if (!codes.has(code)) return Reply.fail(404, "无效的二维码");
		JsonObject q = codes.getAsJsonObject(code);
		JsonObject u = r.user();
		long cid = num(q, "course_id", 0), mid = num(q, "mission_id", 0);
		JsonObject c = course(cid);
		boolean assigned = owned(u, cid) != null;
		long type = num(q, "type", 0);
		if (c != null && !assigned && !mayStudy(u, cid, mid)) type = 5;
		JsonObject d = new JsonObject();
		d.addProperty("type", type);
		d.addProperty("course_id", cid);
		d.addProperty("mission_id", mid);
		d.addProperty("is_assign_course", assigned ? 1 : 0);
		d.addProperty("resource_type", num(q, "resource_type", 0));
		d.addProperty("active_page", str(q, "active_page", ""));
		d.addProperty("guide_page", str(q, "guide_page", ""));
		for (JsonElement e : missions(c)) {
			JsonObject m = e.getAsJsonObject();
			if (num(m, "missionId", 0) != mid) continue;
			if (m.has("practise")) {
				JsonObject p = m.getAsJsonObject("practise"), ex = new JsonObject();
				ex.addProperty("project_id", str(p, "projectId", ""));
				ex.addProperty("subject_id", str(p, "subjectId", ""));
				ex.addProperty("exercise_id", num(p, "paperId", 0));
				d.add("exercise", ex);
			} else {
				JsonObject v = new JsonObject(), cc = new JsonObject();
				cc.addProperty("id", str(m, "partpath", ""));
				v.add("cc", cc);
				// the demo lessons are plain (not encrypted) files: no source id
				JsonObject sw = new JsonObject();
				sw.addProperty("source_id", "");
				sw.addProperty("encrypt_type", -1);
				v.add("sewise", sw);
				v.addProperty("courseware_id", mid);
				v.addProperty("name", str(m, "missionName", ""));
				d.add("video", v);
			}
		}
		return Reply.of(100, "data", d);
	}

	// ---------- CFA assignment ----------

	/** CpaAssginPopupReq (GET, access token): the user's unanswered CFA assignments (data "cfaAssign"), none when there are none. */
	private static Object cfaPopup(Req r) {
		JsonObject u = r.user();
		JsonObject res = new JsonObject();
		JsonArray open = new JsonArray();
		if (u != null) {
			// an assignment asks until it is answered: stage 0 whether the student joins, stage 1 the exam's result
			for (JsonElement e : userList("cfaAssign", sid(u))) {
				JsonObject a = e.getAsJsonObject();
				if (!a.has(num(a, "stage", 0) == 0 ? "is_join" : "bandScore")) open.add(a);
			}
		}
		res.add("joinPopup", open);
		JsonObject order = new JsonObject();
		order.addProperty("freeze", false);
		order.addProperty("overdue", false);
		res.add("orderInfo", order);
		JsonObject o = Reply.ok(res);
		o.addProperty("message", "ok");
		return o;
	}

	/** The user's assignment TASK_ID, or null. */
	private static JsonObject assignment(JsonObject u, String taskId) {
		for (JsonElement e : userList("cfaAssign", sid(u))) {
			if (str(e.getAsJsonObject(), "id", "").equals(taskId)) return e.getAsJsonObject();
		}
		return null;
	}

	/** A course as the assignment replies name it, the student enrolled in it. */
	private static JsonObject openCourse(JsonObject u, String courseId) {
		long cid = Long.parseLong(courseId);
		enrol(sid(u), cid);
		JsonObject o = new JsonObject();
		o.addProperty("course_id", cid);
		o.addProperty("course_name", str(course(cid), "courseName", ""));
		o.addProperty("course_type", "normal");
		return o;
	}

	/** CpaAssignJoinReq (JSON, access token): the student joins the exam (is_join 1) or not; joining opens open_course_id (0: none). */
	private static Object cfaJoin(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		JsonObject a = assignment(u, r.p("task_id", ""));
		if (a == null || num(a, "stage", 0) != 0) return Reply.fail(404, "任务不存在");
		if (a.has("is_join")) return Reply.fail(400, "已提交");
		a.addProperty("is_join", r.p("is_join", "0"));
		JsonObject res = new JsonObject();
		res.addProperty("msg", "ok");
		String open = r.p("open_course_id", "0");
		if ("1".equals(r.p("is_join")) && !"0".equals(open) && open.matches("\\d+") && course(Long.parseLong(open)) != null) {
			a.addProperty("open_course_id", open);
			res.add("open_course", openCourse(u, open));
		}
		return Reply.ok(res);
	}

	/**
	 * CpaAssignPassReq (JSON, access token): the exam's result. A band score (1-10) is a fail: the repeat course opens
	 * again (oldcourse); none (0) is a pass: the upgrade course opens (newcourse).
	 */
	private static Object cfaPass(Req r) {
		JsonObject u = r.user();
		if (u == null) return needLogin();
		JsonObject a = assignment(u, r.p("task_id", ""));
		if (a == null || num(a, "stage", 0) != 1) return Reply.fail(404, "任务不存在");
		if (a.has("bandScore")) return Reply.fail(400, "已提交");
		int band = r.pi("bandScore", 0);
		a.addProperty("bandScore", band);
		a.addProperty("subscore", r.p("subscore", ""));
		JsonObject data = new JsonObject();
		JsonElement next = a.get(band == 0 ? "upgrade" : "repeat");
		if (next != null && next.isJsonObject()) data.add(band == 0 ? "newcourse" : "oldcourse", openCourse(u, str(next.getAsJsonObject(), "course_id", "0")));
		JsonObject res = new JsonObject();
		res.addProperty("msg", "ok");
		res.add("data", data);
		return Reply.ok(res);
	}
}
