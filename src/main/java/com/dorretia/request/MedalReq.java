/*
 * Makes a GET request, with the stored access token, for the current student's medal totals. parse
 * appends every element of the reply's "result" array to the public result list. Because parse
 * only appends, an instance that is used again accumulates entries.
 */
package com.dorretia.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 荣耀获取
 */
public class MedalReq extends AbsOkHttpReq {

    public List<JSONObject> result;

    public MedalReq(INetEventListener netEventListener, short netcode, Context context) {
        super(netEventListener, netcode, context);
        isNeedAccessToken = true;
        isGet = true;
        access_token = SharderManager.getSharedPreData(context, "access_token", "");
        // The query is built into the url: platform is fixed at 1, and studentid is taken from the
        // current Customer.
        url = URLSet.getBaseCodeUrl() + "integral/api/v1/medal/totals?platform=1&studentid=" + Customer.me().getStudentId();
        result = new ArrayList<>();
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the inherited map unchanged, because this class puts no parameters in it.
        return map;
    }

    @Override
    protected void parse(JSONObject json) throws Exception {
        if(json != null && json.has("result")) {
            JSONArray jarr = json.getJSONArray("result");
            if(jarr != null) {
                for(int i = 0;i < jarr.length();i ++) {
                    result.add(jarr.getJSONObject(i));
                }
            }
        }
    }
}
