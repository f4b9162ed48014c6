/*
 * Requests a verification code for a phone number, sending the device id under the "sessionId"
 * key. The caller's sign is carried in the inherited generateJwt field with needAutho set, not in
 * the form map. parse keeps the raw response JSON in the public result field for the caller to
 * read after completion.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class SendCodeNewTask extends AbsOkHttpReq {
    public JSONObject result;

    public SendCodeNewTask(INetEventListener lisener, short whatid,
                           Context c, String phone, String deviceId, String sign) {
        super(lisener, whatid, c);
        url = URLSet.URL_BASE_SEND_CODE;
        // No action name is applied to the map in this request, unlike the other tasks here.
        needAutho=true;
        generateJwt=sign;
        map.put("phone", phone);
        map.put("sessionId", deviceId);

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
        // result stays null until a response has been parsed.
        this.result = result;
    }

}
