/*
 * Loads the questions of a redo record for a course item, part and type with a GET request, and
 * parses three totals along with the question list. All four values go into an unencoded query
 * string. parse builds questionList as the other question requests do, nesting the children of
 * type 5 entries. get copies the course, item and paper ids from each entry, plus the
 * constructor's part_id and type, onto every question and child.
 */
package com.torvoBex.question.request;

import android.content.Context;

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

public class TorvoBexReDoQuestionRecordReq extends AbsOkHttpReq {

    public ArrayList<Question> questionList;

    /**
     * Read from result.total; 0 when the key is missing.
     */
    private int total;

    /**
     * Read from total_questions; 0 when the key is missing.
     */
    private int total_questions;

    /**
     * Here the key is the plural total_right_questions.
     */
    private int total_right_questions;

    /**
     * Not read from the response; it is copied onto every question.
     */
    private String part_id;
    /**
     * Kept from the constructor's type argument, which is also sent as the type query value.
     */
    private String comeType;

    public TorvoBexReDoQuestionRecordReq(INetEventListener l, short what, Context c, String cs_item_id, String course_id,String type,String part_id,String access_token ) {
        super(l, what, c);
        isNeedAccessToken = true;
        isGet = true;
        this.ctx = c;
        this.access_token = access_token;
        this.part_id = part_id;
        this.comeType = type;
        url = URLSet.URL_EP_NEW_REDO_RECORD+"?course_id="+course_id+"&cs_item_id="+cs_item_id+"&type="+type+"&part_id="+part_id;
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
            total_questions = papeJSON.optInt("total_questions");
            total_right_questions = papeJSON.optInt("total_right_questions");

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
                                Question question2 = get(json);
                                if (question2 != null) {
                                    question2.setSon(true);
                                }
                                if (question2 != null) {
                                    // Children share the parent's tags object and are reachable
                                    // only through the parent, not through questionList.
                                    question2.setTags(question.getTags());
                                    question.addSon(question2);
                                }
                            }
                        }
                    }

                    // The list size before the add gives indices 0, 1, 2 over kept top-level
                    // questions only.
                    question.setIndexInList(this.questionList.size());
                    this.questionList.add(question);
                }
            }
        }
    }



    /**
     * Returns null for types outside 1-7. A missing answer object reads as empty, so history is
     * set only when content is non-empty. The id is taken from question_id and the correct answer
     * from yanswer. Unlike the report requests, the answer is not marked to be shown. Favor is
     * true only when favorite equals 2.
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
        String answer = json.optString("yanswer");
        question.setItemId(json.optInt("question_id"));
        question.setCorrectAnswer(answer);
        question.setIsTrue(answerJSON.optInt("marking"));
        question.setType(type);
        question.setPartnum(json.optInt("total_options"));
        question.setFavor(json.optInt("favorite") == 2);
        question.setSorts(json.optInt("sorts"));
        question.setFromSaas(true);

        // The course, item and paper ids come from each entry, so questions in one list can
        // differ. Missing keys give "" or 0.
        question.setCourse_id(json.optString("course_id"));
        question.setCs_item_id(json.optLong("cs_item_id"));
        question.setPaper_id(json.optString("paper_id"));
        question.setPart_id(part_id);
        // String concatenation turns a null type into the text "null".
        question.setComeType(""+comeType);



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

    /**
     * Returns the list itself, which is null until a non-empty paper_data has been parsed.
     */
    public ArrayList<Question> getQuestionList() {
        return questionList;
    }
}
