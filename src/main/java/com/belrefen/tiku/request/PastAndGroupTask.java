/*
 * Requests the papers for one selected year and turns a successful reply into MockPaper objects.
 * getParams builds the form from the year, the current exam's etype and the customer's project and
 * subject ids. parse reads the reply and fills the public list, which callers read once the task
 * has finished.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.util.framework.AbsNetTask;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历年真题 模拟试卷
 */
public class PastAndGroupTask extends AbsNetTask {

    private static final int TYPE_PASTEXAM_ACTIVITY = 1;
    private static final int TYPE_GROUP_ACTIVITY = 2;
    private String ACT = "testPaper";

    /**
     * Stays null unless the reply has status 100 and a non-empty data array; an empty array also
     * leaves it null, not empty.
     */
    public ArrayList<MockPaper> list;
    private String selectedYear;

    public PastAndGroupTask(INetEventListener listener, short recode, String selectedYear) {
        super(listener, recode);
        this.selectedYear = selectedYear;
        url = UrlSet.URL_TIKU;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> map = new ArrayMap<>();
        map.put("act", ACT);
        map.put("year", selectedYear);
        // An etype of 4 sends type "2"; every other etype sends type "1".
        if (TikuProcCtrl.exam().etype == 4) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        map.put("project_id", Customer.me().getProjectId());
        map.put("subject_id", Customer.me().getSubjectId());
        UrlSet.setDefParam(map, ACT);
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.l(url, map);
        }
        return map;
    }


    @Override
    protected final void parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(getParams(), url, result);
        }
        // A null reply is ignored, but malformed JSON, a missing status, or a status-100 reply
        // whose data is not an array throws out of parse.
        if (result != null) {
            JSONObject jsObj = new JSONObject(result);
            if (jsObj.getInt("status") == 100) {
                JSONArray jArr = jsObj.getJSONArray("data");
                if (jArr.length() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < jArr.length(); i++) {
                        MockPaper paper = new MockPaper(jArr.getJSONObject(i));
                        list.add(paper);
                    }
                }
            }
        }
    }
}
