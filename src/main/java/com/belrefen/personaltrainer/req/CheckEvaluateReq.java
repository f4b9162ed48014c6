/*
 * Builds a GET request for the evaluation status of a student within a project. The reply is
 * parsed into a CheckEvaluateModel. The constructor sets the URL, the request flags and the stored
 * access token. parse, when given the reply, fills model, which getModel returns; it stays null
 * until then or while isAvailable() is false.
 */
package com.belrefen.personaltrainer.req;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.PrivateConst;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.personaltrainer.bean.CheckEvaluateModel;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class CheckEvaluateReq extends AbsOkHttpReq {
    public CheckEvaluateModel model;

    public CheckEvaluateReq(INetEventListener l, short code, Context ctx, String stuId, String projectId) {
        super(l, code, ctx);

        // Student and project ids travel in the URL, so no entries are added to the parameter map.
        url = PrivateConst.checkEvaluate(stuId, projectId);

        isGet = true;
        isNeedAccessToken = true;
        isNeedAccept = true;
        this.ctx = ctx;
        netcode = code;

        // The token is read from shared preferences once, when the request is built, with "" as
        // the default when none is stored.
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    public CheckEvaluateModel getModel() {
        return this.model;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        // Logs the reply only when AppConfig.IS_DEBUGMODE is set. Logging runs before the
        // availability check, so it also shows replies that are not parsed.
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }

        // model is replaced only when isAvailable() passes. Otherwise it keeps its previous value,
        // which is null on a fresh request.
        if (isAvailable()) {
            Gson gson = new Gson();
            model = gson.fromJson(result.toString(), CheckEvaluateModel.class);
        }
    }
}
