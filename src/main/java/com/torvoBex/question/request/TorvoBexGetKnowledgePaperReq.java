/*
 * Fetches the answer sheet for one knowledge point with a GET request and turns its paper_data
 * array into a flat list of top-level Question objects. The constructor formats knowledge_id into
 * the URL template and keeps cs_item_id so that every parsed question carries it. parse walks
 * paper_data and builds each entry through get. It attaches parsed children under type 5 entries
 * and numbers the kept entries by their position in questions. It also writes total_questions into
 * the exam state returned by TikuProcCtrl.exam(), so each successful parse replaces that value.
 */
package com.torvoBex.question.request;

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

/**
 * 知识点精讲答题卡
 */
public class TorvoBexGetKnowledgePaperReq extends AbsOkHttpReq {

    /**
     * Stays null until parse sees a non-empty paper_data array. Entries whose type is outside 1-7
     * are skipped, so its size can be smaller than the array length.
     */
    public List<Question> questions ;
    /**
     * Not sent with the request; it is only copied onto every question, and every child question,
     * that get builds.
     */
    private long cs_item_id;

    public TorvoBexGetKnowledgePaperReq(INetEventListener l, short what, Context c, long knowledge_id, long cs_item_id,
                                        String access_token) {
        super(l, what, c);
        isNeedAccessToken = true;
        isGet = true;
        this.ctx = c;
        this.access_token = access_token;
        this.cs_item_id = cs_item_id;
        // Only knowledge_id goes into the URL; the parameter map is left as the base class
        // provides it.
        url = String.format(URLSet.URL_EP_NEW_KNOWLEDGE_PAPER,knowledge_id);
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
            // This is written before paper_data is checked, so the total is updated even when no
            // questions are kept. A missing key gives 0.
            TikuProcCtrl.exam().questionTotal = papeJSON.optInt("total_questions");
            JSONArray list = papeJSON.optJSONArray("paper_data");
            if (list != null && list.length()>0 ) {
                // A new list is made on each parse. An empty or missing paper_data leaves the
                // previous value, which is null on the first call.
                questions = new ArrayList<Question>();
                Question question;
                for (int i = 0; i <list.length(); i++) {
                    JSONObject dataJSON = list.optJSONObject(i);
                    question = get(dataJSON);
                    if (question == null) {
                        continue;
                    }

                    // 类型5的题目带有子题
                    if (question.getType() == 5) {
                        // Children go through the same get, so unsupported child types are
                        // dropped. getJSONObject throws if a child is not an object, and that
                        // exception leaves parse.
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
                                    // Each child receives the same tags object that the parent's
                                    // getTags returns.
                                    question2.setTags(question.getTags());
                                    question.addSon(question2);
                                }
                            }
                        }
                    }

                    // The index is taken from the list size before the add, so indices run 0, 1, 2
                    // over kept questions only. For example, if entry 1 of 3 has type 9, entries 0
                    // and 2 get indices 0 and 1.
                    question.setIndexInList(this.questions.size());
                    this.questions.add(question);
                }
            }
        }

    }



    /**
     * Returns null for types outside 1-7; a missing type reads as 0 and is rejected. A missing
     * answer object is replaced by an empty one, so content reads as "" and marking as 0. History
     * is set only when content is non-empty. The id comes from "id" and the correct answer from
     * "correct". Favor is true only when favorite equals 2.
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

        question.setPartnum(json.optInt("total_options"));
        question.setFavor(json.optInt("favorite") == 2);
        question.setSorts(json.optInt("sorts"));
        question.setCs_item_id(cs_item_id);
        question.setFromSaas(true);
        return question;
    }

    /**
     * 是否为支持的题型 (1-7)
     */
    private boolean isChioce(int type) {
        // Accepts 1 through 7 inclusive; for example 5 gives true, while 0 or 8 gives false.
        int[] cFilters = new int[]{1, 2, 3, 4, 5, 6, 7};
        for (int i : cFilters) {
            if (type == i) {
                return true;
            }
        }
        return false;
    }
}
