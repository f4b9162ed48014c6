/*
 * Builds a GET request for the points-log data shown on the points page. All query values go into
 * the URL: student id (or "0" when there is none), a start date, a day count and a fixed
 * platformid of 1. The stored access token is used. parse keeps the decoded IntegralCenterResponse
 * for the caller to read.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.IntegralCenterResponse;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取积分中心数据
 */

public class IntegralCenterRequest extends AbsOkHttpReq {

    /**
     * Stays null until a non-null reply has been parsed.
     */
    public IntegralCenterResponse mIntegralCenterResponse;


    /**
     * @param startdate 起始日期
     * @param enddate   天数
     */

    public IntegralCenterRequest(INetEventListener listener, short netcode, Context context, String startdate, int enddate) {
        super(listener, netcode, context);
        isNeedAccessToken = true;

        this.netcode = netcode;
        this.isGet = true;
        String etoken = SharderManager.getSharedPreData(null, "access_token", "");
        access_token = etoken;
        String studentid = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        // The int parameter is sent as days. For example, startdate S and enddate 7 give
        // "?studentid=...&startdate=S&days=7&platformid=1".
        url = String.format(UrlDataStream.URL_DATA_GET_INTEGRALS_NUM_LOG) + "?studentid=" + studentid
                + "&startdate=" + startdate + "&days=" + enddate + "&platformid=1";

        LogUtil.e("积分中心接口请求链接 = ", url);

    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jObj) throws Exception {
        // The reply is logged before the null check, so a null reply is logged too.
        LogUtil.e("积分中心接口返回的数据 = ", jObj);
        if (jObj != null) {
            mIntegralCenterResponse = GsonUtils.toObject(jObj.toString(), IntegralCenterResponse.class);
        }
    }


}
