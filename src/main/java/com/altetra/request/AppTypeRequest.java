/*
 * Asks the server which home page to show, with a GET whose only query parameter is `uid`. A
 * logged-in user sends the stored access_token, while anyone else sends a JWT made from the stored
 * gdssid. `parse` keeps the decoded response and saves its `pageno` in the application's `mACache`
 * under "choose_home_page".
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.AppTypeResponse;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.json.JSONObject;

/**
 * 调用相关模块的接口，确定主页面具体显示那个页面
 */

public class AppTypeRequest extends AbsOkHttpReq {
    /**
     * Holds the last decoded response. It stays null until `parse` receives a non-null result.
     */
    public AppTypeResponse mAppTypeResponse;

    public AppTypeRequest(INetEventListener listener, short code) {
        super(listener, code, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        netcode = code;
        isGet = true;

        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        String tempAccess_token = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()) {
            this.access_token = tempAccess_token;
        } else {
            this.access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }

        // Users without a student id are sent as uid=0.
        String uid = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        url = UrlDataStream.URL_DATA_GET_APP_POSITION + "?uid=" + uid;
        LogUtil.e("主页面确定那个页面的请求接口链接 = " , url);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
            LogUtil.json("主页面确定那个页面的请求接口返回的数据 = " , result.toString());
            mAppTypeResponse = GsonUtils.fromJson(result.toString(), AppTypeResponse.class);

            if (mAppTypeResponse != null && mAppTypeResponse.result != null&& mAppTypeResponse.result!= null) {
                // The page number is stored as a string, for example 3 becomes "3".
                GdwxApplication.getInstance().mACache.put("choose_home_page",""+mAppTypeResponse.result.pageno); ;
            }
        }
    }
}
