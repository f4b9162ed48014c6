/*
 * Prepares the parameters for evaluating a private booking. The reply is handled only for logging.
 * The constructor fills the inherited map with the booking id, the like flag and two rating
 * fields. It adds the comment only when it has text, then calls URLSet.setApideaArg with the
 * "evaluate" action. getParams hands back that same map.
 */
package com.belrefen.option.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class AddPrivateOrderEvaluteReq extends AbsOkHttpReq {

    private static final String MAIN_ACT = "evaluate";

    public AddPrivateOrderEvaluteReq(INetEventListener l, short netcode, Context context, String booking_id, String is_like, String teach_attitude, String resolve_result, String student_comment) {
        super(l, netcode, context);
        url = URLSet.URL_MY_BOOKING;
        map.put("id", booking_id);
        map.put("is_like", is_like);
        map.put("teach_attitude", teach_attitude);
        map.put("resolve_result", resolve_result);
        // When TextUtil.isEmpty reports the comment empty, the key is left out of the map instead
        // of being sent blank.
        if (!TextUtil.isEmpty(student_comment)) {
            map.put("student_comment", student_comment);
        }
        URLSet.setApideaArg(map, MAIN_ACT);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject obj) throws Exception {
        // No field of the reply is read. The only handling is this debug log of the parameters,
        // the url and the raw JSON.
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, obj.toString());
        }
    }
}
