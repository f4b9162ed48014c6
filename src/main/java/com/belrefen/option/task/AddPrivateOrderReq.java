/*
 * Assembles the parameters for adding a private booking and reads the status and message from the
 * JSON reply. The constructor puts the subject, phone, content, booking date and time-slot id into
 * a new HashMap, then tags it with the "addBooking" action through URLSet.setApideaArg. getParams
 * returns that map. parse maps the status with mappingPrivateOrder, stores the ret text in
 * resultDesp, and then leaves the return value to the base parse.
 */
package com.belrefen.option.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddPrivateOrderReq extends AbsJsonReq {

    private static final String MAIN_ACT = "addBooking";
    private Context mContext;
    private Map<String, String> map;

    public AddPrivateOrderReq(INetEventListener l, short netcode, Context context, String subject_id, String phone, String content, String booking_date, String times_id) {
        super(l, netcode);
        mContext = context;
        url = URLSet.URL_MY_BOOKING;
        map = new HashMap<String, String>();
        map.put("subject_id", subject_id);
        map.put("phone", phone);
        map.put("content", content);
        map.put("booking_date", booking_date);
        map.put("times_id", times_id);
        URLSet.setApideaArg(map, MAIN_ACT);
    }

    @Override
    protected Map<String, String> getParams() {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, "VersionSwitchReq");
        }
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.i("VersionSwitchReq\n" + result);
        }
        // A null reply skips JSON parsing, so resultDesp keeps its previous value when the base
        // parse runs.
        if (result != null) {
            JSONObject obj = new JSONObject(result);
            mappingPrivateOrder(obj.optInt("status"));
            resultDesp = obj.optString("ret");
        }
        return super.parse(result);
    }

}
