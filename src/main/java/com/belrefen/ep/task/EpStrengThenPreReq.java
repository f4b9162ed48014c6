/*
 * Requests knowledge-improvement material for one knowledge point and stores the videos and
 * questions from the reply on the EpPoint the caller passed in.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.model.EpPoint;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpStrengThenPreReq extends AbsOkHttpReq {

    /**
     * The caller's object, kept so that parse writes the reply into it and not into a copy.
     */
    private EpPoint point;

    public EpStrengThenPreReq(INetEventListener lis, short reqCode, Context ctx, EpPoint point) {
        super(lis, reqCode, ctx);

        url = URLSet.URL_BASE_EP;

        this.point = point;
        map.put("course_id", String.valueOf(point.getCourseId()));
        map.put("knowledge_id", String.valueOf(point.getId()));
        URLSet.setEpArg(map, "knowledgeImprove");// action
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, jsonObject.toString());
        }

        JSONObject data = jsonObject.optJSONObject("data");
        point.setVideos(data);
        // ctx comes from the superclass and is passed along with the data for building the
        // questions.
        point.setQuestions(data, ctx);

    }
}
