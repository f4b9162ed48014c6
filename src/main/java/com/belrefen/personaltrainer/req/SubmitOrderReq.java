/*
 * Submits a booking as form parameters built from an Order and parses the reply into
 * SubmitOrderModel. The constructor copies every field into the map that getParams returns, and
 * also puts the student id into the URL. getModel returns the parsed reply, or null before
 * parsing.
 */
package com.belrefen.personaltrainer.req;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.PrivateConst;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.personaltrainer.bean.Order;
import com.belrefen.personaltrainer.bean.SubmitOrderModel;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class SubmitOrderReq extends AbsOkHttpReq {
    public SubmitOrderModel model;

    public SubmitOrderReq(INetEventListener l, short code, Context ctx, Order order){
        super(l, code, ctx);

        url = PrivateConst.submitOrder(order.student_id);

        // app_source is fixed to "app". Order.app_source is not read.
        map.put("app_source", "app");

        map.put("student_id", order.student_id);
        map.put("project_id", order.project_id);
        // subject_id is the only int field sent and is turned into text, so 12 is sent as "12".
        map.put("subject_id", "" + order.subject_id);

        map.put("booking_date", order.booking_date);
        map.put("time_range", order.time_range);

        map.put("eds_member_id", order.eds_member_id);
        map.put("teacher_ids", order.teacher_ids);
        map.put("syllabus_ids", order.syllabus_ids);

        map.put("phone", order.phone);
        map.put("content", order.content);
        // Only pic is guarded against null: a booking without an uploaded image sends "". The
        // other fields are put exactly as given, null included.
        map.put("pic", order.pic == null ? "" : order.pic);

        isNeedAccessToken = true;
        isNeedAccept = true;
        this.ctx = ctx;
        netcode = code;

        access_token = SharderManager.getSharedPreData(null, "access_token", "");
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    public SubmitOrderModel getModel() {
        return model;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }

        // model is replaced only when isAvailable() passes. Otherwise it keeps its previous value.
        if (isAvailable()) {
            Gson gson = new Gson();
            model = gson.fromJson(result.toString(), SubmitOrderModel.class);
        }
    }
}
