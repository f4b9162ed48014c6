/*
 * Requests the questions of one mock exam for a course and parses them through the inherited
 * parseQuestionList, logging the raw reply first in debug mode.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 模考 OK-HTTP
 */
public class EpMockReq extends AbsEpPaperReq {

    /**
     * Same value that is sent as mock_id, kept public so callers can read it after the reply.
     */
    public long mockId;

    public EpMockReq(INetEventListener lis, short reqCode,
                     Context ctx, long course_id, long mockId) {
        super(lis, reqCode, ctx);

        url = URLSet.URL_BASE_EP;
        map.put("course_id", String.valueOf(course_id));
        map.put("mock_id",String.valueOf(mockId));
        this.mockId = mockId;
        URLSet.setEpArg(map, "mock");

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
        parseQuestionList(jsonObject);
    }

}
