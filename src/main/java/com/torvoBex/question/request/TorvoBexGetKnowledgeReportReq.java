/*
 * Requests the report for a knowledge point with a GET request and parses whether the result
 * improved along with the graded questions. The URL formats knowledge_id into a template and
 * appends the course, item, part, the signed-in student's id and question_ids as an unencoded
 * query string. parse reads is_improved and then builds questionList the same way the paper
 * request does, except that every question, children included, is flagged to show its answer.
 * Callers read the results through isIs_improved and getQuestionList once parse has run.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知识点精讲报告
 */
public class TorvoBexGetKnowledgeReportReq extends AbsOkHttpReq {

    /**
     * True only when the response's is_improved equals 1. It stays false if result is missing.
     */
    private boolean is_improved ;

    public ArrayList<Question> questionList;
    /**
     * Kept as text so it can go into the URL, and parsed to a long in get for each question. A
     * non-numeric value makes Long.parseLong throw NumberFormatException out of parse.
     */
    private String cs_item_id;


    public TorvoBexGetKnowledgeReportReq(INetEventListener l, short what, Context c, String question_ids,
                                        long knowledge_id, String course_id, String part_id, String cs_item_id, String access_token) {
        super(l, what, c);
        isGet = true;
        isNeedAccessToken = true;
        this.ctx = c;
        this.access_token = access_token;
        this.cs_item_id = cs_item_id;
        // The student id is taken from Customer.me() at construction. All values are joined
        // without encoding, so question_ids must already be in URL-ready form.
        url = String.format(URLSet.URL_EP_NEW_KNOWLEDGE_GET_REPORT,knowledge_id) + "?course_id=" + course_id + "&cs_item_id=" + cs_item_id + "&part_id=" + part_id
                + "&student_id="+ Customer.me().getStudentId()+"&question_ids="+question_ids;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
        JSONObject papeJSON = result.optJSONObject("result");
        if (papeJSON != null) {
            is_improved = papeJSON.optInt("is_improved") == 1;
            JSONArray list = papeJSON.optJSONArray("paper_data");
            if (list != null && list.length()>0) {
                // Left null when paper_data is missing or empty, so getQuestionList can return
                // null.
                questionList = new ArrayList<Question>();
                Question question;
                for (int i = 0; i <list.length(); i++) {
                    JSONObject dataJSON = list.optJSONObject(i);
                    question = get(dataJSON);
                    if (question == null) {
                        continue;
                    }
                    // 类型5的题目带有子题
                    if (question.getType() == 5) {
                        JSONArray children = dataJSON.optJSONArray("children");
                        if (children != null && children.length() > 0) {
                            int infoChildNum = children.length();
                            for (int k = 0; k < infoChildNum; k++) {
                                JSONObject json = children.getJSONObject(k);
                                Question question2 = get(json);
                                if (question2 != null) {
                                    question2.setSon(true);
                                }
                                if (question2 != null) {
                                    // Children share the parent's tags object and are nested under
                                    // it rather than added to questionList.
                                    question2.setTags(question.getTags());
                                    question.addSon(question2);
                                }
                            }
                        }
                    }

                    // Uses the size before the add, so kept questions are numbered 0, 1, 2 with no
                    // gaps for skipped entries.
                    question.setIndexInList(this.questionList.size());
                    this.questionList.add(question);
                }
            }
        }


    }



    /**
     * Builds one question in the same way as the paper request, but marks it to show its answer.
     * Types outside 1-7 return null. A missing answer object reads as empty content with marking
     * 0. Favor is true only when favorite equals 2.
     */
    private Question get(JSONObject json) {
        int type = json.optInt("type");
        if (!isChioce(type)) {
            return null;
        }
        Question question = new Question();
        JSONObject answerJSON = json.optJSONObject("answer");
        if (answerJSON == null) answerJSON = new JSONObject();
        String userAnswer  = answerJSON.optString("content");
        if (!TextUtil.isEmpty(userAnswer)) {
            question.setUserAnswer(userAnswer);
            question.setHistory(true);
        }
        String answer = json.optString("correct");
        question.setItemId(json.optInt("id"));
        question.setCorrectAnswer(answer);
        question.setIsTrue(answerJSON.optInt("marking"));
        question.setType(type);
        question.setShowAnswer(true);
        question.setPartnum(json.optInt("total_options"));
        question.setFavor(json.optInt("favorite") == 2);
        question.setSorts(json.optInt("sorts"));
        // The constructor's string is parsed again for every question, children included.
        question.setCs_item_id(Long.parseLong(cs_item_id));
        question.setFromSaas(true);
        return question;
    }

    /**
     * 是否为支持的题型 (1-7)
     */
    private boolean isChioce(int type) {
        int[] cFilters = new int[]{1, 2, 3, 4, 5, 6, 7};
        for (int i : cFilters) {
            if (type == i) {
                return true;
            }
        }
        return false;
    }

    public boolean isIs_improved() {
        return is_improved;
    }

    /**
     * Returns the list itself, not a copy. It is null until a non-empty paper_data has been
     * parsed.
     */
    public ArrayList<Question> getQuestionList() {
        return questionList;
    }

}
