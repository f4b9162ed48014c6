/*
 * Loads the report for a finished paper and turns it into score figures, question lists and
 * knowledge-point lists. parse reads result.report for the numbers, result.paper for the questions
 * and result.knowledges for the knowledge points, and skips each block whose key is absent. get
 * builds each question and accepts only choice types, so other questions are dropped and take no
 * list index. The ids passed to the constructor are kept for the getters, and cs_item_id is also
 * stamped onto each question.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.model.Knowlodge;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.Util;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 获取试卷报告
 */

public class SaasGetPaperReportReq extends AbsOkHttpReq {

    /**
     * Kept exactly as passed to the constructor and returned unchanged by the getters.
     */
    private long paper_id;
    private long paper_data_id;
    private long cs_item_id;

    // 报告
    private int score;
    private int type;
    private int total;
    private List<Question> allQuestions;
    private List<Question> wrongQuestions;
    private int beatRate;
    private int avgScore;
    private int rank;
    /**
     * These two lists start empty and are only appended to, so each parse adds to what an earlier
     * parse left.
     */
    private List<Knowlodge> weakKnowledgeList = new ArrayList<>();
    private List<Knowlodge> getKnowledgeList = new ArrayList<>();
    private double right_rate;

    public SaasGetPaperReportReq(INetEventListener l, short what, Context ctx, String access_token,
                                 long course_id, long syllabus_id, long paper_id,
                                 long paper_data_id, long cs_item_id) {
        super(l, what, ctx);
        isNeedAccessToken = true;
        this.ctx = ctx;
        isGet = true;
        this.access_token = access_token;
        this.paper_data_id = paper_data_id;
        this.paper_id = paper_id;
        this.cs_item_id = cs_item_id;
        // The path template takes the course, syllabus and paper ids in that order. The course,
        // cs_item and paper_data ids are then added as query parameters.
        url = String.format(URLSet.URL_SAAS_GET_PAPER_REPORT, course_id, syllabus_id, paper_id) + "?course_id="
                + course_id + "&cs_item_id=" + cs_item_id + "&paper_data_id=" + paper_data_id;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject json) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, json.toString());
        }
        JSONObject objs = json.optJSONObject("result");
        if (objs.has("report")) {
            JSONObject jsonReprot = objs.optJSONObject("report");
            // The report keys question_total, jb, avgnum and pnum feed total, beatRate, avgScore
            // and rank. right_rate divides question_right by total after casting to double, so 8
            // right of 10 gives 0.8, where integer division would give 0.
            score = jsonReprot.optInt("score");
            total = jsonReprot.optInt("question_total");
            beatRate = jsonReprot.optInt("jb");
            avgScore = jsonReprot.optInt("avgnum");
            rank = jsonReprot.optInt("pnum");

            // 答对题目
            int right = jsonReprot.optInt("question_right");
            // 正确率
            right_rate = (double) right / total;
        }

        // 试卷
        if (objs.has("paper")) {
            JSONObject jsonPaper = objs.optJSONObject("paper");
            JSONArray arr = jsonPaper.optJSONArray("paper_data");

            if (null != arr && arr.length() > 0) {
                // Both lists are created only when paper_data has entries; otherwise they stay
                // null.
                allQuestions = new ArrayList<>();
                wrongQuestions = new ArrayList<>();
                for (int i = 0, j, z; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    Question q = get(obj);

                    if (null != q) {
                        // 题型 5 带有子题
                        if (q.getType() == 5) {
                            // Children go through the same get, so non-choice children are
                            // skipped. The parent keeps its place in the list even when it ends up
                            // with no children.
                            JSONArray sq = obj.optJSONArray("children");

                            if (null != sq && sq.length() > 0) {
                                for (j = 0, z = sq.length(); j < z; j++) {
                                    JSONObject cj = sq.getJSONObject(j);
                                    Question cq = get(cj);
                                    if (null != cq) {
                                        q.addSon(cq);
                                    }
                                }
                            }
                        }
                        // The index counts only kept questions. For example, if entries 0 and 2
                        // are choices and entry 1 is not, they get indexes 0 and 1.
                        q.setIndexInList(allQuestions.size());
                        allQuestions.add(q);
                        // 该题答错了
                        if (q.getIsTrue() == 2) {
                            // wrongQuestions holds the same objects as allQuestions. Only the
                            // top-level question's mark is checked here, not its children's.
                            wrongQuestions.add(q);
                        }
                    }
                }
            }
        }

        // 知识点归纳
        if (objs.has("knowledges")) {
            JSONArray jsonArray = objs.optJSONArray("knowledges");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Knowlodge knowlodge = new Knowlodge();
                    knowlodge.parse(obj);
                    // Classify 2 goes to the weak list, and every other value goes to
                    // getKnowledgeList.
                    if (knowlodge.getClassify() == 2) {
                        weakKnowledgeList.add(knowlodge);
                    } else {
                        getKnowledgeList.add(knowlodge);
                    }
                }
            }
        }
    }

    /**
     * <p>
     * 创建一道试题，非选择题返回 null
     */
    private Question get(JSONObject json) {
        Question q = null;
        int type = json.optInt("type");

        if (Util.isChioce(type)) {
            q = new Question();
            q.setItemId(json.optInt("id"));
            JSONObject answerJSON = json.optJSONObject("answer");
            // A question with no answer object is read with empty content and marking 0, so it
            // counts as wrong.
            if (answerJSON == null) answerJSON = new JSONObject();
            q.setUserAnswer(answerJSON.optString("content"));
            q.setShowAnswer(true);
            q.setFromSaas(true);
            String correctAnswer = json.optString("yanswer");
            q.setCorrectAnswer(correctAnswer);
            int istrue = answerJSON.optInt("marking");
            // Marking 1 gives 1 (right), and any other value, including 0, gives 2 (wrong).
            q.setIsTrue(istrue == 1 ? 1 : 2);
            q.setType(type);
            q.setCs_item_id(cs_item_id);
            q.setPartnum(json.optInt("total_options"));
            // The favourite flag is set only when favorite equals 2.
            q.setFavor(json.optInt("favorite") == 2);
        }
        return q;
    }

    public long getPaper_id() {
        return paper_id;
    }

    public long getPaper_data_id() {
        return paper_data_id;
    }

    public long getCs_item_id() {
        return cs_item_id;
    }

    public int getScore() {
        return score;
    }

    public int getType() {
        return type;
    }


    public int getTotal() {
        return total;
    }


    public List<Question> getAllQuestions() {
        return allQuestions;
    }


    public List<Question> getWrongQuestions() {
        return wrongQuestions;
    }

    public int getBeatRate() {
        return beatRate;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public int getRank() {
        return rank;
    }


    public List<Knowlodge> getWeakKnowledgeList() {
        return weakKnowledgeList;
    }

    public List<Knowlodge> getGetKnowledgeList() {
        return getKnowledgeList;
    }

    public double getRight_rate() {
        return right_rate;
    }
}
