/*
 * Fetches the advertisement shown for a question-bank project and exposes its image, link, title
 * and whether tapping should open a web page. The constructor fixes the url and parameters (type 5
 * plus the common signed arguments). parse fills the public fields, and mappingEPSrc turns the
 * server code into resultCode, logging the user out on an expired session.
 */
package com.belrefen.course.request;

import android.app.Activity;
import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;

import java.util.Map;

import org.json.JSONObject;

public class GetTikuAdReq extends AbsOkHttpReq {

    public boolean isJumpWeb;
    public String imageUrl;
    public String webUrl;
    public String title;

    public GetTikuAdReq(INetEventListener mListener, short taskId, Context context, String projectId) {
        super(mListener, taskId, context);
        url = URLSet.URL_TIKU_AD;
        String act = "openImg";


        map.put("project_id", projectId);
        map.put("type", "5");

        // Adds the shared signed arguments for act "openImg" after project_id and type are in the
        // map.
        URLSet.setApideaArg(map, act);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject response) throws Exception {

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, response.toString());
        }
        JSONObject data = response.optJSONObject("data");
        imageUrl = data.optString("pic_url");
        webUrl = data.optString("url");
        title = data.optString("title");
        // True only when isurl equals 1. A missing isurl reads as 0 and gives false.
        isJumpWeb = !(data.optInt("isurl") != 1);
    }

    @Override
    protected void mappingEPSrc(int src) {
        // Codes 0, 100 and 2100 count as success (1). Codes 104 and 999 mean the login expired
        // (2). Code 101 maps to 4, and anything else maps to 3.
        switch (src) {
            case 0:
            case 100:
            case 2100:
                resultCode = 1;
                break;
            case 104:
            case 999:
                // 校验已失效,请重新登录
                resultCode = 2;
                // The expired case shows a toast, clears the login and closes the screen; the cast
                // requires ctx to be an Activity.
                toast();
                GdwxUtils.loginOut(ctx);
                ((Activity) ctx).finish();
                break;
            case 101:
                resultCode = 4;
                break;
            default:
                resultCode = 3;
                break;
        }
    }
}
