/*
 * Loads knowledge-point entries for the given source ids and turns them into Knowledge objects.
 * The constructor stores the act and the ids in a private map and adds the default signed
 * arguments. getParams sets the url each time it is asked, and parse builds knowList from the data
 * array.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Knowledge;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KnowledgeTask extends AbsNetTask {

    private Map<String, String> map = new HashMap<>();
    public List<Knowledge> knowList;

    public KnowledgeTask(INetEventListener listener, Context ctx, String ids) {
        // The task id is fixed at 6, so listeners tell this result apart by that value.
        super(listener, (short) 6);

        String act = "getKnowledgeById";
        map.put("act", act);
        map.put("source_id", ids);
        URLSet.setDefArgNew(map, ctx, act);
    }

    @Override
    protected final Map<String, String> getParams() {
        // The url is assigned here rather than in the constructor, so it is set whenever the
        // parameters are read.
        this.url = URLSet.URL_ANSWER_QUESTION;
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showReqLog(url, map);
        }
        return map;
    }

    @Override
    protected final boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("KnowledgeTask\n" + result);
        }
        if (result != null) {
            JSONObject json = new JSONObject(result);
            JSONArray array = json.optJSONArray("data");
            // Returns true only for a non-empty data array. Otherwise knowList is left untouched,
            // and is null if no earlier parse filled it.
            if (array != null && array.length() > 0) {
                knowList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ob = array.getJSONObject(i);
                    Knowledge k = new Knowledge();
                    // Missing fields fall back to the opt defaults: "" for the title and 0 for
                    // status and id.
                    k.setTitle(ob.optString("title"));
                    k.setStatus(ob.optLong("status"));
                    k.setKnowledge_id(ob.optLong("id"));
                    knowList.add(k);
                }
                return true;
            }
        }
        return false;
    }
}
