/*
 * Requests one page of like notices for the current student with a GET and gathers the returned
 * objects. The access token, GET flag and complete URL are all fixed in the constructor. On a
 * response, parse walks result.list and appends every entry to the public list in server order.
 */
package com.news.message.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikedMsgReq extends AbsOkHttpReq {
    /**
     * Starts empty in the constructor; each entry is a raw notice object added by parse.
     */
    public List<JSONObject> list;

    public LikedMsgReq(INetEventListener l, int page, Context context) {
        super(l, (short) 0, context);
        isNeedAccessToken = true;
        isGet = true;
        access_token = SharderManager.getSharedPreData(context, "access_token", "");
        // Student id and page go straight into the query string; for example, page 1 ends the URL
        // with &page=1.
        url = URLSet.URL_LIKED_MESSAGE + "?student_id=" + Customer.me().getStudentId() +
                "&page=" + String.valueOf(page);
        list = new ArrayList<>();
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jobj) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, jobj.toString());
        }

        // A missing result or list key makes getJSONObject or getJSONArray throw JSONException
        // instead of returning null, and parse passes it on to its caller.
        if (isAvailable() && jobj.getJSONObject("result") != null
                && jobj.getJSONObject("result").getJSONArray("list") != null) {
            JSONArray lists = jobj.getJSONObject("result").getJSONArray("list");
            if (lists != null) {
                for (int i = 0; i < lists.length(); i++) {
                    list.add(lists.getJSONObject(i));
                }
            }
        }
    }
}
