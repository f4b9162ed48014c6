/*
 * Requests the bookable slots for a student, project and subject, and parses them into
 * OrderTimeModel. parse keeps the whole model but publishes its string-keyed slot map in data only
 * when status_code is 0. getData therefore returns null for an unparsed reply. clearData drops
 * both, so a reused instance reports nothing until the next successful parse.
 */
package com.belrefen.personaltrainer.req;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.PrivateConst;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.personaltrainer.bean.OrderTimeModel;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class GetOrderTimeReq extends AbsOkHttpReq {
    /**
     * Within this class it is set only by parse on a status_code of 0 and reset by clearData.
     */
    public Map<String, OrderTimeModel.OrderTime> data;
    private OrderTimeModel model;

    public GetOrderTimeReq(INetEventListener l, short code, Context ctx, String studentId, String projectId, int subjectId){
        super(l, code, ctx);

        url = PrivateConst.getSeat(studentId, projectId, subjectId);

        isGet = true;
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

    public Map<String, OrderTimeModel.OrderTime> getData() {
        return data;
    }

    /**
     * Resets both fields so stale slots from an earlier reply are not returned by getData.
     */
    public void clearData() {
        model = null;
        data = null;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }

        if (isAvailable()) {
            Gson gson = new Gson();
            model = gson.fromJson(result.toString(), OrderTimeModel.class);
            // Only status_code 0 counts as success. With any other code data keeps its earlier
            // value, so old slots remain unless clearData was called first.
            if (model != null && model.status_code == 0) {
                data = model.data;
            }
        }
    }
}
