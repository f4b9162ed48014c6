/*
 * Looks up the resource id for a syllabus item with a GET request, formatting itemId into the URL,
 * and exposes it through getResourceId after parse. Unlike the other requests shown, it logs
 * nothing in debug mode.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.constant.URLSet;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class TorvoBexGetResourceIdReq extends AbsOkHttpReq {
    /**
     * Null until parse finds a result object. If that object lacks resource_id, optString gives
     * "".
     */
    private String resourceId;

    public TorvoBexGetResourceIdReq(INetEventListener l, short what, Context c, String itemId,String accessToken) {
        super(l, what, c);
        isGet = true;
        access_token=accessToken;
        isNeedAccessToken=true;
        url=String.format(URLSet.URL_GET_SYLLABUS_RESOURCE_ID, itemId);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        JSONObject jsonObject=result.optJSONObject("result");
        if (jsonObject!=null){
            resourceId=jsonObject.optString("resource_id");
        }

    }

    public String getResourceId() {
        return resourceId;
    }
}
