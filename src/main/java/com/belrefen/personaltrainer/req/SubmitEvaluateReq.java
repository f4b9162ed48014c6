/*
 * Sends a student's rating as form parameters and parses the reply into SubmitEvaluateModel. The
 * constructor puts the Evaluate id into the URL and copies the other fields into the map that
 * getParams returns. getMessage gives the server's message, or a fixed fallback when nothing was
 * parsed.
 */
package com.belrefen.personaltrainer.req;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.PrivateConst;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.personaltrainer.bean.Evaluate;
import com.belrefen.personaltrainer.bean.SubmitEvaluateModel;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class SubmitEvaluateReq extends AbsOkHttpReq {
    public SubmitEvaluateModel model;

    public SubmitEvaluateReq(INetEventListener l, short code, Context ctx, Evaluate evaluate) {
        super(l, code, ctx);

        url = PrivateConst.submitEvaluate(evaluate.id);

        // app_source is always sent as "app". Evaluate.app_source is not read.
        map.put("app_source", "app");
        // Int fields become strings by concatenation with "", so is_like 1 is sent as "1".
        map.put("is_like", "" + evaluate.is_like);
        map.put("student_id", evaluate.student_id);
        map.put("teach_attitude", "" + evaluate.teach_attitude);
        map.put("resolve_result", "" + evaluate.resolve_result);
        // Each line break in the comment becomes two spaces, so "good\nclass" is sent as "good
        // class". student_comment must be non-null here, because replace is called on it.
        map.put("student_comment", evaluate.student_comment.replace("\n", "  "));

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

    public String getMessage(){
        // The fallback text is used only when model is null. A parsed reply with no message
        // returns null.
        return model == null ? "网络异常，请稍后重试" : model.message;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }

        // A failed availability check leaves model null on a fresh request, which makes getMessage
        // return the fallback.
        if (isAvailable()) {
            Gson gson = new Gson();
            model = gson.fromJson(result.toString(), SubmitEvaluateModel.class);
        }
    }
}
