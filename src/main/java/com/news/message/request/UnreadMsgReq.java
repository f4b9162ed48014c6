/*
 * Builds an authorised GET for the current student's unread message count and keeps the response's
 * result object for the caller. Unlike the list requests, it has no page and stores the object as
 * received instead of copying entries.
 */
package com.news.message.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class UnreadMsgReq extends AbsOkHttpReq {
    /**
     * Stays null until parse reaches the assignment below.
     */
    public JSONObject result;

    public UnreadMsgReq(INetEventListener l, Context context) {
        super(l, (short) 0, context);
        isNeedAccessToken = true;
        isGet = true;
        access_token = SharderManager.getSharedPreData(context,"access_token","");
        // Only the student id is sent; the unread count needs no page.
        url = URLSet.URL_UNREAD_MESSAGE_COUNT + "?student_id=" + Customer.me().getStudentId();
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jobj) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, jobj.toString());
        }

        // A response without a result key makes getJSONObject throw JSONException, which leaves
        // result null.
        if (jobj != null && isAvailable()) {
            result = jobj.getJSONObject("result");
        }
    }
}
