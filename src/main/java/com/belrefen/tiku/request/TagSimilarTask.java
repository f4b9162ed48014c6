/*
 * Fetches questions linked to one item under a knowledge point and turns them into Question
 * objects. parse keeps the status and ret message, and on status 3666 reads the count and the
 * item_info array. get builds each question together with its sub-questions. Only entries with pid
 * 0 go into questions, each indexed by its position there.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.network.AbsNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知识点相关题目
 */
public class TagSimilarTask extends AbsNetThread {

    private static final String ACTION = "getLikeItem";
    private int itemId;
    private int knowledgeId;
    public String msg;
    public int count;
    /**
     * Stays null unless the status is 3666 and item_info is a non-empty array.
     */
    public List<Question> questions;
    public int netStatus;

    public TagSimilarTask(final INetEventListener l, final short recode, final int itemId, final int knowledgeId) {
        super(l, recode);
        this.itemId = itemId;
        this.knowledgeId = knowledgeId;
        url = UrlSet.URL_TIKU;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("knowledge_id", knowledgeId + "");
        param.put("item_id", itemId + "");
        UrlSet.setDefParam(param, ACTION);
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.l(url, param);
        }
        return param;
    }

    @Override
    protected void parse(String data) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(getParams(), url, data);
        }
        JSONObject root = new JSONObject(data);
        netStatus = root.optInt("status");
        msg = root.optString("ret");
        if (netStatus == 3666) {
            JSONObject dataJson = root.optJSONObject("data");
            if (dataJson != null) {
                // Taken from the server's num field, not from the list, which can be shorter once
                // the pid filter drops entries.
                count = dataJson.optInt("num");
                JSONArray array = dataJson.optJSONArray("item_info");
                if (array != null) {
                    int length = array.length();
                    if (length > 0) {
                        questions = new ArrayList<Question>();
                        Question q;
                        for (int i = 0; i < length; i++) {
                            q = get(array.optJSONObject(i));
                            // Entries with a non-zero pid are parsed and then dropped, so an entry
                            // with pid 7 never reaches questions or takes an index.
                            if (q.getPid() == 0) {
                                q.setIndexInList(questions.size());
                                questions.add(q);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the report parser, this accepts any type and reads item_id and correct_answer; the
     * favourite flag is set when is_favorite equals 2.
     */
    private Question get(JSONObject json) {
        int type = json.optInt("type");
        Question q = new Question();
        q.setItemId(json.optInt("item_id"));
        q.setType(type);
        q.setPid(json.optInt("pid"));
        q.setPartnum(json.optInt("partnum"));
        q.setCorrectAnswer(json.optString("correct_answer"));
        q.setFavor(2 == json.optInt("is_favorite"));
        q.setNoteNum(json.optInt("notenum"));

        // Children are built from sonitem for any parent type, carrying only id, partnum, type and
        // yanswer as their correct answer.
        JSONArray sons = json.optJSONArray("sonitem");
        if (sons != null) {
            int length = sons.length();
            if (length > 0) {
                JSONObject obj;
                Question son;
                for (int i = 0; i < length; i++) {
                    obj = sons.optJSONObject(i);
                    son = new Question();
                    son.setItemId(obj.optInt("item_id"));
                    son.setPartnum(obj.optInt("partnum"));
                    son.setType(obj.optInt("type"));
                    son.setCorrectAnswer(obj.optString("yanswer"));
                    q.addSon(son);
                }
            }
        }

        return q;
    }
}
