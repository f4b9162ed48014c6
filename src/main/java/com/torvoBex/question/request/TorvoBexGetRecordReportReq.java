/*
 * Requests the report for a redo record with a GET request and parses the totals along with the
 * graded questions. The URL carries the course, the signed-in student's id and the part as an
 * unencoded query string. parse stores the total and the right count, then builds questionList
 * from paper_data and nests the children of type 5 entries. Unlike the knowledge requests, each
 * question's id comes from question_id, its correct answer from yanswer, and its cs_item_id from
 * the entry itself.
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
 *   重做记录报告
 */
public class TorvoBexGetRecordReportReq extends AbsOkHttpReq {

    public ArrayList<Question> questionList;

    /**
     * Read from result.total; 0 when the key is missing.
     */
    private int total;


    /**
     * Read from the singular key total_right_question. A response that only has
     * total_right_questions leaves this at 0.
     */
    private int total_right_questions;

    public TorvoBexGetRecordReportReq(INetEventListener l, short what, Context c, String access_token, String course_id, String part_id ) {
        super(l, what, c);
        isNeedAccessToken = true;
        this.ctx = c;
        this.access_token = access_token;
        // Only the student id comes from the signed-in customer; course_id and part_id are
        // appended as given.
        url = URLSet.URL_EP_NEW_REDO_RECORD_GET_REPORT+"?course_id="+course_id+"&student_id="+ Customer.me().getStudentId() +"&part_id="+part_id;
        isGet = true;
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
            total = papeJSON.optInt("total");
            total_right_questions = papeJSON.optInt("total_right_question");
            JSONArray list = papeJSON.optJSONArray("paper_data");
            if (list != null && list.length()>0 ) {
                // Left null when paper_data is missing or empty, so getQuestionList then returns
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
                                // Children are parsed by the same get, so a child with an
                                // unsupported type is dropped without affecting its parent.
                                Question question2 = get(json);
                                if (question2 != null) {
                                    question2.setSon(true);
                                }
                                if (question2 != null) {
                                    question2.setTags(question.getTags());
                                    question.addSon(question2);
                                }
                            }
                        }
                    }

                    // The index is the list size before the add, so it counts only kept top-level
                    // questions.
                    question.setIndexInList(this.questionList.size());
                    this.questionList.add(question);
                }
            }
        }
    }



    /**
     * Returns null for types outside 1-7. A missing answer object is treated as empty, giving
     * content "" and marking 0, and history is set only for non-empty content. The answer is
     * always shown. Favor is true only when favorite equals 2.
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
        // This report names the correct answer yanswer and the id question_id, where the knowledge
        // requests use correct and id.
        String answer = json.optString("yanswer");
        question.setItemId(json.optInt("question_id"));
        question.setCorrectAnswer(answer);
        question.setIsTrue(answerJSON.optInt("marking"));
        question.setType(type);
        question.setShowAnswer(true);
        question.setPartnum(json.optInt("total_options"));
        question.setFavor(json.optInt("favorite") == 2);
        question.setSorts(json.optInt("sorts"));
        // Taken per entry from the response; 0 when the key is missing.
        question.setCs_item_id(json.optLong("cs_item_id"));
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

    public ArrayList<Question> getQuestionList() {
        return questionList;
    }


    /**
     * Holds 0 until parse reads a result object.
     */
    public int getTotal_right_questions() {
        return total_right_questions;
    }
}
