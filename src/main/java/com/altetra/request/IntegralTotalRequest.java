/*
 * Builds a GET request for the current student's total points, using the stored access token. The
 * student id (or "0" when there is none) and a fixed platformid of 1 go into the URL. parse reads
 * result.total from the reply into totalScore.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.IntegralTotalResponse;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取总积分请求
 */

public class IntegralTotalRequest extends AbsOkHttpReq {

    /**
     * Stays 0 when the reply, or its result, is missing.
     */
    public int totalScore;

    public IntegralTotalRequest(INetEventListener listener, short netcode, Context context) {
        super(listener, netcode, context);
        isNeedAccessToken = true;

        this.isGet = true;
        this.netcode = netcode;
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
        String studentID = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        if (!TextUtils.isEmpty(studentID)) {
            // Going through an int drops leading zeros, so "007" becomes 7; a non-numeric id makes
            // parseInt throw NumberFormatException.
            int userId = Integer.parseInt(studentID);
            url = String.format(UrlDataStream.URL_DATA_GET_INTEGRALS_NUM_TATLE) + "?studentid=" + userId + "&platformid=1";
        } else {
            url = String.format(UrlDataStream.URL_DATA_GET_INTEGRALS_NUM_TATLE) + "?studentid=" + studentID + "&platformid=1";
        }
        LogUtil.e("获取总积分请求链接 = ", url);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jObj) throws Exception {
        LogUtil.e("获取总积分接口返回的数据 = ", jObj);
        if (jObj != null) {
            // The response object is only local; only the total is kept.
            IntegralTotalResponse mIntegralTotalResponse = GsonUtils.toObject(jObj.toString(), IntegralTotalResponse.class);
            if (mIntegralTotalResponse != null && mIntegralTotalResponse.result != null) {
                totalScore = mIntegralTotalResponse.result.total;
            }
        }
    }
}
