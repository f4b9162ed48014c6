/*
 * Requests one page of the current student's booking history and parses it into OrderRecordModel.
 * getModel exposes only the inner page object, not the outer status and message.
 */
package com.belrefen.personaltrainer.req;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.PrivateConst;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.personaltrainer.bean.OrderRecordModel;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class GetOrderRecodeReq extends AbsOkHttpReq {
    public OrderRecordModel model;

    public GetOrderRecodeReq(INetEventListener l, short code, Context ctx, int pageIndex){
        super(l, code, ctx);

        // The student id is read from Customer.me() when the request is built, not passed in. A
        // request built early uses whatever id Customer holds at that moment.
        String studentId = Customer.me().getStudentId();
        // Project id and page size are fixed here. Only pageIndex comes from the caller, and it is
        // sent with a page size of 10.
        String projectId = "8";
        int pageSize = 10;
        url = PrivateConst.getOrderRecord(studentId, projectId, pageIndex, pageSize);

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

    /**
     * Returns null when nothing has been parsed. Otherwise it returns the inner data, which is
     * itself null if the reply lacked it.
     */
    public OrderRecordModel.OrderRecord getModel(){
        return model == null ? null : model.data;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }

        // The model is only replaced when isAvailable() passes. Otherwise the earlier page stays
        // in place.
        if (isAvailable()) {
            Gson gson = new Gson();
            model = gson.fromJson(result.toString(), OrderRecordModel.class);
        }
    }
}
