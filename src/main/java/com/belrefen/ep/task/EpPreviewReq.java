/*
 * Requests preview content for the position held by a Navigation. The reply is written back into
 * that same Navigation, into a Section and into an optional next Navigation. The constructor picks
 * the action from the Navigation, and parse fills the public fields that callers read afterwards.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Section;
import com.belrefen.ep.model.Navigation;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpPreviewReq extends AbsOkHttpReq {

    public Navigation navigation;
    /**
     * Stays null until a reply contains appNext.
     */
    public Navigation next;
    public Section section;

    public EpPreviewReq(INetEventListener lis, short reqCode, Context ctx, Navigation navigation) {
        super(lis, reqCode, ctx);
        this.navigation = navigation;
        url = URLSet.URL_BASE_EP;
        map.put("course_id", String.valueOf(navigation.getCourseId()));
        map.put("part_id", navigation.getPartId() + "");
        map.put("chapter_id", navigation.getChapterId() + "");
        // section_id is sent only when it is nonzero; a sectionId of 0 leaves the key out.
        if (navigation.getSectionId() != 0){
            map.put("section_id", navigation.getSectionId() + "");
        }
        // Scheduled items use the navigation's action type as the action, and all others use its
        // resource type.
        if (navigation.isSchdule()){
            URLSet.setEpArg(map, navigation.getActionType());
        } else {
            URLSet.setEpArg(map, navigation.getResType());
        }
        // Created up front so parse can fill it; it stays empty when the reply has no section.
        section = new Section();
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
        navigation.parseEpPreview(data);

        if (data.has("section")) {
            section.parseEp(data.optJSONObject("section"));
        }

        if (data.has("appNext")) {
            next = new Navigation();
            // getJSONObject throws a JSONException if appNext is not an object, whereas the
            // section lookup above uses the lenient optJSONObject.
            next.parseNext(data.getJSONObject("appNext"));
        }

    }
}
