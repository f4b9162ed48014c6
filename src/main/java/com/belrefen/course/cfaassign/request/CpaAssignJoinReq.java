/*
 * JSON request that sends the user's join choice for one popup item. The constructor reads the
 * token and copies the task fields, the order flags, the chosen course id and is_join into the
 * body map. parsedWithGson then decodes the reply into CpaAssignJoin for the presenter to fetch.
 */
package com.belrefen.course.cfaassign.request;

import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CpaAssignJoinReq   extends AbsOkHttpJsonReq {

    private CpaAssignJoin cpaAssignJoin;

    public CpaAssignJoinReq(INetEventListener l, short netcode, CpaAssginPopup.CpaAssginPopupItem cpaAssginItem, boolean freeze, boolean overdue, String open_course_id, String is_join) {
        super(l, netcode,GdwxApplication.getInstance());
        isNeedAccessToken = true;
        access_token = SharderManager.getSharedPreData(GdwxApplication.getInstance(),
                "access_token", "");
        map = new HashMap<String,Object>();
        map.put("is_join",is_join);
        map.put("task_id", cpaAssginItem.id);
        map.put("exam", cpaAssginItem.exam);
        // Numbers and booleans are sent as strings, so stage 2 becomes "2" and has_tag true
        // becomes "true".
        map.put("stage", cpaAssginItem.stage+"");
        map.put("has_tag", cpaAssginItem.has_tag+"");
        map.put("open_course_id", open_course_id);

        map.put("freeze", freeze+"");
        map.put("overdue", overdue+"");
        // assign_courses goes in as a list and is left out entirely when null.
        if(cpaAssginItem.assign_courses != null) {
            map.put("assign_courses", cpaAssginItem.assign_courses);
        }

    }

    @Override
    protected Map<String, Object> getParams() {
        url = URLSet.CFA_ASSGIN_IS_JOIN;
        return map;
    }

    @Override
    protected void parse(JSONObject jdata) throws Exception {

    }



    @Override
    protected void parsedWithGson(String result) {
        try {
            Gson gson = new Gson();
            // Stays null if Gson throws, and the presenter still forwards it to onJoin.
            cpaAssignJoin = gson.fromJson(result,CpaAssignJoin.class);

        } catch (Exception ex) {
        }
    }

    public  CpaAssignJoin cpaAssignJoin() {
        return cpaAssignJoin;
    }
}
