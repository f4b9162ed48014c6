/*
 * Builds a request that saves a note's content for a course, part and chapter. When noteId is not
 * empty by TextUtil.isEmpty it is sent as id; otherwise no id is sent. parse only logs the
 * response in debug mode and keeps nothing from it.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpAddNoteReq extends AbsOkHttpReq {

    int type;

    /**
     * @param listener 网络通信回调
     * @param tag      请求码
     * @param ctx
     */
    public EpAddNoteReq(INetEventListener listener, short tag, Context ctx, long course_id, long part_id, long chapter_id, long section_id, String content, String noteId) {
        super(listener, tag, ctx);
        type = EpTikuControl.me().getEType();
        url = URLSet.URL_BASE_EP;
        map.put("course_id", String.valueOf(course_id));
        map.put("part_id", String.valueOf(part_id));
        map.put("chapter_id", String.valueOf(chapter_id));
        // When the EP type from EpTikuControl is 1, section_id is sent as -1 and the section_id
        // argument is ignored.
        switch (type) {
            case 1:
                map.put("section_id", "-1");
                break;
            default:
                map.put("section_id", String.valueOf(section_id));
                break;
        }
        map.put("content", content);
        if (!TextUtil.isEmpty(noteId)) {
            map.put("id", noteId);
        }
        URLSet.setEpArg(map, "note");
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

    }
}
