/*
 * Uploads a download log to the synchroDownLog action and reports through isSuccess whether the
 * server accepted it.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交缓存记录
 */
public final class DownloadRecodeReq extends AbsJsonReq {

    public boolean isSuccess = false;

    private Map<String, String> map;

    /**
     * video_list is sent as is, under live_list when isZhibo is true and otherwise under
     * course_list.
     */
    public DownloadRecodeReq(INetEventListener l, Context context, String video_list, boolean isZhibo) {
        super(l, (short) 4);
        this.map = new HashMap<>();
        String act = "synchroDownLog";
        if (isZhibo) {
            map.put("live_list", video_list);
        } else {
            map.put("course_list", video_list);
        }

        URLSet.setApideaArg(map, act);
    }

    @Override
    protected Map<String, String> getParams() {
        url = URLSet.URL_KE_LOG;
        return map;
    }

    @Override
    protected final boolean parse(String json) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(getParams(), url, json);
        }
        if (json != null) {

            JSONObject jsobj = new JSONObject(json);
            int status = jsobj.optInt("status");
            mappingKe(status);
            // Only status 2100 counts as success; any other status stores the server's ret
            // message.
            if (status == 2100) {
                isSuccess = true;
            } else {
                isSuccess = false;
                resultDesp = jsobj.optString("ret");
            }
        } else {
            // A null reply returns false and leaves isSuccess unchanged.
            return false;
        }

        return true;
    }
}
