/*
 * Reports study progress for one course position to the EP base URL. Once a reply is parsed, it
 * fires a REFRESH_SCHEDULE_ITEM event through EventBox, so any subscriber to that name is
 * notified.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EpProgressReq extends AbsOkHttpReq {

    public EpProgressReq(INetEventListener lis, short reqCode, Context ctx,
            long course_id, long part_id, long chapter_id, long section_id, String resourceType, String type, int nextType) {
        super(lis, reqCode, ctx);

        url = URLSet.URL_BASE_EP;
        map.put("course_id", String.valueOf(course_id));
        map.put("part_id", String.valueOf(part_id));
        map.put("chapter_id", String.valueOf(chapter_id));
        map.put("section_id", String.valueOf(section_id));
        // Appending "" turns a null resourceType into the text "null".
        map.put("resource_type", resourceType + "");
        map.put("type", type);
        // chapter_progress=1 is added only when nextType is 0; for 1 or any other value the key is
        // absent.
        if (nextType == 0) {
            map.put("chapter_progress", "1");
        }
        URLSet.setEpArg(map, "progress");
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

        // The event fires for every parsed reply, whatever its content, and the params map repeats
        // the event name under the key "event".
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "REFRESH_SCHEDULE_ITEM");
        EventBox.getInstance().triggerEvent("REFRESH_SCHEDULE_ITEM", params);


    }
}
