/*
 * Asks the medal prediction endpoint which medals an event earns. It sends the student id,
 * platform 1, an event id and an event option, and Gson turns the reply into a MedalResponse.
 * MedalController builds this request with its own listener and reads getMedalList once netcode 0
 * is reported back.
 */
package com.dorretia.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;
import com.dorretia.bean.MedalResponse;
import com.altetra.request.UrlDataStream;
import com.altetra.widget.LogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestPredictMedal extends AbsOkHttpJsonReq {

    public List<MedalResponse.Medal> medalList;

    public RequestPredictMedal(INetEventListener netEventListen, short netcode, Context context,int eventid,String eventopt) {
        super(netEventListen, netcode, context);
        isNeedAccessToken = true;
        ctx = context;
        this.netcode = netcode;
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
        // With no arguments, String.format returns the constant unchanged as long as it contains
        // no format specifiers.
        url = String.format(UrlDataStream.URL_MEDAL_PREDICT);
        LogUtil.e("RequestPredictMedal--勋章预测请求链接 = ", url);
        // A null or empty student id is sent as 0. Integer.parseInt throws NumberFormatException
        // for ids that are not decimal integers.
        String studentId = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        if(!TextUtils.isEmpty(studentId)) {
            map.put("studentid", Integer.parseInt(studentId));
        }
        map.put("platform", 1);
        map.put("eventid", eventid);
        map.put("eventopt", eventopt);
    }

    @Override
    protected Map<String, Object> getParams() {
        return map;
    }


    public List<MedalResponse.Medal> getMedalList() {
        return medalList;
    }

    @Override
    protected void parse(JSONObject json) throws Exception {
        MyLog.e("RequestPredictMedal--勋章预测返回结果： " + json);
        if (json != null) {
            Gson gson = new Gson();
            MedalResponse mMedalResponse = gson.fromJson(json.toString(), MedalResponse.class);
            if (mMedalResponse != null) {
                // medalList stays null if the reply or the parsed response is null, and it is null
                // when the reply has no result field.
                medalList = mMedalResponse.result;
            }
        }
    }

}
