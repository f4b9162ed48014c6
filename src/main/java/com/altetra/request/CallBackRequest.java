/*
 * Requests one page of the replay list from the live service's /act/getAllHFList endpoint. A
 * logged-in user sends the stored access_token, while anyone else sends a JWT made from the stored
 * gdssid. The parameters go in `map`, set by `URLSet.setApideaArg` plus the page number, and
 * `getParams` returns them. `parse` keeps the decoded response in `callBackResponseData`.
 */
package com.altetra.request;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.CallBackResponseData;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.json.JSONObject;

public class CallBackRequest extends AbsOkHttpReq {

    /**
     * Stays null until `parse` gets a non-null result.
     */
    public CallBackResponseData callBackResponseData;


    public CallBackRequest(INetEventListener listener, short code, int page) {
        super(listener, code, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        netcode = code;

        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        String tempAccess_token = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()){
            this.access_token = tempAccess_token;
        }else{
            this.access_token=GenerateJwt.getInstance().makeJwt(gdssid);
        }

        url = UrlDataStream.URL_DATA_GET_LIVE+"/act/getAllHFList";
        LogUtil.e("精彩回放请求链接 = " , url);

        URLSet.setApideaArg(map, "getAllHFList");
        // Parameters are strings, so page 2 is sent as "2".
        map.put("page", "" + page);
        LogUtil.e("精彩回放请求参数 = " , GsonUtils.toJson(map));
    }

    @Override
    protected Map<String, String> getParams() {
            return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
            LogUtil.json("精彩回放接口返回的数据 = " , result.toString());
            callBackResponseData = GsonUtils.fromJson(result.toString(), CallBackResponseData.class);
        }
    }
}
