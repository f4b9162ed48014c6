/*
 * Fetches the subjects of a project with a GET request and parses them into SubjectModel. getList
 * returns the parsed list, or null.
 */
package com.belrefen.personaltrainer.req;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.PrivateConst;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.personaltrainer.bean.SubjectModel;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetSubjectReq extends AbsOkHttpReq {
    public SubjectModel model;

    public GetSubjectReq(INetEventListener l, short code, Context ctx, String projectId){
        super(l, code, ctx);

        // The project id travels in the URL, so the parameter map stays empty.
        url = PrivateConst.getSubjects(projectId);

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
     * Returns null before a successful parse, and also when the reply had no data array. Callers
     * must handle both cases.
     */
    public List<SubjectModel.Subject> getList(){
        if(model == null){
            return null;
        }

        return model.data;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }

        // model changes only when isAvailable() passes. A failed reply leaves the previous list in
        // place.
        if (isAvailable()) {
            Gson gson = new Gson();
            model = gson.fromJson(result.toString(), SubjectModel.class);
        }
    }
}
