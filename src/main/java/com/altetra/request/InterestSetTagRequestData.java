/*
 * Sends a tag selection as a JSON request through AbsOkHttpJsonReq, so map values are Objects and
 * userid can go out as a number. The parameters are systagid, userid, source "android", tagval and
 * the stored gdssid, sent with the stored access token. The reply is ignored.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.json.JSONObject;

    public class InterestSetTagRequestData extends AbsOkHttpJsonReq {


    public InterestSetTagRequestData(INetEventListener listener, short netcode, String systagid, String tagval) {
        super(listener, netcode, GdwxApplication.getInstance());

        isNeedAccessToken = true;

        this.netcode = netcode;
        String etoken = SharderManager.getSharedPreData(null, "access_token", "");
        access_token = etoken;
        url = String.format(UrlDataStream.URL_DATA_POST_SET_PROJECT);

        String userIDF = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();

        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        map.put("systagid", systagid);
        // An empty id has already become "0" and is sent as 0; a non-numeric id makes
        // Integer.valueOf throw NumberFormatException.
        map.put("userid", !TextUtils.isEmpty(userIDF) ? Integer.valueOf(userIDF).intValue() : 0);
        map.put("source", "android");
        map.put("tagval", tagval);
        map.put("gdssid", gdssid);
    }

    @Override
    protected Map<String, Object> getParams() {
        return map;
    }

    /**
     * The reply body is not read, so no result is kept on this object.
     */
    @Override
    protected void parse(JSONObject jObj) throws Exception {

    }

}
