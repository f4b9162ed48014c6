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

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * Content and community (part P8), from data/content.json: articles with their comments, replies,
 * likes and favourites; the home and discover feeds (banners, entries, exam dates, teachers, lives,
 * courses, topics); points earned, the points history and total, medals, the daily sign-in and its
 * red envelopes; notices and the comment/like messages with their unread counts. Points go to the
 * event log of start.json through StartOps.addEvent; the rules are start.json "integralRules". The
 * live lists also show live.json's lives (LiveOps serves their details).
 */
public final class ContentOps {

	private static final ZoneId ZONE = ZoneId.systemDefault();
	private static final DateTimeFormatter MD_HM = DateTimeFormatter.ofPattern("MM-dd HH:mm");
	private static final DateTimeFormatter YMD_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** Event id of the daily sign-in. */
	private static final int SIGN_IN = 22;
	/** Event id recorded for the coins of an opened red envelope (no points rule of its own). */
	private static final int ENVELOPE = 0;
	/** Replies per page that the message links point into. */
	private static final int REPLY_PAGE = 20;
	/** The server's start, to the minute (lives with start_offset_minutes count from it). */
	private static long anchor;

	private ContentOps() {
	}

	static void register() {
		anchor = System.currentTimeMillis() / 1000 / 60 * 60;
		// articles
		Main.path("/uranus/gaodunapp/article/detail", ContentOps::articleDetail);
		Main.path("/m/article/{page}", ContentOps::articlePage);
		Main.path("/uranus/gaodunapp/comment/getallbyaid", ContentOps::comments);
		Main.path("/uranus/gaodunapp/post/getallbycid", ContentOps::replies);
		Main.path("/uranus/gaodunapp/article/operateliked", ContentOps::likeArticle);
		Main.path("/uranus/gaodunapp/post/operateliked", ContentOps::likePost);
		Main.path("/uranus/gaodunapp/article/operatefavorite", ContentOps::favorite);
		Main.path("/uranus/gaodunapp/article/favoritelist", ContentOps::favorites);
		Main.path("/uranus/gaodunapp/comment/add", r -> addPost(r, false));
		Main.path("/uranus/gaodunapp/post/add", r -> addPost(r, true));
		// home and discover
		Main.path("/skr/api/v1/infoflow/getitems", ContentOps::feed);
		Main.path("/skr/api/v2/advertises/find", r -> Reply.ok(banners(r.p("projectid", "1"))));
		Main.path("/skr/api/v2/activities", r -> Reply.ok(activities(r.p("projectid", "1"))));
		Main.path("/skr/api/v1/appconfig", ContentOps::appConfig);
		Main.path("/skr/api/v1/integration/adverandactandexam", ContentOps::findHeader);
		Main.path("/skr/api/v1/teacher/find", ContentOps::teachers);
		Main.path("/uranus/gaodunapp/zhibo/getrecommentlis", ContentOps::recommendLives);
		Main.act("liveHomeTwo", r -> Reply.of(100, "data", liveHome()));
		Main.route("/skr/api/v1/infoflow/getlivehometwo", "liveHomeTwo", r -> Reply.ok(liveHome()));
		Main.path("/skr/api/v1/infoflow/gettopitems", r -> {
			JsonObject res = new JsonObject();
			res.add("top", tops());
			return Reply.ok(res);
		});
		Main.path("/skr/api/v1/infoflow/gettopitemsandlivehometwo", r -> {
			JsonObject res = new JsonObject();
			res.add("top", tops());
			res.add("live", liveHome());
			return Reply.ok(res);
		});
		Main.act("getAllHFList", ContentOps::replays);
		Main.path("/uranus/gaodunapp/zhibo/getallspecialtopics", ContentOps::specials);
		Main.path("/uranus/gaodunapp/zhibo/getonespecialtopics", ContentOps::special);
		// points, medals, sign-in
		Main.path("/integral/api/v1/integrals/allinone", ContentOps::earn);
		Main.path("/integral/api/v1/integralstotal/getbystudentid", ContentOps::total);
		Main.path("/integral/api/v1/integralslog/get", ContentOps::history);
		Main.path("/integral/api/v1/consume/shopurl", ContentOps::shop);
		Main.path("/integral/api/v1/medal/totals", ContentOps::medals);
		Main.path("/integral/api/v1/medal/state/predict", ContentOps::predictMedals);
		Main.path("/tools/api/v1/signin", ContentOps::signImage);
		Main.route("/CourseLearning", "todaydoReward", ContentOps::signIn);
		Main.route("/CourseLearning", "getSignMonthDays", ContentOps::signDays);
		Main.route("/CourseLearning", "openTodaydoReward", ContentOps::openEnvelope);
		// messages
		Main.route("/Notice", "noticeTypeList", ContentOps::noticeTypes);
		Main.route("/Notice", "noticList", ContentOps::notices);
		Main.route("/Notice", "setReading", ContentOps::readNotice);
		Main.path("/uranus/gaodunapp/message/unreadcount", ContentOps::unread);
		Main.path("/uranus/gaodunapp/message/comment", r -> messages(r, "comment"));
		Main.path("/uranus/gaodunapp/message/liked", r -> messages(r, "liked"));
	}

	// ------------------------------------------------------------------ helpers

	private static JsonObject data() {
		return Store.data("content");
	}

	private static String id(JsonObject user) {
		return str(user, "id", "");
	}

	private static LocalDate today() {
		return LocalDate.now();
	}

	private static String format(long seconds, DateTimeFormatter f) {
		return Instant.ofEpochSecond(seconds).atZone(ZONE).format(f);
	}

	/** Items of list whose key equals value. */
	private static List<JsonObject> where(JsonArray list, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key, "").equals(value)) out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject first(JsonArray list, String key, String value) {
		List<JsonObject> l = where(list, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Drops the scheme, as the app prefixes "https:" to some image addresses itself. */
	private static String noScheme(String url) {
		return url.replaceFirst("^https?:", "");
	}

	// ------------------------------------------------------------------ articles

	private static JsonObject article(String id) {
		return first(Store.list("content", "articles"), "article_id", id);
	}

	private static String articleUrl(JsonObject a) {
		return "http://m.example/m/article/" + str(a, "article_id", "") + ".html";
	}

	private static boolean has(JsonArray list, String k1, String v1, String k2, String v2) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, k1, "").equals(v1) && str(o, k2, "").equals(v2)) return true;
		}
		return false;
	}

	private static void remove(JsonArray list, String k1, String v1, String k2, String v2) {
		for (int i = list.size() - 1; i >= 0; i--) {
			JsonObject o = list.get(i).getAsJsonObject();
			if (str(o, k1, "").equals(v1) && str(o, k2, "").equals(v2)) list.remove(i);
		}
	}

	private static int count(JsonArray list, String key, String value) {
		return where(list, key, value).size();
	}

	/** Top-level comments of an article, newest first. */
	private static List<JsonObject> commentsOf(String articleId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : where(Store.list("content", "posts"), "article_id", articleId)) {
			if (num(p, "parent_id", 0) == 0) out.add(p);
		}
		out.sort(Comparator.comparingLong((JsonObject p) -> num(p, "time", 0)).reversed());
		return out;
	}

	/** Replies to a comment, oldest first. */
	private static List<JsonObject> repliesOf(String pid) {
		List<JsonObject> out = where(Store.list("content", "posts"), "parent_id", pid);
		out.sort(Comparator.comparingLong((JsonObject p) -> num(p, "time", 0)));
		return out;
	}

	private static JsonObject post(String pid) {
		return first(Store.list("content", "posts"), "pid", pid);
	}

	/** Fields the article lists and the detail share: counts of likes, comments and clicks. */
	private static JsonObject articleJson(JsonObject a) {
		String id = str(a, "article_id", "");
		JsonObject o = new JsonObject();
		o.addProperty("article_id", num(a, "article_id", 0));
		o.addProperty("dede_aid", num(a, "dede_aid", 0));
		o.addProperty("title", str(a, "title", ""));
		o.addProperty("description", str(a, "description", ""));
		o.addProperty("column_name", str(a, "column_name", ""));
		o.addProperty("litpic", str(a, "litpic", ""));
		o.addProperty("arcurl", articleUrl(a));
		o.addProperty("share_url", articleUrl(a));
		o.addProperty("time", str(a, "time", ""));
		o.addProperty("atype", num(a, "atype", 1));
		o.addProperty("atype_time", num(a, "atype_time", 0));
		o.addProperty("click_num", num(a, "click_num", 0));
		o.addProperty("like_num", count(Store.list("content", "articleLikes"), "article_id", id));
		o.addProperty("comment_num", commentsOf(id).size());
		return o;
	}

	/** DetailsArticleRequest: one article (its click count goes up), with the user's like and favourite. */
	private static Object articleDetail(Req r) {
		JsonObject a = article(r.p("article_id", ""));
		if (a == null) return Reply.fail(404, "文章不存在");
		a.addProperty("click_num", num(a, "click_num", 0) + 1);
		JsonObject u = r.user();
		String sid = u == null ? "" : id(u);
		JsonObject o = articleJson(a);
		o.addProperty("is_liked", has(Store.list("content", "articleLikes"), "article_id", str(a, "article_id", ""), "student_id", sid) ? 1 : 0);
		o.addProperty("is_favorite", has(Store.list("content", "favorites"), "article_id", str(a, "article_id", ""), "student_id", sid) ? 1 : 0);
		return Reply.ok(o);
	}

	/** The article page the detail screen's web view opens (arcurl). */
	private static Object articlePage(Req r) {
		JsonObject a = article(r.vars.get("page").replaceFirst("\\.html$", ""));
		if (a == null) return "<html><body><p>文章不存在</p></body></html>";
		return "<html><head><meta charset=\"utf-8\"><title>" + str(a, "title", "") + "</title></head><body><h1>"
				+ str(a, "title", "") + "</h1><p>" + str(a, "column_name", "") + " " + str(a, "time", "") + "</p>"
				+ str(a, "body", "") + "</body></html>";
	}

	private static JsonObject likedPosts(String sid) {
		JsonObject set = new JsonObject();
		for (JsonObject l : where(Store.list("content", "postLikes"), "student_id", sid)) set.addProperty(str(l, "pid", ""), true);
		return set;
	}

	/** DetailsArticleDiscussListRequest: a page of an article's comments, each with its first two replies. */
	private static Object comments(Req r) {
		String aid = r.p("article_id", "");
		JsonObject u = r.user();
		JsonObject liked = likedPosts(u == null ? "" : id(u));
		List<JsonObject> all = commentsOf(aid);
		JsonArray list = new JsonArray();
		for (JsonObject p : page(all, r.pi("page", 1), 1, r.pi("num", 20))) {
			String pid = str(p, "pid", "");
			List<JsonObject> replies = repliesOf(pid);
			JsonObject o = new JsonObject();
			o.addProperty("Pid", num(p, "pid", 0));
			o.addProperty("Nickname", str(p, "nickname", ""));
			o.addProperty("Avatar", noScheme(str(p, "avatar", "")));
			o.addProperty("Student_id", num(p, "student_id", 0));
			o.addProperty("Content", str(p, "content", ""));
			o.addProperty("Time", format(num(p, "time", 0), MD_HM));
			o.addProperty("Liked_num", count(Store.list("content", "postLikes"), "pid", pid));
			o.addProperty("IsLiked", liked.has(pid) ? 1 : 0);
			o.addProperty("Reply_num", replies.size());
			JsonArray replyData = new JsonArray();
			for (JsonObject rp : replies.subList(0, Math.min(2, replies.size()))) {
				JsonObject d = new JsonObject();
				d.addProperty("nickname", str(rp, "nickname", ""));
				d.addProperty("content", str(rp, "content", ""));
				replyData.add(d);
			}
			o.add("ReplyData", replyData);
			list.add(o);
		}
		JsonObject res = new JsonObject();
		res.addProperty("totalCount", String.valueOf(all.size()));
		res.add("list", list);
		return Reply.ok(res);
	}

	/** The comment followed by its replies, the order the reply list pages through. */
	private static List<JsonObject> thread(String pid) {
		List<JsonObject> seq = new ArrayList<>();
		JsonObject parent = post(pid);
		if (parent != null) seq.add(parent);
		seq.addAll(repliesOf(pid));
		return seq;
	}

	/** DetailsArticleReplyListRequest: a page of a comment's thread, the comment itself first (IsFirst 1). */
	private static Object replies(Req r) {
		String pid = r.p("pid", "");
		JsonObject u = r.user();
		JsonObject liked = likedPosts(u == null ? "" : id(u));
		List<JsonObject> seq = thread(pid);
		JsonArray list = new JsonArray();
		for (JsonObject p : page(seq, r.pi("page", 1), 1, r.pi("num", REPLY_PAGE))) {
			String id = str(p, "pid", "");
			JsonObject o = new JsonObject();
			o.addProperty("Pid", num(p, "pid", 0));
			o.addProperty("Aid", num(p, "article_id", 0));
			o.addProperty("ParentId", num(p, "parent_id", 0));
			o.addProperty("IsFirst", num(p, "parent_id", 0) == 0 ? 1 : 0);
			o.addProperty("Nickname", str(p, "nickname", ""));
			o.addProperty("Avatar", str(p, "avatar", ""));
			o.addProperty("Student_id", num(p, "student_id", 0));
			o.addProperty("Content", str(p, "content", ""));
			o.addProperty("Time", format(num(p, "time", 0), MD_HM));
			o.addProperty("Liked_num", count(Store.list("content", "postLikes"), "pid", id));
			o.addProperty("IsLiked", liked.has(id) ? 1 : 0);
			list.add(o);
		}
		JsonObject res = new JsonObject();
		res.addProperty("totalCount", String.valueOf(Math.max(0, seq.size() - 1)));
		res.add("list", list);
		return Reply.ok(res);
	}

	/** Adds (operation 1) or drops the user's like {key: value, student_id} in likes; whether a like was added. */
	private static boolean like(Req r, JsonArray likes, String key, String value, JsonObject u) {
		if (!"1".equals(r.p("operation", "1"))) {
			remove(likes, key, value, "student_id", id(u));
			return false;
		}
		if (has(likes, key, value, "student_id", id(u))) return false;
		JsonObject l = new JsonObject();
		l.addProperty(key, Long.parseLong(value));
		l.addProperty("student_id", id(u));
		likes.add(l);
		return true;
	}

	/** DetailsArticleFabulouRequest: likes (operation 1) or unlikes an article. */
	private static Object likeArticle(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		String aid = r.p("article_id", "");
		if (article(aid) == null) return Reply.fail(404, "文章不存在");
		JsonArray likes = Store.list("content", "articleLikes");
		like(r, likes, "article_id", aid, u);
		return Reply.ok(count(likes, "article_id", aid));
	}

	/** DetailsFabulouRequest: likes (operation 1) or unlikes a comment or reply; a new like tells its author. */
	private static Object likePost(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		String pid = r.p("pid", "");
		JsonObject p = post(pid);
		if (p == null) return Reply.fail(404, "评论不存在");
		JsonArray likes = Store.list("content", "postLikes");
		if (like(r, likes, "pid", pid, u)) message("liked", u, p, p, "");
		return Reply.ok(count(likes, "pid", pid));
	}

	/** DetailsConlictionRequest / ArticleCollectReq: favourites (operation 1) or drops an article. */
	private static Object favorite(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		String aid = r.p("article_id", "");
		if (article(aid) == null) return Reply.fail(404, "文章不存在");
		JsonArray favs = Store.list("content", "favorites");
		remove(favs, "article_id", aid, "student_id", id(u));
		if ("1".equals(r.p("operation", "1"))) {
			JsonObject f = new JsonObject();
			f.addProperty("article_id", Long.parseLong(aid));
			f.addProperty("student_id", id(u));
			f.addProperty("time", now());
			favs.add(f);
		}
		return Reply.ok(null);
	}

	/** ArticleCollectListReq: the user's favourite articles, latest first, num a page from page 1. */
	private static Object favorites(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		List<JsonObject> mine = where(Store.list("content", "favorites"), "student_id", id(u));
		mine.sort(Comparator.comparingLong((JsonObject f) -> num(f, "time", 0)).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject f : page(mine, r.pi("page", 1), 1, r.pi("num", 10))) {
			JsonObject a = article(str(f, "article_id", ""));
			if (a == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("ArticleId", num(a, "article_id", 0));
			o.addProperty("Atype", num(a, "media", 0)); // 0 an article, 1 a video, 2 an audio (not the feed's picture flag atype)
			o.addProperty("Click", num(a, "click_num", 0));
			o.addProperty("Litpic", str(a, "litpic", ""));
			o.addProperty("Title", str(a, "title", ""));
			o.addProperty("ColumnName", str(a, "column_name", ""));
			o.addProperty("AtypeTime", str(a, "media_time", "")); // a video's or audio's length, none for an article
			list.add(o);
		}
		JsonObject res = new JsonObject();
		res.addProperty("totalCount", String.valueOf(mine.size()));
		res.add("list", list);
		return Reply.ok(res);
	}

	/**
	 * InputSoftDiscussRequest (comment/add) and InputSoftReplyRequest (post/add): stores the comment or
	 * reply under the user's name and returns its pid; a reply tells the author of what it answers.
	 * Empty text is refused with status 1 (the app shows info and keeps the editor open).
	 */
	private static Object addPost(Req r, boolean reply) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请先登录");
		String content = r.p("content", "").trim();
		if (content.isEmpty()) return Reply.fail(1, "评论内容不能为空");
		JsonObject target = null;
		String aid = r.p("article_id", "");
		if (reply) {
			target = post(r.p("parent_id", ""));
			if (target == null) return Reply.fail(404, "评论不存在");
			aid = str(target, "article_id", aid);
		} else if (article(aid) == null) {
			return Reply.fail(404, "文章不存在");
		}
		long pid = 7000;
		for (JsonElement e : Store.list("content", "posts")) pid = Math.max(pid, num(e.getAsJsonObject(), "pid", 0));
		pid++;
		JsonObject p = new JsonObject();
		p.addProperty("pid", pid);
		p.addProperty("article_id", Long.parseLong(aid));
		// A reply to a reply joins the thread of the top comment.
		long parent = target == null ? 0 : num(target, "parent_id", 0) == 0 ? num(target, "pid", 0) : num(target, "parent_id", 0);
		p.addProperty("parent_id", parent);
		p.addProperty("student_id", id(u));
		p.addProperty("nickname", str(u, "nickname", r.p("nickname", "")));
		p.addProperty("avatar", str(u, "picture", r.p("avatar", "")));
		p.addProperty("content", content);
		p.addProperty("time", now());
		p.addProperty("parent_student_id", target == null ? "0" : str(target, "student_id", "0"));
		Store.list("content", "posts").add(p);
		if (target != null) message("comment", u, p, target, content);
		return Reply.ok(pid);
	}

	// ------------------------------------------------------------------ home and discover

	private static List<JsonObject> sorted(List<JsonObject> items, String key) {
		items.sort(Comparator.comparingLong((JsonObject o) -> num(o, key, 0)));
		return items;
	}

	private static JsonArray banners(String projectId) {
		return array(sorted(where(Store.list("content", "banners"), "ProjectID", projectId), "DisplaySequence"));
	}

	private static JsonArray activities(String projectId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : where(Store.list("content", "activities"), "ProjectID", projectId)) {
			if (num(a, "FrontVisible", 1) == 1) out.add(a);
		}
		return array(sorted(out, "DisplaySequence"));
	}

	/** HomeFindRequest(_re): the article feed, the user's project first, newest first, 20 a page from page 0. */
	private static Object feed(Req r) {
		JsonObject u = r.user();
		String pid = u == null ? "" : str(u, "project_id", "");
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : Store.list("content", "articles")) all.add(e.getAsJsonObject());
		all.sort(Comparator.comparing((JsonObject a) -> !str(a, "project_id", "").equals(pid))
				.thenComparing(Comparator.comparingLong((JsonObject a) -> num(a, "atype_time", 0)).reversed()));
		JsonArray list = new JsonArray();
		for (JsonObject a : page(all, r.pi("page", 0), 0, 20)) list.add(articleJson(a));
		return Reply.ok(list);
	}

	/** AppTypeRequest: which tab the app opens on. */
	private static Object appConfig(Req r) {
		JsonObject c = Store.obj("content", "appconfig").deepCopy();
		c.addProperty("timestamp", now());
		JsonObject o = Reply.ok(c);
		o.addProperty("uid", r.p("uid", "0"));
		return o;
	}

	/** FindHeaderRequest: the project's banners, entries and coming exam (with the days left). */
	private static Object findHeader(Req r) {
		String pid = r.p("projectid", "1");
		JsonArray adv = new JsonArray();
		for (JsonElement e : banners(pid)) {
			JsonObject b = e.getAsJsonObject(), o = new JsonObject();
			o.addProperty("id", str(b, "ID", ""));
			o.addProperty("ProjectID", str(b, "ProjectID", ""));
			o.addProperty("Image", str(b, "Image", ""));
			o.addProperty("title", str(b, "Name", ""));
			o.addProperty("content", str(b, "Detail", ""));
			o.addProperty("CustomAddress", str(b, "CustomAddress", ""));
			o.addProperty("action_type", str(b, "Category", ""));
			adv.add(o);
		}
		JsonArray exams = new JsonArray();
		for (JsonObject x : where(Store.list("content", "exams"), "ProjectID", pid)) {
			long left = ChronoUnit.DAYS.between(today(), LocalDate.parse(str(x, "ExamDate", today().toString())));
			if (left < 0) continue;
			JsonObject o = x.deepCopy();
			o.addProperty("LeftTime", left);
			exams.add(o);
		}
		JsonObject res = new JsonObject();
		res.add("advertise", adv);
		res.add("examschedulers", exams);
		res.add("activity", activities(pid));
		return Reply.ok(res);
	}

	/** FindTeacherListRequest: the project's teachers. */
	private static Object teachers(Req r) {
		return Reply.ok(array(sorted(where(Store.list("content", "teachers"), "ProjectID", r.p("projectid", "1")), "DisplaySequence")));
	}

	/**
	 * Start of a live in seconds: start_offset_minutes from the server start (as LiveOps places them; the lives
	 * the tests book or enter, so their state does not hang on the hour), or day_offset days from today at time_of_day.
	 */
	private static long start(JsonObject live) {
		if (live.has("start_offset_minutes")) return anchor + num(live, "start_offset_minutes", 0) * 60;
		String[] hm = str(live, "time_of_day", "20:00").split(":");
		ZonedDateTime t = today().plusDays(num(live, "day_offset", 0)).atTime(Integer.parseInt(hm[0]), Integer.parseInt(hm[1])).atZone(ZONE);
		return t.toEpochSecond();
	}

	private static long end(JsonObject live) {
		return start(live) + num(live, "minutes", 60) * 60;
	}

	/** The live catalogue: content.json "lives" and live.json "lives" (the live part's own), by start. */
	private static List<JsonObject> lives() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : Store.list("content", "lives")) out.add(e.getAsJsonObject());
		for (JsonElement e : Store.list("live", "lives")) out.add(e.getAsJsonObject());
		out.sort(Comparator.comparingLong(ContentOps::start));
		return out;
	}

	/** A live in the apidea shape (liveHomeTwo, getAllHFList): strings throughout. */
	private static JsonObject liveJson(JsonObject l) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "liveId", "project_id", "projectName", "title", "teacherName", "teacherPic", "imgUrl", "summary" }) {
			o.addProperty(k, str(l, k, ""));
		}
		o.addProperty("startTime", String.valueOf(start(l)));
		o.addProperty("endTime", String.valueOf(end(l)));
		o.addProperty("countBespeak", String.valueOf(LiveOps.countBespeak(l)));
		o.addProperty("isPlayback", str(l, "isPlayback", "0"));
		return o;
	}

	/** A live in the room-list shape (Zhibo). */
	private static JsonObject zhibo(JsonObject l, JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", str(l, "liveId", ""));
		o.addProperty("title", str(l, "title", ""));
		o.addProperty("imgUrl", str(l, "imgUrl", ""));
		o.addProperty("projectId", str(l, "project_id", ""));
		o.addProperty("projectName", str(l, "projectName", ""));
		o.addProperty("tName", str(l, "teacherName", ""));
		o.addProperty("teacherPic", str(l, "teacherPic", ""));
		o.addProperty("summary", str(l, "summary", ""));
		o.addProperty("startTime", start(l));
		o.addProperty("endTime", end(l));
		o.addProperty("countBespeak", LiveOps.countBespeak(l));
		o.addProperty("isPlayback", num(l, "isPlayback", 0));
		o.addProperty("roomState", LiveOps.roomState(l, u));
		LiveOps.payFields(o, l, u);
		return o;
	}

	/**
	 * FindCourseAndLiveRequest (type 1: lives and courses) and FindLiveListRequest (type 0: lives), of a project, not yet
	 * ended; with is_playback 1 the ended ones with a replay, latest first.
	 */
	private static Object recommendLives(Req r) {
		String pid = r.p("project_id", "");
		int page = r.pi("page", 1), size = r.pi("num", 10);
		boolean replays = "1".equals(r.p("is_playback", ""));
		List<JsonObject> coming = new ArrayList<>();
		for (JsonObject l : lives()) {
			if (!pid.isEmpty() && !str(l, "project_id", "").equals(pid)) continue;
			if (replays && LiveOps.hasReplay(l)) coming.add(0, zhibo(l, r.user()));
			else if (!replays && end(l) > now()) coming.add(zhibo(l, r.user()));
		}
		JsonObject res = new JsonObject();
		JsonArray lives = array(page(coming, page, 1, size));
		res.add("liveList", lives);
		if ("1".equals(r.p("type", "0"))) {
			res.add("courseList", array(page(pid.isEmpty() ? where(Store.list("content", "courses"), "projectId", "1")
					: where(Store.list("content", "courses"), "projectId", pid), page, 1, size)));
			return Reply.ok(res);
		}
		// the lives list's page past its end answers "no data" (101), as the calendar's empty day does; status 0
		// with no lives is what FindLiveListRequest.isLinkFail reads as a failed connection
		return Reply.of(lives.size() == 0 ? 101 : 0, "result", res);
	}

	/** The articles pinned to the top of the home list (HomeTopPrepareRequest, HomeLiveTopRequest). */
	private static JsonArray tops() {
		JsonArray out = new JsonArray();
		for (JsonElement e : Store.list("content", "articles")) {
			JsonObject a = e.getAsJsonObject();
			if (num(a, "top", 0) == 1) out.add(articleJson(a));
		}
		return out;
	}

	/**
	 * Today's lives and the coming ones: LiveTopPrepareRequest (act liveHomeTwo, in data),
	 * HomeLiveRequest (getlivehometwo, in result), HomeLiveTopRequest (with the pinned articles).
	 */
	private static JsonObject liveHome() {
		LocalDate day = today();
		JsonArray top = new JsonArray(), next = new JsonArray();
		for (JsonObject l : lives()) {
			LocalDate d = Instant.ofEpochSecond(start(l)).atZone(ZONE).toLocalDate();
			if (d.equals(day)) top.add(liveJson(l));
			else if (d.isAfter(day)) next.add(liveJson(l));
		}
		JsonObject d = new JsonObject();
		d.add("TopOneLive", top);
		d.add("zbList", next);
		return d;
	}

	/** CallBackRequest (act getAllHFList): ended lives with a replay, latest first, 10 a page from page 1. */
	private static Object replays(Req r) {
		List<JsonObject> done = new ArrayList<>();
		for (JsonObject l : lives()) {
			if (end(l) <= now() && num(l, "isPlayback", 0) == 1) done.add(0, liveJson(l));
		}
		JsonObject d = new JsonObject();
		d.add("list", array(page(done, r.pi("page", 1), 1, 10)));
		return Reply.of(100, "data", d);
	}

	/** SpecialListRequest: the topics, num a page from page 1. */
	private static Object specials(Req r) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : Store.list("content", "specials")) all.add(e.getAsJsonObject());
		JsonObject res = new JsonObject();
		res.addProperty("totalCount", all.size());
		res.add("list", array(page(all, r.pi("page", 1), 1, r.pi("num", 10))));
		return Reply.ok(res);
	}

	/** SpecialDetailRequest: one topic with its lives. */
	private static Object special(Req r) {
		JsonObject s = first(Store.list("content", "specials"), "id", r.p("id", ""));
		if (s == null) return Reply.fail(404, "专题不存在");
		JsonObject o = s.deepCopy();
		JsonArray lives = new JsonArray();
		for (String id : str(s, "live_ids", "").split(",")) {
			JsonObject l = null;
			for (JsonObject x : lives()) {
				if (str(x, "liveId", "").equals(id.trim())) l = x;
			}
			if (l == null) continue;
			JsonObject x = new JsonObject();
			x.addProperty("id", str(l, "liveId", ""));
			x.addProperty("pic", str(l, "imgUrl", ""));
			x.addProperty("title", str(l, "title", ""));
			x.addProperty("reservation", String.valueOf(LiveOps.countBespeak(l)));
			x.addProperty("project_id", str(l, "project_id", ""));
			lives.add(x);
		}
		o.add("Live_List", lives);
		return Reply.ok(o);
	}

	// ------------------------------------------------------------------ points

	private static List<JsonObject> events(String sid) {
		return where(Store.list("start", "eventLog"), "studentid", sid);
	}

	private static JsonObject rule(int eventId) {
		for (JsonElement e : Store.list("start", "integralRules")) {
			if (num(e.getAsJsonObject(), "eventid", -1) == eventId) return e.getAsJsonObject();
		}
		return null;
	}

	private static TreeSet<String> signDays(String sid) {
		TreeSet<String> days = new TreeSet<>();
		for (JsonObject e : events(sid)) {
			if (num(e, "eventid", -1) == SIGN_IN) days.add(str(e, "day", ""));
		}
		return days;
	}

	/** Days signed in a row up to today (today counted only when signed). */
	private static int streak(String sid) {
		TreeSet<String> days = signDays(sid);
		LocalDate d = days.contains(today().toString()) ? today() : today().minusDays(1);
		int n = 0;
		for (; days.contains(d.toString()); d = d.minusDays(1)) n++;
		return n;
	}

	private static long totalPoints(String sid) {
		long t = 0;
		for (JsonObject e : events(sid)) t += num(e, "score", 0);
		return t;
	}

	/**
	 * The points of the count-th occurrence of an event by the rule (as the app works them out):
	 * the last reward whose amount is reached, plus every extra whose amount is met exactly.
	 */
	private static int score(JsonObject rule, int eventId, int count) {
		int score = 0;
		JsonObject rules = rule.has("rules") ? rule.getAsJsonObject("rules") : new JsonObject();
		for (JsonElement e : rules.has("rewards") ? rules.getAsJsonArray("rewards") : new JsonArray()) {
			JsonObject w = e.getAsJsonObject();
			if (num(w, "eventno", -1) == eventId && num(w, "rewardamount", 1) <= count) score = (int) num(w, "rewardscore", 0);
		}
		for (JsonElement e : rules.has("extras") ? rules.getAsJsonArray("extras") : new JsonArray()) {
			JsonObject x = e.getAsJsonObject();
			for (JsonElement i : x.has("extraitem") ? x.getAsJsonArray("extraitem") : new JsonArray()) {
				if (num(i.getAsJsonObject(), "extraamount", -1) == count) score += num(x, "extrascore", 0);
			}
		}
		return score;
	}

	/** The daily cap of a rule (cheats of eventno 1), or 0 for none. */
	private static long cap(JsonObject rule) {
		long cap = 0;
		JsonObject rules = rule.has("rules") ? rule.getAsJsonObject("rules") : new JsonObject();
		for (JsonElement e : rules.has("cheats") ? rules.getAsJsonArray("cheats") : new JsonArray()) {
			if (num(e.getAsJsonObject(), "eventno", -1) == 1) cap = num(e.getAsJsonObject(), "cheatscore", 0);
		}
		return cap;
	}

	/**
	 * Awards the points of one event to a student and logs it (StartOps.addEvent); returns the points,
	 * or a refusal: sign-in twice a day, a one-time reward again, the same object of a task again,
	 * the day's number of times or points used up.
	 */
	private static Object award(String sid, int eventId, String objId) {
		JsonObject rule = rule(eventId);
		if (rule == null) return "没有这个积分任务";
		String day = today().toString();
		int todayCount = 0;
		long todayPoints = 0;
		boolean ever = false, sameObject = false;
		for (JsonObject e : events(sid)) {
			if (num(e, "eventid", -1) != eventId) continue;
			ever = true;
			if (day.equals(str(e, "day", ""))) {
				todayCount++;
				todayPoints += num(e, "score", 0);
			}
			if (objId != null && !objId.isEmpty() && objId.equals(str(e, "objid", ""))) sameObject = true;
		}
		if (eventId == SIGN_IN && todayCount > 0) return "今天已经签到过了";
		if (num(rule, "eventrewardpolicy", 1) == 2 && ever) return "该奖励已领取";
		if (sameObject) return "该任务已获得过积分";
		long times = num(rule, "eventtotal", 0);
		if (times > 0 && todayCount >= times) return "今日该任务积分已达上限";
		int count = eventId == SIGN_IN ? streak(sid) + 1 : todayCount + 1;
		long points = score(rule, eventId, count);
		long cap = cap(rule);
		if (cap > 0) points = Math.min(points, cap - todayPoints);
		if (points <= 0) return "今日该任务积分已达上限";
		StartOps.addEvent(sid, eventId, (int) points, objId);
		return points;
	}

	/** RequestIntegral (JSON: studentid, platform, eventid, eventopt, objtype, objid): earns the points of an event. */
	private static Object earn(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		int eventId = r.pi("eventid", -1);
		Object got = award(id(u), eventId, r.p("objid"));
		if (got instanceof String) return Reply.fail(1, (String) got);
		JsonObject res = new JsonObject();
		res.addProperty("eventid", eventId);
		res.addProperty("score", (Long) got);
		res.addProperty("total", totalPoints(id(u)));
		return Reply.ok(res);
	}

	/** IntegralTotalRequest: the student's points in total. */
	private static Object total(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		JsonObject res = new JsonObject();
		res.addProperty("studentid", num(u, "id", 0));
		res.addProperty("total", totalPoints(id(u)));
		res.addProperty("statistictime", format(now(), YMD_HM));
		res.addProperty("updatetime", format(now(), YMD_HM));
		return Reply.ok(res);
	}

	/** IntegralCenterRequest: the points history, a group a day from startdate back over days days, latest first. */
	private static Object history(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		LocalDate from;
		try {
			from = LocalDate.parse(r.p("startdate", today().toString()));
		} catch (RuntimeException e) {
			from = today();
		}
		int days = r.pi("days", 15);
		List<JsonObject> mine = events(id(u));
		JsonArray list = new JsonArray();
		for (int i = 0; i < days; i++) {
			String day = from.minusDays(i).toString();
			JsonArray items = new JsonArray();
			for (int k = mine.size() - 1; k >= 0; k--) {
				JsonObject e = mine.get(k);
				if (!day.equals(str(e, "day", ""))) continue;
				JsonObject rule = rule((int) num(e, "eventid", -1));
				JsonObject d = new JsonObject();
				d.addProperty("id", k + 1);
				d.addProperty("title", rule != null ? str(rule, "eventname", "") : num(e, "eventid", -1) == ENVELOPE ? "签到红包" : "积分奖励");
				d.addProperty("score", num(e, "score", 0));
				items.add(d);
			}
			if (items.size() == 0) continue;
			JsonObject g = new JsonObject();
			g.addProperty("time", day);
			g.add("data", items);
			list.add(g);
		}
		JsonObject res = new JsonObject();
		res.add("list", list);
		return Reply.ok(res);
	}

	/** RequestGetIntegralShoping: the points shop page of the student. */
	private static Object shop(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		JsonObject res = new JsonObject();
		res.addProperty("url", str(data(), "shopUrl", "") + "?uid=" + id(u) + "&points=" + totalPoints(id(u)));
		return Reply.ok(res);
	}

	/** How often the student did the medal's event (sign-in: the days signed). */
	private static long medalCount(String sid, JsonObject medal) {
		int ev = (int) num(medal, "eventid", -1);
		if (ev == SIGN_IN) return signDays(sid).size();
		long n = 0;
		for (JsonObject e : events(sid)) {
			if (num(e, "eventid", -1) == ev) n++;
		}
		return n;
	}

	private static JsonObject medalJson(JsonObject m, boolean reached) {
		JsonObject o = new JsonObject();
		o.addProperty("id", num(m, "id", 0));
		for (String k : new String[] { "medalname", "remark", "medalimage", "medaltypeno", "medaltype", "platform" }) {
			o.addProperty(k, str(m, k, ""));
		}
		o.addProperty("status", reached);
		return o;
	}

	/** MedalReq: every medal, status true for those the student has reached. */
	private static Object medals(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		JsonArray out = new JsonArray();
		for (JsonElement e : Store.list("content", "medals")) {
			JsonObject m = e.getAsJsonObject();
			out.add(medalJson(m, medalCount(id(u), m) >= num(m, "amount", 1)));
		}
		return Reply.ok(out);
	}

	/** RequestPredictMedal (JSON: studentid, eventid): the medals the coming event will reach. */
	private static Object predictMedals(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		int ev = r.pi("eventid", -1);
		boolean counts = ev != SIGN_IN || !signDays(id(u)).contains(today().toString());
		JsonArray out = new JsonArray();
		for (JsonElement e : Store.list("content", "medals")) {
			JsonObject m = e.getAsJsonObject();
			if (num(m, "eventid", -1) != ev || !counts) continue;
			long n = medalCount(id(u), m), need = num(m, "amount", 1);
			if (n < need && n + 1 >= need) out.add(medalJson(m, true));
		}
		return Reply.ok(out);
	}

	/** RequestSignImg: the share card of a position (posid). */
	private static Object signImage(Req r) {
		String pos = r.p("posid", "1");
		JsonObject cards = Store.obj("content", "signImages");
		if (!cards.has(pos)) return Reply.fail(101, "没有分享图");
		JsonObject o = cards.getAsJsonObject(pos).deepCopy();
		o.addProperty("posid", pos);
		o.addProperty("platform", r.p("platform", "1"));
		return Reply.ok(o);
	}

	/** Red envelopes: one for every seven days signed, less those opened. */
	private static long envelopes(String sid) {
		return signDays(sid).size() / 7 - num(Store.obj("content", "envelopes"), sid, 0);
	}

	/**
	 * SignReq (act todaydoReward): signs the user in for today with the sign-in points; signed
	 * already, it only reports (is_sign 1, nothing earned).
	 */
	private static Object signIn(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		String sid = id(u);
		boolean already = signDays(sid).contains(today().toString());
		long got = 0;
		if (!already) {
			Object a = award(sid, SIGN_IN, null);
			if (a instanceof String) return Reply.fail(1, (String) a);
			got = (Long) a;
		}
		JsonObject d = new JsonObject();
		d.addProperty("is_sign", already ? 1 : 0);
		d.addProperty("one_num", got);
		d.addProperty("lxqd", streak(sid));
		d.addProperty("reward_num", envelopes(sid));
		d.addProperty("coin_num", totalPoints(sid));
		return Reply.of(100, "data", d);
	}

	/** QuerySignRecordTask (act getSignMonthDays): the days signed between start_time and end_time (seconds). */
	private static Object signDays(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		long from = r.pi("start_time", 0), to = r.pi("end_time", (int) now());
		JsonArray out = new JsonArray();
		for (String day : signDays(id(u))) {
			long t = LocalDate.parse(day).atStartOfDay(ZONE).toEpochSecond();
			if (t + 86400 <= from || t > to) continue;
			JsonObject o = new JsonObject();
			o.addProperty("regdate", String.valueOf(t));
			out.add(o);
		}
		return Reply.of(100, "data", out);
	}

	/** OpenRewardTask (act openTodaydoReward): opens one red envelope, its coins going to the points. */
	private static Object openEnvelope(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		String sid = id(u);
		long coins = 0;
		if (envelopes(sid) > 0) {
			coins = num(data(), "envelopeCoins", 10);
			JsonObject opened = Store.obj("content", "envelopes");
			opened.addProperty(sid, num(opened, sid, 0) + 1);
			StartOps.addEvent(sid, ENVELOPE, (int) coins, "envelope");
		}
		JsonObject d = new JsonObject();
		d.addProperty("rewardnum", String.valueOf(envelopes(sid)));
		d.addProperty("coin_num", String.valueOf(totalPoints(sid)));
		d.addProperty("coin_get", String.valueOf(coins));
		return Reply.of(100, "data", d);
	}

	// ------------------------------------------------------------------ messages

	private static boolean noticeFor(JsonObject n, String sid) {
		String to = str(n, "to", "all");
		return "all".equals(to) || to.equals(sid);
	}

	private static JsonArray readNotices(String sid) {
		JsonObject reads = Store.obj("content", "noticeReads");
		if (!reads.has(sid)) reads.add(sid, new JsonArray());
		return reads.getAsJsonArray(sid);
	}

	private static boolean isRead(JsonArray reads, String mesId) {
		for (JsonElement e : reads) {
			if (e.getAsString().equals(mesId)) return true;
		}
		return false;
	}

	/** The user's notices of a type, latest first. */
	private static List<JsonObject> noticesOf(String sid, String type) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject n : where(Store.list("content", "notices"), "type", type)) {
			if (noticeFor(n, sid)) out.add(n);
		}
		out.sort(Comparator.comparingLong((JsonObject n) -> num(n, "regdate", 0)).reversed());
		return out;
	}

	private static JsonObject noticeJson(JsonObject n, JsonArray reads) {
		JsonObject o = new JsonObject();
		o.addProperty("mes_id", str(n, "mes_id", ""));
		o.addProperty("type", str(n, "type", "1"));
		o.addProperty("content", str(n, "content", ""));
		o.addProperty("regdate", String.valueOf(num(n, "regdate", 0)));
		o.addProperty("isviewed", isRead(reads, str(n, "mes_id", "")) ? "1" : "0");
		if (n.has("live")) o.add("live", n.get("live"));
		if (n.has("ask")) o.add("ask", n.get("ask"));
		return o;
	}

	/** MessageReq (act noticeTypeList): per type (1 system, 2 course) the unread number and the latest notice. */
	private static Object noticeTypes(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		JsonArray reads = readNotices(id(u));
		JsonArray types = new JsonArray();
		for (String type : new String[] { "1", "2" }) {
			List<JsonObject> mine = noticesOf(id(u), type);
			int unread = 0;
			for (JsonObject n : mine) {
				if (!isRead(reads, str(n, "mes_id", ""))) unread++;
			}
			JsonObject t = new JsonObject();
			t.addProperty("type", type);
			t.addProperty("noReviewNum", String.valueOf(unread));
			JsonArray latest = new JsonArray();
			if (!mine.isEmpty()) latest.add(noticeJson(mine.get(0), reads));
			t.add("list", latest);
			types.add(t);
		}
		return Reply.of(100, "data", listReturn(types));
	}

	/** MessageDetailReq (act noticList, type, page_num from 1): the notices of a type, 10 a page. */
	private static Object notices(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		JsonArray reads = readNotices(id(u));
		List<JsonObject> mine = noticesOf(id(u), r.p("type", "1"));
		List<JsonObject> pageItems = page(mine, r.pi("page_num", 1), 1, 10);
		if (pageItems.isEmpty()) return Reply.fail(101, "没有更多消息了");
		JsonArray list = new JsonArray();
		for (JsonObject n : pageItems) list.add(noticeJson(n, reads));
		JsonObject d = new JsonObject();
		d.add("listNotice", list);
		return Reply.of(100, "data", d);
	}

	/** SyncMsgReadStatusReq (act setReading, mes_id): marks a notice read. */
	private static Object readNotice(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		String mesId = r.p("mes_id", "");
		JsonObject n = first(Store.list("content", "notices"), "mes_id", mesId);
		if (n == null || !noticeFor(n, id(u))) return Reply.fail(101, "消息不存在");
		JsonArray reads = readNotices(id(u));
		if (!isRead(reads, mesId)) reads.add(mesId);
		return Reply.of(100, null, null);
	}

	/**
	 * Stores a message for the author of about (not for the user's own posts): "comment" when post
	 * (text content) answers about, "liked" when the user likes about.
	 */
	private static void message(String type, JsonObject from, JsonObject post, JsonObject about, String content) {
		String to = str(about, "student_id", "");
		if (to.isEmpty() || to.equals(id(from))) return;
		long mid = 1;
		for (JsonElement e : Store.list("content", "messages")) mid = Math.max(mid, num(e.getAsJsonObject(), "id", 0) + 1);
		JsonObject m = new JsonObject();
		m.addProperty("id", mid);
		m.addProperty("type", type);
		m.addProperty("student_id", to);
		m.addProperty("fromuser_id", id(from));
		m.addProperty("fromuser_nickname", str(from, "nickname", ""));
		m.addProperty("fromuser_avatar", str(from, "picture", ""));
		m.addProperty("content", content);
		m.addProperty("nickname", str(about, "nickname", ""));
		m.addProperty("parent_content", str(about, "content", ""));
		m.addProperty("article_id", num(post, "article_id", 0));
		m.addProperty("pid", num(post, "pid", 0));
		m.addProperty("time", now());
		m.addProperty("read", false);
		Store.list("content", "messages").add(m);
	}

	private static List<JsonObject> messagesOf(String sid, String type) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : where(Store.list("content", "messages"), "student_id", sid)) {
			if (str(m, "type", "").equals(type)) out.add(m);
		}
		out.sort(Comparator.comparingLong((JsonObject m) -> num(m, "id", 0)).reversed());
		return out;
	}

	/** UnreadMsgReq: the unread comment and like messages. */
	private static Object unread(Req r) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		JsonObject res = new JsonObject();
		for (String type : new String[] { "comment", "liked" }) {
			int n = 0;
			for (JsonObject m : messagesOf(id(u), type)) {
				if (!m.get("read").getAsBoolean()) n++;
			}
			res.addProperty(type, n);
		}
		return Reply.ok(res);
	}

	/**
	 * CommentMsgReq / LikedMsgReq: the user's messages of a type, latest first, 20 a page from page 0;
	 * listing them marks them read. Each points to its place in the comment's thread (detail_pid,
	 * page, position, num) for the message's article page.
	 */
	private static Object messages(Req r, String type) {
		JsonObject u = r.user();
		if (u == null) return Reply.fail(104, "请重新登录");
		JsonArray list = new JsonArray();
		for (JsonObject m : page(messagesOf(id(u), type), r.pi("page", 0), 0, 20)) {
			m.addProperty("read", true);
			JsonObject p = post(str(m, "pid", ""));
			long top = p == null ? num(m, "pid", 0) : num(p, "parent_id", 0) == 0 ? num(p, "pid", 0) : num(p, "parent_id", 0);
			List<JsonObject> seq = thread(String.valueOf(top));
			int at = Math.max(0, seq.indexOf(p));
			JsonObject o = new JsonObject();
			o.addProperty("id", num(m, "id", 0));
			for (String k : new String[] { "fromuser_nickname", "fromuser_avatar", "content", "nickname", "parent_content" }) {
				o.addProperty(k, str(m, k, ""));
			}
			o.addProperty("time", format(num(m, "time", 0), YMD_HM));
			o.addProperty("article_id", num(m, "article_id", 0));
			o.addProperty("detail_pid", top);
			o.addProperty("page", at / REPLY_PAGE + 1);
			o.addProperty("position", at % REPLY_PAGE);
			o.addProperty("num", REPLY_PAGE);
			list.add(o);
		}
		JsonObject res = new JsonObject();
		res.add("list", list);
		return Reply.ok(res);
	}
}
