/*
 * Requests the address of the points mall H5 page for the current student. The access token is set
 * for the request and is also appended to the query string. parse copies result.url into UrlH5 for
 * the caller to read.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取积分商城H5连接
 */
public class RequestGetIntegralShoping extends AbsOkHttpReq {

    /**
     * Null until parse finds a "result" object; optString makes it "" when "url" is missing.
     */
    public String UrlH5;//商城h5地址

    public RequestGetIntegralShoping(INetEventListener listener, short net_type, Context context) {
        super(listener, net_type, context);
        isNeedAccessToken = true;
        this.netcode = net_type;
        isGet= true;
        access_token = SharderManager.getSharedPreData(null, "access_token","");
        String uid= TextUtils.isEmpty(Customer.me().getStudentId())?"0":Customer.me().getStudentId();
        // The student id gets the suffix "_1", e.g. id 123 gives uid=123_1 and an empty id gives
        // uid=0_1, followed by the token.
        url = String.format(UrlDataStream.URL_DATA_GET_INTEGRALS_SHOPING)+"?"+"uid="+uid+"_1&token="+access_token;
        //日志中不输出token
        LogUtil.e("获取积分商城请求链接 = ",String.format(UrlDataStream.URL_DATA_GET_INTEGRALS_SHOPING)+"?"+"uid="+uid+"_1");
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        LogUtil.e("获取积分商城反回的数据 ",jsonObject);
        if (jsonObject != null) {
            JSONObject result = jsonObject.optJSONObject("result");
            if (result!=null){
                // A missing "result" leaves UrlH5 at its previous value.
                UrlH5 = result.optString("url");
            }
        }
    }
}
