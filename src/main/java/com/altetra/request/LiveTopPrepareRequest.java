/*
 * Fetches the data behind the today and preview live sections and parses the JSON reply into
 * liveResponseData, which LiveRequest reads in its code-0 branch.
 */
package com.altetra.request;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.LiveResponseData;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.json.JSONObject;

public class LiveTopPrepareRequest extends AbsOkHttpReq {

    public LiveResponseData liveResponseData;

    public LiveTopPrepareRequest(INetEventListener listener, short code) {
        super(listener, code, GdwxApplication.getInstance());
        this.isNeedAccessToken = true;
        netcode = code;
        String gdssidone = SharderManager.getSharedPreData(GdwxApplication.getInstance(), "gdssid", "");

        String sharedPreData = SharderManager.getSharedPreData(null, "access_token", "");
        // A logged-in user sends the stored access_token; otherwise a JWT made from the stored
        // gdssid value is sent.
        if (Customer.me().isLogin()) {
            access_token = sharedPreData;
        } else {
            access_token = GenerateJwt.getInstance().makeJwt(gdssidone);
        }

        url = String.format(UrlDataStream.URL_DATA_GET_LIVE) + "/act/liveHomeTwo";
        LogUtil.e("今日直播 预告推荐 直播项目请求链接 = ", url);
        URLSet.setApideaArg(map, "liveHomeTwo");
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the same map that was handed to URLSet.setApideaArg in the constructor.
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        // A null result leaves liveResponseData null, which LiveRequest's null checks treat as no
        // data.
        if (result != null) {
            LogUtil.json("今日直播 预告推荐 直播项目接口返回的数据 = ", result.toString());
            liveResponseData = GsonUtils.fromJson(result.toString(), LiveResponseData.class);
        }
    }
}
