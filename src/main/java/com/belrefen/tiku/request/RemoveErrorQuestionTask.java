/*
 * Asks the server to remove one question from the customer's wrong-question list, sending its item
 * id with the project and subject ids, and records whether the reply reported success.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.network.AbsNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 移除错题
 */
public class RemoveErrorQuestionTask extends AbsNetThread {

    private static final String ACTION = "cancelErrorItem";
    private Question question;
    /**
     * Kept as a field so parse can log the map that getParams filled; each later getParams call
     * overwrites the same keys in it.
     */
    private Map<String, String> param = new ArrayMap<>();

    public RemoveErrorQuestionTask(final INetEventListener l, final short recode, final Question question) {
        super(l, recode);
        this.question = question;
        url = UrlSet.URL_TIKU;
    }

    @Override
    protected Map<String, String> getParams() {
        param.put("project_id", Customer.me().getProjectId());
        param.put("subject_id", Customer.me().getSubjectId());
        param.put("item_id", question.getItemId() + "");
        UrlSet.setDefParam(param, ACTION);
        return param;
    }

    public boolean success;
    public String msg;

    @Override
    protected void parse(String data) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(param, url, data);
        }
        JSONObject json = new JSONObject(data);
        // Success here means status 3666, not the 100 that most of these requests check; msg is
        // read from ret whatever the status.
        success = json.optInt("status") == 3666;
        msg = json.optString("ret");
    }

}
