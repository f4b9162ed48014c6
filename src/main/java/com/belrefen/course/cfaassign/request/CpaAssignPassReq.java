/*
 * JSON request reporting exam scores for one popup item. It sends the same token, task fields and
 * order flags as the join request, drops stage, is_join and the course id, and adds subscore and
 * bandScore. parsedWithGson decodes the reply into CpaAssignPass for the presenter.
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

public class CpaAssignPassReq  extends AbsOkHttpJsonReq {

    private CpaAssignPass cpaAssignPass;

    public CpaAssignPassReq(INetEventListener l, short netcode, CpaAssginPopup.CpaAssginPopupItem cpaAssginItem, boolean freeze, boolean overdue, int band_score, String sub_score) {
        super(l, netcode,GdwxApplication.getInstance());
        isNeedAccessToken = true;
        access_token = SharderManager.getSharedPreData(GdwxApplication.getInstance(),
                "access_token", "");
        map = new HashMap<String,Object>();
        map.put("task_id", cpaAssginItem.id);
        map.put("exam", cpaAssginItem.exam);
        map.put("has_tag", cpaAssginItem.has_tag+"");
        map.put("freeze", freeze+"");
        map.put("overdue", overdue+"");
        if(cpaAssginItem.assign_courses != null) {
            map.put("assign_courses", cpaAssginItem.assign_courses);
        }
        // subscore is put as given, and a HashMap accepts it even when null.
        map.put("subscore", sub_score);
        // bandScore is boxed as an Integer rather than turned into a string like the flags above.
        map.put("bandScore", band_score);

    }

    @Override
    protected Map<String, Object> getParams() {
        url = URLSet.CFA_ASSGIN_IS_PASS;
        return map;
    }

    @Override
    protected void parse(JSONObject jdata) throws Exception {

    }



    @Override
    protected void parsedWithGson(String result) {
        try {

            Gson gson = new Gson();
            // A failed parse leaves the field null, and onPass then receives null.
            cpaAssignPass = gson.fromJson(result,CpaAssignPass.class);

        } catch (Exception ex) {
        }
    }

    public  CpaAssignPass cpaAssignPass() {
        return cpaAssignPass;
    }
}
