/*
 * Fetches a paper with a GET request and turns its JSON into question objects. The constructor
 * formats the resource id into the URL template and appends the course and item ids as a query
 * string. parse reads "result.paper" and copies paper-level fields onto the shared object returned
 * by TikuProcCtrl.exam(). It then builds questions from "paper_data", passing each entry through
 * get, which accepts only types 1 to 7; type 5 entries also collect their "children" as
 * sub-questions. questions is assigned only when "paper_data" exists and is non-empty.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaasGetPaperReq extends AbsOkHttpReq {

    /**
     * Holds top-level questions in server order; sub-questions are not listed here but hang off
     * their parent through addSon.
     */
    public List<Question> questions;

    public SaasGetPaperReq(INetEventListener listener, short reqId, Context ctx, long course_id, long resource_id, long cs_item_id, String access_token) {
        super(listener, reqId, ctx);
        this.isNeedAccessToken = true;
        this.isGet = true;
        this.ctx = ctx;
        this.access_token = access_token;
        // Example: with course_id 3 and cs_item_id 9, the formatted path is followed by
        // "?course_id=3&cs_item_id=9".
        this.url = String.format(URLSet.URL_SAAS_GET_PAPER, resource_id) + "?course_id=" + course_id + "&cs_item_id=" + cs_item_id;
    }

    @Override
    protected Map<String, String> getParams() {
        // All parameters already travel in the URL, so map is returned unchanged.
        return map;
    }

    @Override
    protected void parse(JSONObject obj) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, obj.toString());
        }
        obj = obj.optJSONObject("result");
        JSONObject paperJSON = obj.optJSONObject("paper");
        if (paperJSON != null) {
            // These assignments replace whatever a previous paper left on the shared exam object;
            // through optInt and optString, a missing key becomes 0 or an empty string.
            TikuProcCtrl.exam().pdid = paperJSON.optInt("paper_data_id");
            TikuProcCtrl.exam().paperId = paperJSON.optInt("paper_id");
            TikuProcCtrl.exam().type = paperJSON.optString("type");
            TikuProcCtrl.exam().questionTotal = paperJSON.optInt("total_questions");
            TikuProcCtrl.exam().subjectId = paperJSON.optString("subject_id");
            TikuProcCtrl.exam().paperTitle = paperJSON.optString("title");
            TikuProcCtrl.exam().mockPaperTime = paperJSON.optInt("runtime");
            JSONArray paperArray = paperJSON.optJSONArray("paper_data");
            if (paperArray != null && paperArray.length() > 0) {
                // A new list is built on every parse, so a second parse does not append to the
                // first result.
                questions = new ArrayList<>();
                for (int i = 0; i < paperArray.length(); i++) {
                    JSONObject dataJSON = paperArray.optJSONObject(i);
                    // get returns null for unsupported types; such entries are dropped and take no
                    // index.
                    Question question = get(dataJSON);
                    if (question != null) {
                        // type 5 questions carry their sub-questions in "children"
                        if (question.getType() == 5) {
                            // Children go through the same get, so a child whose type is outside 1
                            // to 7 is skipped.
                            JSONArray subquestions = dataJSON.optJSONArray("children");
                            if (subquestions != null && subquestions.length() > 0) {
                                int length = subquestions.length();
                                for (int j = 0; j < length; j++) {
                                    // Unlike optJSONObject above, getJSONObject throws a
                                    // JSONException when an element is not an object, and that
                                    // exception leaves parse.
                                    JSONObject subJSON = subquestions.getJSONObject(j);
                                    Question subquestion = get(subJSON);
                                    if (subquestion != null) {
                                        subquestion.setSon(true);
                                    }
                                    if (subquestion != null) {
                                        // Sub-questions carry the same tags object as their
                                        // parent.
                                        subquestion.setTags(question.getTags());
                                        question.addSon(subquestion);
                                    }
                                }
                            }
                        }
                        // The index counts only kept top-level questions: if entries 0 and 2 are
                        // valid and entry 1 has type 8, they get indexes 0 and 1.
                        question.setIndexInList(questions.size());
                        questions.add(question);
                    }
                }
            }
        }
    }

    /**
     * When "answer" is missing, an empty object stands in for it. The user answer is then empty
     * and "marking" reads as 0. A non-empty "answer.content" marks the question as answered
     * before.
     */
    private Question get(JSONObject obj) {
        int type = obj.optInt("type");
        Question tmpItem = null;
        if (isChioce(type)) {
            tmpItem = new Question();
            JSONObject answerJSON = obj.optJSONObject("answer");
            if (answerJSON == null) answerJSON = new JSONObject();
            String usreAnswer = answerJSON.optString("content");
            if (!TextUtil.isEmpty(usreAnswer)) {
                tmpItem.setUserAnswer(usreAnswer);
                tmpItem.setHistory(true);
            }
            String correctAnswer = obj.optString("correct");
            tmpItem.setItemId(obj.optInt("id"));
            tmpItem.setCorrectAnswer(correctAnswer);
            tmpItem.setIsTrue(answerJSON.optInt("marking"));
            tmpItem.setType(type);
            tmpItem.setPartnum(obj.optInt("total_options"));
            // Favourite only when "favorite" is exactly 2; a value of 1 or a missing key gives
            // false.
            tmpItem.setFavor(obj.optInt("favorite") == 2);
            tmpItem.setSorts(obj.optInt("sorts"));
            tmpItem.setFromSaas(true);
        }
        return tmpItem;
    }

    /**
     * True only for 1 to 7 inclusive; 0 (also the value of a missing "type") and 8 give false.
     */
    private boolean isChioce(int type) {
        int[] array = new int[]{1, 2, 3, 4, 5, 6, 7};
        boolean isChioce = false;
        for (int type_check : array) {
            if (type == type_check) {
                isChioce = true;
                break;
            }
        }
        return isChioce;
    }
}
