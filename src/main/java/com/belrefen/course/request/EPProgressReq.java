/*
 * Calls a progress address supplied by the caller, wrapped by URLSet.getWebLogin, and reads only
 * the status of the JSON reply. On a non-zero status it keeps the server's info message for
 * getInfo. No parameters are sent.
 */
package com.belrefen.course.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EPProgressReq extends AbsNetTask {
    /**
     * -1 until a reply is parsed, and 0 means success, in which case info stays null.
     */
    private int state = -1;
    private String info;

    public EPProgressReq(INetEventListener l, short code, String URL) {
        super(l, code);
        url = URLSet.getWebLogin(URL);
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(new HashMap(), url, result);
        }
        JSONObject jsonObj = new JSONObject(result);
        state = jsonObj.optInt("status");
        if (state != 0) {
            info = jsonObj.optString("info");
        }
        return super.parse(result);
    }

    public int getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }
}
