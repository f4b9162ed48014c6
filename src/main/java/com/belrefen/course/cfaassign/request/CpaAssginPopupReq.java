/*
 * GET request for the popup data, sending the stored access token and a parameter map filled once
 * by URLSet.setApideaArg. doParse turns the response string into a CpaAssginPopup with Gson and
 * keeps it for the presenter to read through the accessor.
 */
package com.belrefen.course.cfaassign.request;

import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CpaAssginPopupReq extends AbsOkHttpReq {

    private Map<String,String> map;

    public CpaAssginPopupReq(INetEventListener l, short netcode) {
        super(l, netcode);
        isNeedAccessToken = true;
        isGet = true;
        access_token = SharderManager.getSharedPreData(GdwxApplication.getInstance(),
                "access_token", "");
        map = new HashMap<String,String>();
        URLSet.setApideaArg(map, "");
    }

    @Override
    protected Map<String,String> getParams() {
        // The URL is assigned here rather than in the constructor, and the same map is returned on
        // every call.
        url = URLSet.CFA_ASSIGN_POPUP;
        return map;
    }

    @Override
    protected void parse(JSONObject jdata) throws Exception {

    }



    @Override
    protected void doParse(String s, JSONObject json) {
        try {

            Gson gson = new Gson();
            // If Gson throws, the field keeps its earlier value, null for a fresh request, which
            // the presenter treats as no update.
            cpaAssginPopup = gson.fromJson(s,CpaAssginPopup.class);
        } catch (Exception ex) {
        }
    }

    private CpaAssginPopup cpaAssginPopup;

    public CpaAssginPopup cpaAssginPopup() {
        return cpaAssginPopup;
    }



}
