/*
 * Fetches the member id that matches a given student id with a GET request and keeps the parsed
 * StudentIdModel. The constructor builds the URL and loads the stored token. parse fills model
 * when isAvailable() passes. getEduId then reads the id out, with an empty-string fallback.
 */
package com.belrefen.personaltrainer.req;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.PrivateConst;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.personaltrainer.bean.StudentIdModel;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class GetEduStudentIdReq extends AbsOkHttpReq{
    public StudentIdModel model;

    public GetEduStudentIdReq(INetEventListener l, short code, Context ctx, String sid){
        super(l, code, ctx);

        url = PrivateConst.getEducationStudentId(sid);

        isGet = true;
        isNeedAccessToken = true;
        isNeedAccept = true;
        this.ctx = ctx;
        netcode = code;

        // Reads the token at construction, with "" when none is stored. A token saved afterwards
        // is not seen by this instance's field.
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    /**
     * Returns "" both before a parse and when the reply had no data object, so callers cannot tell
     * those cases apart. It returns null when data exists but carries no edsMemberId.
     */
    public String getEduId() {
        return model == null || model.data == null ? "" : model.data.edsMemberId;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }

        // When isAvailable() fails, model stays as it was and getEduId keeps returning "".
        if (isAvailable()) {
            Gson gson = new Gson();
            model = gson.fromJson(result.toString(), StudentIdModel.class);
        }
    }
}
