/*
 * Requests the live section of the home page. Unlike the other home requests, it does not set
 * isGet and adds no query parameters to the URL; its argument goes into the params map instead.
 * parse stores the JSON as LiveHomeResponseData in a public field for callers to read.
 */
package com.altetra.request;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.LiveHomeResponseData;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.json.JSONObject;

public class HomeLiveRequest extends AbsOkHttpReq {
    /**
     * Null until a non-null response has been parsed, so readers must check for null.
     */
    public LiveHomeResponseData liveResponseData;

    public HomeLiveRequest(INetEventListener listener, short netcode) {
        super(listener, netcode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        this.netcode = netcode;
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        String ACCESS_TOKEN = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()) {
            access_token = ACCESS_TOKEN;
        } else {
            GenerateJwt generateJwt = GenerateJwt.getInstance();
            access_token = generateJwt.makeJwt(gdssid);
        }
        url = String.format(UrlDataStream.URL_DATA_GET_LIVE_HOME);
        // Passes map and "liveHomeTwo" to URLSet.setApideaArg; getParams later returns this same
        // map.
        URLSet.setApideaArg(map, "liveHomeTwo");
    }

    @Override
    protected Map<String, String> getParams() {
        return this.map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
            LogUtil.json("首页直播接口返回的数据 = ", result.toString());
            // Nothing is cached here, unlike the other home requests; each instance holds only its
            // own result.
            liveResponseData = GsonUtils.fromJson(result.toString(), LiveHomeResponseData.class);
        }
    }
}
