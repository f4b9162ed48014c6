/*
 * Requests the test-out question list for a course section from the EP base URL and hands the
 * reply to parseQuestionList, inherited from AbsEpPaperReq.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Section;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpJumpReq extends AbsEpPaperReq {
    public EpJumpReq(INetEventListener lis, short reqCode, Context ctx,
                     Section section) {
        super(lis, reqCode, ctx);
        url = URLSet.URL_BASE_EP;
        // The section's series id is sent as part_id and its own id as chapter_id; the + "" turns
        // each value into text.
        map.put("course_id", section.getCourseId() + "");
        map.put("part_id", section.getSeriesId() + "");
        map.put("chapter_id", section.getId() + "");
        URLSet.setEpArg(map, "testout");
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
