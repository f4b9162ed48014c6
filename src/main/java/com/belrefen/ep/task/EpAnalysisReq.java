/*
 * Requests analysis of a paper for the action named by actionType. It parses the reply with the
 * base class's question-list and next-step helpers, so results are read through getList,
 * getPaperId, getChildPaperId and getNext.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpAnalysisReq extends AbsEpPaperReq {
    private int type;
    private long mockId;

    /**
     * @param listener 网络通信回调
     * @param tag      请求码
     * @param ctx
     */
    public EpAnalysisReq(INetEventListener listener, short tag, Context ctx,
                         long course_id, long part_id, long chapter_id, String actionType) {
        super(listener, tag, ctx);
        type = EpTikuControl.me().getEType();
        mockId = EpTikuControl.me().getMockId();
        url = URLSet.URL_BASE_EP;
        map.put("course_id", "" + course_id);
        // For EP type 8, the paper is identified by mock_id from EpTikuControl and the part_id and
        // chapter_id arguments are not sent. Every other type sends part_id and chapter_id
        // instead.
        switch (type) {
            case 8:
                map.put("mock_id", String.valueOf(mockId));
                break;
            default:
                map.put("part_id", "" + part_id);
                map.put("chapter_id", "" + chapter_id);
                break;
        }
        URLSet.setEpArg(map, actionType);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
        parseQuestionList(result);
        parseNext(result);
    }

}
