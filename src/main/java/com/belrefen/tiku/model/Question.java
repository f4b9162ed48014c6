/*
 * Holds one exam question's state and grades the user's answer against the stored correct answer.
 * Choice answers are strings of option letters, and judge questions use "1" and "0". The grading
 * and option-array methods all read userAnswer, correctAnswer, type and partnum, so those must be
 * set before grading. Composite questions keep child questions in sons and are graded by recursing
 * into them. The nested Data, Select and Video classes read question detail JSON, and Tag with
 * parseTags builds the tag list from a JSON array.
 */
package com.belrefen.tiku.model;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.Util;
import com.belrefen.util.TextUtil;
import com.belrefen.util.pub.Encryptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable {

	private static final long serialVersionUID = -8009139596866039887L;

	// 题干信息
	// 题目ID
	private int itemId;
	// 题目类型 1 单选 2 多选 3 判断 4 填空 5 综合 6 简答 7不定项
	private int type;
	// 父id
	private int pid;
	// 选项数量
	private int partnum;
	// 用户答案
	private String userAnswer = "";
	// 正确答案
	private String correctAnswer;
	// 是否正确（0 未做；1 正确；2 错误）
	private int isTrue;
	// 标题
	private String title;
	// 是否已收藏
	private boolean isFavor;
	// 题目下的标签信息列表
	private List<Tag> tags;

	public String getKnowledge_ids() {
		return knowledge_ids;
	}

	public void setKnowledge_ids(String knowledge_ids) {
		this.knowledge_ids = knowledge_ids;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getDoCount() {
		return doCount;
	}

	public void setDoCount(String doCount) {
		this.doCount = doCount;
	}

	// 笔记的数量
	private int noteNum;
	// 课程
	private String course_id;
	// 试卷
	private String paper_id;
	private long cs_item_id;
	// 题目分类
	private String part_id;
	// 有无视频解析
	private boolean haveVideoAnalysis;
	// 英文题（题目、选项、解析）的翻译
	private String translate;
	// 知识点
	private List<Knowlodge> knowlodges;
	private String knowledge_ids;
	private String accuracy;
	private String doCount;
	// 来源
	private String comeType;

	public String getComeType() {
		return comeType;
	}

	public void setComeType(String comeType) {
		this.comeType = comeType;
	}

	/**
	 * 题干id
	 * 
	 * @return
	 */
	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/**
	 * 获取类型
	 * 
	 * @return 1 单选 2 多选 3 判断 4 填空 5综合 6简答 7不定项
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 父id
	 * 
	 * @return
	 */
	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getPartnum() {
		return partnum;
	}

	public void setPartnum(int partnum) {
		this.partnum = partnum;
	}

	/**
	 * 用户正在选择的和已经选择的答案
	 * 
	 * @return
	 */
	public String getUserAnswer() {
		return userAnswer;
	}

	/**
	 * Judge answers are passed through Util.getJudgeAnswer with the context; every other type
	 * returns the stored string unchanged.
	 */
	public String getUserAnswer(Context ctx) {
		String answer = userAnswer;
		if (type == Question.TYPE_JUDGE) {
			answer = Util.getJudgeAnswer(ctx, answer);
		}
		return answer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	/**
	 * Same conversion as getUserAnswer(Context), applied to correctAnswer.
	 */
	public String getCorrectAnswer(Context ctx) {
		String answer = correctAnswer;
		if (type == Question.TYPE_JUDGE) {
			answer = Util.getJudgeAnswer(ctx, answer);
		}
		return answer;
	}

	public int getParent_item_id() {
		return parent_item_id;
	}

	public void setParent_item_id(int parent_item_id) {
		this.parent_item_id = parent_item_id;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	/**
	 * 0;未做 1：正确 2：错误
	 * 
	 * @return
	 */
	public int getIsTrue() {
		return isTrue;
	}

	public void setIsTrue(int isTrue) {
		this.isTrue = isTrue;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isFavor() {
		return isFavor;
	}

	public void setFavor(boolean isFavor) {
		this.isFavor = isFavor;
	}

	public boolean isShowAnswer() {
		return isShowAnswer;
	}

	public void setShowAnswer(boolean isShowAnswer) {
		this.isShowAnswer = isShowAnswer;
	}

	/**
	 * 获取题干下对应的知识点列表
	 * 
	 * @return 知识点列表
	 */
	public List<Knowlodge> getKnowlodges() {
		return knowlodges;
	}

	/**
	 * 设置指定知识点的列表
	 * 
	 * @param knowlodges
	 */
	public void setKnowlodges(List<Knowlodge> knowlodges) {
		this.knowlodges = knowlodges;
	}

	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MUTIL = 2;
	public static final int TYPE_JUDGE = 3;
	public static final int TYPE_BLANK = 4;
	public static final int TYPE_COMPOSITE = 5;
	public static final int TYPE_SUBJECT = 6;
	public static final int TYPE_UNCERTAIN = 7;
	/**
	 * Position i holds the letter of option i, so option index 0 is A; getResultOptions and
	 * getCheckedOptions look letters up here, which covers at most 26 options.
	 */
	private static final String OPTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Gives the same result as getUserAnswer(Context) and getMyAnswer.
	 */
	public String getAnswer(Context ctx) {
		String answer = userAnswer;
		if (type == Question.TYPE_JUDGE) {
			answer = Util.getJudgeAnswer(ctx, answer);
		}
		return answer;
	}

	/**
	 * 答题是否完成
	 * 
	 * @return true：完成；false:未完成
	 */
	public boolean isDone() {
		// A composite question counts as done when it has its own answer, has no sons, or every
		// son has a non-empty answer; the loop stops at the first unanswered son. Any other type
		// is done once userAnswer is non-empty.
		boolean done = true;
		if (type == TYPE_COMPOSITE) {
			if (TextUtil.isEmpty(userAnswer) && sons != null && sons.size() > 0) {
				for (Question q : sons) {
					done = !TextUtil.isEmpty(q.getUserAnswer());
					if (!done) {
						break;
					}
				}

			}
		} else {
			done = !TextUtil.isEmpty(userAnswer);
		}

		return done;
	}

	/**
	 * 答案是否对错
	 * 
	 * @return true：正确；false：错误；
	 */
	public boolean isRight() {
		// A stored result takes precedence, 1 meaning right and 2 wrong; any other value falls
		// back to grading the current answer with isMyRight.
		if (isTrue == 1) {
			return true;
		}
		if (isTrue == 2) {
			return false;
		}
		return this.isMyRight();

	}

	/**
	 * 用户提交答案的正确性
	 * 
	 * @return
	 */
	public boolean isMyRight() {
		boolean right = false;
		// Judge: an empty answer is wrong; with a usable correct answer the strings must match
		// exactly; when correctAnswer is empty or the literal text "null", only the answer "0"
		// counts as right.
		if (type == TYPE_JUDGE) {
			if (TextUtil.isEmpty(userAnswer)) {
				right = false;

			} else if (!TextUtil.isEmpty(correctAnswer)
					&& !"null".equals(correctAnswer)) {
				right = correctAnswer.equals(userAnswer);
			} else {
				right = "0".equals(userAnswer);
			}
		} else if (type == TYPE_SINGLE) {
			// Single choice needs an exact string match, and a null correctAnswer is always wrong.
			right = correctAnswer != null && correctAnswer.equals(userAnswer);
		} else if (type == TYPE_COMPOSITE) {
			// Composite is right only if every son is right, and no sons counts as right; every
			// son is evaluated even after one fails.
			if (sons == null || sons.size() == 0) {
				right = true;
			} else {
				right = true;
				for (Question q : sons) {
					right &= q.isMyRight();
				}
			}

		} else {
			// The remaining types compare as letter sets: commas and spaces are removed, the
			// lengths must match, and each answer character must occur in the correct answer.
			// Example: "B, A" against "A,B" becomes "BA" against "AB", equal length with both
			// letters found, so true; "AC" against "AB" fails on C.
			if (TextUtil.isEmpty(userAnswer) || TextUtil.isEmpty(correctAnswer)) {
				return false;
			}
			String answer = userAnswer.replace(",", "").replace(" ", "");
			String correct = correctAnswer.replace(",", "").replace(" ", "");

			// Different lengths skip the loop and reach the final return with right still false.
			if (answer.length() == correct.length()) {
				char temp;
				for (int i = 0; i < answer.length(); i++) {
					temp = answer.charAt(i);
					if (correct.indexOf(temp) < 0) {
						return false;
					}
				}
				return true;
			}
		}
		return right;
	}

	/**
	 * 选项结果：[0：未选且非正确答案；1：未选的正确答案；2：选错；3：选对]
	 * 
	 * @return
	 */
	public int[] getResultOptions() {
		String answer = userAnswer;
		int[] options = null;
		if (type == Question.TYPE_JUDGE) {
			// Judge uses two slots, index 0 for answer "1" and index 1 for "0". Example: correct
			// "1" and answer "0" gives {1, 2}; with no answer only the correct slot is set to 1.
			options = new int[2];
			if (TextUtil.isEmpty(answer)) {
				options[0] = "1".equals(correctAnswer) ? 1 : 0;
				options[1] = "0".equals(correctAnswer) ? 1 : 0;
			} else if ("1".equals(correctAnswer)) {
				if ("1".equals(answer)) {
					options[0] = 3;
					options[1] = 0;
				} else {
					options[0] = 1;
					options[1] = 2;
				}
			} else {
				if ("1".equals(answer)) {
					options[0] = 2;
					options[1] = 1;
				} else {
					options[0] = 0;
					options[1] = 3;
				}
			}
		} else {
			// Without a positive option count there is nothing to mark, so the caller gets null.
			if (partnum <= 0) {
				return null;
			}
			options = new int[partnum];
			char ch;
			// Unchosen wrong options stay at the default 0. Example with partnum 4, correct "AC"
			// and answer "AB": A 3, B 2, C 1, D 0, giving {3, 2, 1, 0}.
			for (int i = 0; i < options.length; i++) {
				ch = OPTIONS.charAt(i);
				if (!TextUtil.isEmpty(answer) && answer.indexOf(ch) >= 0) {
					if (correctAnswer.indexOf(ch) >= 0) {
						options[i] = 3;
					} else {
						options[i] = 2;
					}
				} else {
					if (correctAnswer.indexOf(ch) >= 0) {
						options[i] = 1;
					}
				}
			}

		}
		return options;
	}

	/**
	 * 选项选中情况
	 * 
	 * @return 判断：{对，错}；其它：比如 {A已选，B未选……}
	 */
	public boolean[] getCheckedOptions() {
		// Judge returns {answer is "1", answer is "0"}, so both slots are false when unanswered.
		if (type == TYPE_JUDGE) {
			return new boolean[] { "1".equals(userAnswer),
					"0".equals(userAnswer) };

		}
		if (partnum <= 0) {
			return null;
		}

		boolean[] options = new boolean[partnum];
		char ch;
		// Slot i is true when userAnswer contains letter i; for example partnum 3 and answer "AC"
		// gives {true, false, true}.
		for (int i = 0; i < options.length; i++) {
			ch = OPTIONS.charAt(i);
			options[i] = TextUtil.isEmpty(userAnswer) ? false : userAnswer
					.contains(ch + "");
		}

		return options;
	}

	/**
	 * Maps getCheckedOptions to ints, checked becoming 0xFFFFFFFF (-1, all bits set) and unchecked
	 * 0; returns null when there is no option array or it is empty.
	 */
	public int[] getIntCheckedOptions() {
		boolean[] tempOptions = getCheckedOptions();
		if (tempOptions != null && tempOptions.length != 0) {
			int[] options = new int[tempOptions.length];
			for (int i = 0; i < options.length; i++) {
				options[i] = tempOptions[i] ? 0xFFFFFFFF : 0x00;
			}
			return options;
		}

		return null;
	}

	public String getMyAnswer(Context ctx) {
		String answer = userAnswer;
		if (type == Question.TYPE_JUDGE) {
			answer = Util.getJudgeAnswer(ctx, answer);
		}
		return answer;
	}

	/**
	 * 是否为综合题的子题
	 * */
	private boolean isSon;

	public boolean isSon() {
		return isSon;
	}

	public void setSon(boolean isSon) {
		this.isSon = isSon;
	}

	private int sorts;

	public int getSorts() {
		return sorts;
	}

	public void setSorts(int sorts) {
		this.sorts = sorts;
	}

	private int indexInList;

	public int getIndexInList() {
		return indexInList;
	}

	public void setIndexInList(int indexInList) {
		this.indexInList = indexInList;
	}

	private boolean isShowAnswer = false;

	private boolean isHistory = false;

	public boolean isRemove = false;

	public boolean isHistory() {
		return isHistory;
	}

	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}

	/**
	 * 是否来自SaaS
	 * */
	private boolean isFromSaas;

	public boolean isFromSaas() {
		return isFromSaas;
	}

	public void setFromSaas(boolean isFromSaas) {
		this.isFromSaas = isFromSaas;
	}

	/**
	 * 综合题的子题列表
	 * **/
	private List<Question> sons;
	private int parent_item_id;

	public List<Question> getSons() {
		return sons;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getPaper_id() {
		return paper_id;
	}

	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}

	public long getCs_item_id() {
		return cs_item_id;
	}

	public void setCs_item_id(long cs_item_id) {
		this.cs_item_id = cs_item_id;
	}

	public String getPart_id() {
		return part_id;
	}

	public void setPart_id(String part_id) {
		this.part_id = part_id;
	}

	/**
	 * 是否有视频解析
	 * 
	 * @return
	 */
	public boolean isHaveVideoAnalysis() {
		return haveVideoAnalysis;
	}

	public void setHaveVideoAnalysis(boolean haveVideoAnalysis) {
		this.haveVideoAnalysis = haveVideoAnalysis;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	/**
	 * Creates the list on first use, so sons stays null until a son is added or setSons is called;
	 * isDone and isMyRight treat null like an empty list.
	 */
	public void addSon(Question son) {
		if (sons == null) {
			sons = new ArrayList<Question>();
		}
		sons.add(son);
	}

	public void setSons(List<Question> sons) {
		this.sons = sons;
	}

	public int getNoteNum() {
		return noteNum;
	}

	public void setNoteNum(int noteNum) {
		this.noteNum = noteNum;
	}

	private int currentDisplaySonIndex;

	public int getCurrentDisplaySonIndex() {
		return currentDisplaySonIndex;
	}

	public void setCurrentDisplaySonIndex(int currentDisplaySonIndex) {
		this.currentDisplaySonIndex = currentDisplaySonIndex;
	}

	public static final class Video {

		/**
		 * video id
		 * */
		private int id;
		/**
		 * 视频ID
		 * */
		private String vid;

		private String title = "题目解析";

		// Sewise video info

		private String encSourceid;

		private int encType;

		private String sewise;

		private boolean isNewVideo;

		public int getId() {
			return id;
		}

		public String getVid() {
			return vid;
		}

		public String getTitle() {
			return title;
		}

		public String getEncSourceid() {
			return encSourceid;
		}

		public int getEncType() {
			return encType;
		}

		public String getSewise() {
			return sewise;
		}

		// 前半部分为AES密钥，后半部分为AES向量
		private static final String TOKEN = "YOUR_32_CHAR_AES_KEY_AND_IV_HERE";

		/**
		 * A non-empty "vid" is kept as is with isNewVideo false. Otherwise the id comes from the
		 * nested "sewise" object's "sourceid", and the top-level "key_iv" is Base64-decoded and
		 * then decrypted with the two TOKEN halves into iv; isNewVideo is set true even when that
		 * nested object is absent.
		 */
		public static Video parse(JSONObject json) {
			Video v = new Video();
			v.vid = json.optString("vid");
			if (TextUtil.isEmpty(v.vid)) {
				JSONObject js = json.optJSONObject("sewise");
				if (js != null) {
					v.encSourceid = js.optString("sourceid");
					v.encType = js.optInt("enctype");
					v.vid = v.encSourceid;
					String iv = json.optString("key_iv");
					byte[] baseKey = Encryptor.decodeBase64(iv);
					v.iv = Encryptor.decodeAes(baseKey,
							TOKEN.substring(0, TOKEN.length() / 2),
							TOKEN.substring(TOKEN.length() / 2));
				}
				v.isNewVideo = true;
			} else {
				v.isNewVideo = false;
			}
			return v;
		}

		public boolean isNewVideo() {
			return isNewVideo;
		}

		private String iv;

		public String getIv() {
			return iv;
		}

		@Override
		public String toString() {
			// The text is built only in debug mode; otherwise an empty string is returned, as in
			// Select and Question.
			String log = "";
			if (AppConfig.IS_DEBUGMODE) {
				log = "Video [id=" + id + ", vid=" + vid + ", title=" + title
						+ ", encSourceid=" + encSourceid + ", encType="
						+ encType + ", sewise=" + sewise + ", isNewVideo="
						+ isNewVideo + "]";
			}
			return log;
		}

	}

	/**
	 * Detail content of one question read from a JSON string: stem, option text, selects,
	 * analysis, translation, option count and an optional video.
	 */
	public static class Data {

		private String title;

		private String option;

		private List<Select> selects;

		private boolean hasVideo;

		private Video video;

		private String analysis;

		private String translation;
		private int partNum;

		/**
		 * 解析数据
		 * 
		 * @param result
		 *            解题返回结果
		 * @return 处理之后对象
		 */
		public static Data parse(String result) {
			// If result is not a valid JSON object, the constructor throws before any field is
			// set, and a Data with every field unset is returned.
			Data data = new Data();
			try {
				JSONObject json = new JSONObject(result);
				data.title = json.optString("title");
				data.option = json.optString("option");
				data.selects = Select.parseList(json.optJSONArray("select"));
				data.analysis = json.optString("analysis");
				json.optInt("isvideo");
				data.hasVideo = json.optInt("isvideo") == 1 ? true : false;
				data.translation = json.optString("translate");
				data.partNum = json.optInt("partnum");

				// The "app_video" object is parsed only when "isvideo" is 1, so video stays null
				// otherwise.
				if (data.hasVideo) {
					data.video = Video.parse(json.optJSONObject("app_video"));
				}
			} catch (JSONException e) {
			}
			return data;
		}

		public boolean hasVideo() {
			return hasVideo;
		}

		public String getTitle() {
			return title;
		}

		public String getOption() {
			return option;
		}

		public Video getVideo() {
			return video;
		}

		/**
		 * 获取选项内容列表
		 * 
		 * @return 选项内容列表，无选项时为null
		 */
		public List<String> selects() {
			// Copies each Select's content in list order, and returns null rather than an empty
			// list when there are none.
			List<String> options = null;
			if (selects != null && selects.size() > 0) {
				int size = selects.size();
				options = new ArrayList<String>(size);
				for (int i = 0; i < size; i++) {
					options.add(selects.get(i).content);
				}
			}

			return options;
		}

		/**
		 * 获取选项列表
		 * 
		 * @return 选项列表
		 */
		public List<Select> getSelects() {
			return selects;
		}

		/**
		 * 添加一个选项
		 * 
		 * @param select
		 *            选项
		 */
		public void addSelect(Select select) {
			// Null selects are ignored, and the list is created on the first add.
			if (select == null) {
				return;
			}
			if (selects == null) {
				selects = new ArrayList<Select>(8);
			}
			selects.add(select);
		}

		public String getAnalysis() {
			return analysis;
		}

		/**
		 * 获取英文题的翻译
		 * 
		 * @return
		 */
		public String getTranslation() {
			return translation;
		}

		public int getPartNum() {
			return partNum;
		}

		@Override
		public String toString() {
			return "Data [title=" + title + ", option=" + option + ", selects="
					+ selects + ", analysis=" + analysis + ", video=" + video
					+ ", translation=" + translation + "]";
		}
	}

	public static class Select {

		private int itemid;

		private String option;

		private String content;

		public static Select parse(JSONObject json) {
			Select s = new Select();
			s.itemid = json.optInt("item_id");
			s.content = json.optString("item_option");
			s.option = json.optString("option");
			return s;
		}

		/**
		 * Never returns null: a null or empty array gives an empty list.
		 */
		public static List<Select> parseList(JSONArray array) {
			List<Select> list = new ArrayList<Select>(5);
			if (array != null && array.length() > 0) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					list.add(Select.parse(array.optJSONObject(i)));
				}
			}
			return list;
		}

		public int getItemid() {
			return itemid;
		}

		public String getOption() {
			return option;
		}

		public String getContent() {
			return content;
		}

		@Override
		public String toString() {
			String log = "";
			if (AppConfig.IS_DEBUGMODE) {
				log = "Select [itemid=" + itemid + ", option=" + option
						+ ", content=" + content + "]";
			}
			return log;
		}

	}

	/*********************************** Tag 标签 ******************************************/
	public static class Tag {
		private int id;
		private String title;
		private String definition;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDefinition() {
			return definition;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		/**
		 * 构建Tag
		 * 
		 * @param tagJson
		 * @return
		 */
		public static final Tag parse(JSONObject tagJson) {
			// Returns null for a null object. The title is trimmed, and a missing "knowledge_id"
			// reads as 0.
			Tag tag = null;
			if (tagJson != null) {
				tag = new Tag();
				tag.id = tagJson.optInt("knowledge_id");
				tag.title = tagJson.optString("title").trim();
				tag.definition = tagJson.optString("definition");
			}
			return tag;
		}
	}

	/**
	 * 添加一个标签信息
	 * 
	 * @param tag
	 */
	public void addTag(Tag tag) {
		if (tags == null) {
			tags = new ArrayList<Tag>();
		}
		tags.add(tag);
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	/**
	 * 该题的标签信息列表
	 * 
	 * @return
	 */
	public List<Tag> getTags() {
		return tags;
	}

	/**
	 * Gives null, not an empty array, when there are no tags.
	 */
	public String[] getTagTitles() {
		String[] titles = null;
		if (tags != null && tags.size() > 0) {
			int size = tags.size();
			titles = new String[size];
			for (int i = 0; i < size; i++) {
				titles[i] = tags.get(i).getTitle();
			}
		}
		return titles;
	}

	/**
	 * 构建Tag标签信息
	 * 
	 * @param tagArr
	 */
	public void parseTags(JSONArray tagArr) {

		// Appends to any existing tags rather than replacing them; elements that are not JSON
		// objects come back null from optJSONObject, give a null Tag and are skipped.
		if (tagArr != null && tagArr.length() > 0) {
			int size = tagArr.length();
			Tag t;
			for (int i = 0; i < size; i++) {
				t = Question.Tag.parse(tagArr.optJSONObject(i));
				if (t != null) {
					this.addTag(t);
				}
			}
		}
	}

	@Override
	public String toString() {
		// Debug builds get the full field dump, including sons through their own toString;
		// otherwise the result is an empty string.
		String log = "";
		if (AppConfig.IS_DEBUGMODE) {
			log = "Question [itemId=" + itemId + ", type=" + type + ", pid="
					+ pid + ", partnum=" + partnum + ", userAnswer="
					+ userAnswer + ", correctAnswer=" + correctAnswer
					+ ", isTrue=" + isTrue + ", isFavor=" + isFavor
					+ ", sons=" + sons + ", indexInList=" + indexInList
					+ ", isShowAnswer=" + isShowAnswer + ", noteNum=" + noteNum
					+ ", currentDisplaySonIndex=" + currentDisplaySonIndex
					+ "]";
		}
		return log;
	}
}
