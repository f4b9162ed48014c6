/*
 * Sends a student's career, goal and direction to the interest endpoint under the action
 * saveStudentInterestData. The request is fully prepared in the constructor. parse only logs the
 * response in debug mode and keeps nothing, so callers learn the outcome only through the listener
 * and what id.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class SaveProjectTask extends AbsOkHttpReq {


    public SaveProjectTask(INetEventListener lisener, short whatid,
                           Context c, String career, String goal, String direction) {
        super(lisener, whatid, c);

        url = URLSet.URL_BASE_INTEREST;
        map.put("career", career);
        map.put("direction", direction);
        map.put("goal", goal);

        // The action name is applied after the three form fields are in the map.
        URLSet.setApideaArg(map, "saveStudentInterestData");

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
