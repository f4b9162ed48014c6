/*
 * Requests the test report for a finished paper and spreads the response across public fields.
 * These cover the summary (score, accuracy, time, beat rate, rank, average), share info, the
 * weakest knowledge points, recommended ads, per-section score rows, all questions and the wrong
 * ones. parse works only when status is 100; otherwise it just stores the "ret" message.
 * Everything except the share info and the paperDetail figures depends on "paperData" being
 * present. Each list other than knowledgeList is created only when its JSON array exists, so
 * callers must allow for null lists.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.AbilityDetail;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.util.network.AbsNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 获取新版测评结果
 */
public class NewReportTask extends AbsNetThread {

	private int pdid;
	private final int pdlid;

	private static final String ACTION = "testReport";

	public int netStatus;
	public String msg;

	public String mUrl;
	public String name;

	public int beat;// 击败全国%数
	public int costtimes;// 用时
	public int type;// 试卷类型
	public int total;// 总题数
	public int right;// 正确数
	public int rank;// 用户排名

	public String score;// 成绩
	public String title;
	public String avg;// 平均分
	public int accuracy;// 正确率
	public List<Map<String, String>> statsList;// 列表数据
	public List<Recommend> recList; // 推荐内容
	public List<Question> questions;
	public List<Question> wrongQuestions;// 错误题目
	/**
	 * Created up front, so it is empty rather than null when the response has no knowledge-point
	 * data.
	 */
	public List<AbilityDetail.KnowledgePoint> knowledgeList = new ArrayList<AbilityDetail.KnowledgePoint>();

	public NewReportTask(INetEventListener netEventListener, short netCode,
			int pdid, int pdlid) {
		super(netEventListener, netCode);
		this.pdid = pdid;
		this.pdlid = pdlid;
		url = UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("pdid", "" + pdid);
		param.put("pdlid", "" + pdlid);
		UrlSet.setDefParam(param, ACTION);
		if (AppConfig.IS_DEBUGMODE) {
			LogUtils.l(url, param);
		}
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject rootJSON = new JSONObject(result);
		netStatus = rootJSON.optInt("status");
		// 100 is the success status. Any other status leaves every report field untouched and only
		// sets msg.
		if (netStatus == 100) {

			JSONObject rootDataJSON = rootJSON.optJSONObject("data");

			JSONObject detailJson = rootDataJSON.optJSONObject("paperDetail");
			JSONObject sharePaperInfo = rootDataJSON
					.optJSONObject("share_paper_info");
			// getString throws when name or url is missing, which aborts parse.
			if (sharePaperInfo != null) {
				this.name = sharePaperInfo.getString("name");
				this.mUrl = sharePaperInfo.getString("url");
			}
			if (detailJson != null) {
				this.beat = detailJson.optInt("jb");
				// The pnum value is stored as the user's rank.
				this.rank = detailJson.optInt("pnum");
				this.avg = detailJson.optString("avgnum");
			}
			JSONObject dataJSON = rootDataJSON.optJSONObject("paperData");

			// Without paperData the report ends here, with only the share info and the paperDetail
			// figures set.
			if (dataJSON == null) {
				return;
			}
			this.score = dataJSON.optString("score");// 成绩
			this.type = dataJSON.optInt("type");
			this.total = dataJSON.optInt("itemcount");
			this.right = dataJSON.optInt("right_num");
			this.accuracy = dataJSON.optInt("accuracy");// 正确率

			// getString throws here when title is missing, unlike the opt calls around it.
			this.title = dataJSON.getString("title");
			this.costtimes = dataJSON.optInt("cost_times");// 用时

			// 知识点
			JSONObject knowledges = dataJSON
					.optJSONObject("wrong_knowledge_point");
			if (knowledges != null) {
				AbilityDetail.KnowledgePoint other = new AbilityDetail.KnowledgePoint();
				other.setTitle("其他");
				// The "other" entry only carries the leftover rate; it is never added to
				// knowledgeList.
				other.setRate(knowledges.optInt("other_rate"));

				JSONArray top5 = knowledges.optJSONArray("top5");
				if (top5 != null && top5.length() > 0) {
					JSONObject kp;
					AbilityDetail.KnowledgePoint kp5;
					for (int i = 0, length = top5.length(); i < length; i++) {
						kp = top5.optJSONObject(i);
						kp5 = AbilityDetail.KnowledgePoint.parse(kp);
						// Each top-5 point gets, as its total, the share left after the "other"
						// rate, and a negative other_rate counts as 0. Example: an other_rate of
						// 30 gives every top-5 point a total of 70, and a missing other_rate reads
						// as 0, giving 100.
						if (other.getRate() >= 0) {
							kp5.setTotalRate(100 - other.getRate());
						} else {
							kp5.setTotalRate(100);
						}
						knowledgeList.add(kp5);
					}
				}
			}

			// 推荐广告
			JSONArray recAry = dataJSON.optJSONArray("ads");
			// recList stays null when there are no ads.
			if (recAry != null && recAry.length() > 0) {
				this.recList = new ArrayList<Recommend>();
				JSONObject rObj;
				for (int i = 0; i < recAry.length(); i++) {
					rObj = recAry.getJSONObject(i);
					this.recList.add(new Recommend(rObj));
				}
			}

			// 数据解析
			JSONArray dataArr = dataJSON.optJSONArray("paper_data");
			// One pass over the sections fills all three lists: one stats row per section, plus
			// every parsed question from every section in order.
			if (dataArr != null) {
				// 成绩表
				statsList = new ArrayList<Map<String, String>>();
				// 总试题
				questions = new ArrayList<Question>();
				// 错题回顾
				wrongQuestions = new ArrayList<Question>();
				JSONObject dataJson;
				Map<String, String> map;
				JSONArray pdataAray;
				int dlength;
				JSONObject json;
				Question question;
				Question q;
				JSONObject sonJson;
				JSONArray sonArray;
				for (int i = 0, length = dataArr.length(); i < length; i++) {
					dataJson = dataArr.getJSONObject(i);
					map = new ArrayMap<String, String>();
					// Each row maps display keys to strings. count shows correct over total, so
					// isture 3 and len 5 give "3/5", and rank gets a percent sign appended.
					map.put("type", dataJson.optString("examtype"));
					map.put("score", "" + dataJson.optInt("usertypesocre"));
					map.put(
							"count",
							dataJson.optInt("isture") + "/"
									+ dataJson.optInt("len"));
					map.put("total", "" + dataJson.optInt("typesocre"));
					map.put("rank", dataJson.optString("typepercentum") + "%");

					statsList.add(map);

					pdataAray = dataJson.optJSONArray("pdata");
					if (pdataAray != null) {
						dlength = pdataAray.length();
						for (int j = 0; j < dlength; j++) {
							json = pdataAray.getJSONObject(j);
							// get returns null for types that Util.isChioce rejects, and those
							// entries are skipped.
							question = get(json);
							if (question != null) {
								// Type-5 questions get their children from sonitem. Unlike the
								// chapter list, the children are not given the parent's tags here.
								if (question.getType() == 5) {
									sonArray = json.optJSONArray("sonitem");
									if (sonArray != null
											&& sonArray.length() > 0) {
										int sonCount = sonArray.length();
										for (int m = 0; m < sonCount; m++) {
											sonJson = sonArray.getJSONObject(m);
											q = get(sonJson);
											if (q != null) {
												question.addSon(q);
											}
										}
									}
								}
								// The index runs across all sections, so the first question of the
								// second section continues the numbering from the first.
								question.setIndexInList(questions.size());
								questions.add(question);
								// A question counts as wrong when isTrue is 2, which get gives to
								// anything whose istrue is not 1. The same object is added to both
								// lists.
								if (question.getIsTrue() == 2) {
									this.wrongQuestions.add(question);
								}

							}
						}
					}
				}
			}

		} else {
			msg = rootJSON.optString("ret");
		}
	}

	private Question get(JSONObject json) {
		Question q = null;
		int type = json.optInt("type");
		if (Util.isChioce(type)) {
			q = new Question();
			q.setItemId(json.optInt("ExamID"));
			q.setUserAnswer(json.optString("userAnswer"));
			q.setShowAnswer(true);
			String answer = json.optString("yanswer");
			// Falls back to "answer" when "yanswer" is empty or the literal string "null".
			if (TextUtils.isEmpty(answer) || "null".equals(answer))
				answer = json.optString("answer");

			q.setCorrectAnswer(answer);
			// Only an istrue of 1 means right; 0, a missing key or any other value becomes 2.
			int istrue = json.optInt("istrue");
			if (istrue == 1) {
				q.setIsTrue(1);
			} else {
				q.setIsTrue(2);
			}
			q.setType(type);
			q.setPartnum(json.optInt("partnum"));
			q.setFavor(json.optInt("favorite") == 2);
			q.setNoteNum(json.optInt("notenum"));
			q.parseTags(json.optJSONArray("knowledge_point_tag"));
		}
		return q;
	}

	/**
	 * Builds a new question carrying the given question's fields, tags and children, with the
	 * answer set to be shown.
	 */
	private Question getWrongQuestion(Question item) {
		Question q;
		q = new Question();
		q.setItemId(item.getItemId());
		q.setUserAnswer(item.getUserAnswer());
		q.setShowAnswer(true);
		q.setCorrectAnswer(item.getCorrectAnswer());
		q.setIsTrue(item.getIsTrue());
		q.setType(item.getType());
		q.setPartnum(item.getPartnum());
		q.setFavor(item.isFavor());
		q.setNoteNum(item.getNoteNum());
		q.setTags(item.getTags());
		q.setSons(item.getSons());
		return q;
	}

}
