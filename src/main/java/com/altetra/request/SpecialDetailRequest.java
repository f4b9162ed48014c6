/*
 * Fetches one special topic by id with a GET and keeps the parsed reply in specialDetailResponse.
 * The constructor builds the URL from the id. parse() stores the deserialized reply and then calls
 * getSpecialDetailData(), so an override can read the field right after it is set.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.SpecialDetailResponse;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.json.JSONObject;

/**
 * 专题详情
 */
public class SpecialDetailRequest extends AbsOkHttpReq {

    public SpecialDetailResponse specialDetailResponse;

    public SpecialDetailRequest(INetEventListener listener, short netCode, String id) {
        // Uses the application instance as context, so callers pass no Context.
        super(listener, netCode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        this.netcode = netCode;
        isGet = true;
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        String temp_token = SharderManager.getSharedPreData(null, "access_token", "");
        // A logged-in user sends the stored access_token; anyone else sends a JWT made from the
        // stored gdssid, so the request carries a token either way.
        if (Customer.me().isLogin()) {
            this.access_token = temp_token;
        } else {
            this.access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }
        if (!TextUtils.isEmpty(Customer.me().getStudentId())) {
            Customer.me().getStudentId();
        }
        url = String.format(UrlDataStream.URL_DATA_GET_SPECIAL_SINGLE)+ "?id="+id;
        LogUtil.e("专题详情请求链接 = ", url);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject data_root) throws Exception {
        // A null reply is skipped, which leaves specialDetailResponse null and
        // getSpecialDetailData() uncalled.
        if (data_root != null) {
            LogUtil.json("专题详情接口返回的数据 = ", data_root.toString());
            specialDetailResponse = GsonUtils.fromJson(data_root.toString(), SpecialDetailResponse.class);
            getSpecialDetailData();
        }
    }

    public void getSpecialDetailData() {

    }
}
