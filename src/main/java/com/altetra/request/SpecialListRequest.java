/*
 * Fetches one page of special topics with a GET and keeps the parsed reply in specialResponse. The
 * constructor picks the token the same way SpecialDetailRequest does and puts page and num into
 * the query. parse() deserializes a non-null reply; a null reply leaves the field null.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.SpecialResponse;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.json.JSONObject;

/**
 * 专题列表
 */
public class SpecialListRequest extends AbsOkHttpReq {

    public SpecialResponse specialResponse;

    public SpecialListRequest(INetEventListener listener, short netCode, int page, int num) {
        super(listener, netCode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        this.netcode = netCode;
        isGet = true;
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        String temp_token = SharderManager.getSharedPreData(null, "access_token", "");
        // Logged-in users send the stored access_token, and anyone else sends a JWT made from the
        // stored gdssid.
        if (Customer.me().isLogin()) {
            this.access_token = temp_token;
        } else {
            this.access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }
        if (!TextUtils.isEmpty(Customer.me().getStudentId())) {
            Customer.me().getStudentId();
        }
        // num comes before page in the query, so page 2 with num 10 gives ?num=10&page=2.
        url = String.format(UrlDataStream.URL_DATA_GET_SPECIAL_LIST)+ "?num="+num+"&page="+page;
        LogUtil.e("专题列表请求链接 = ", url);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject data_root) throws Exception {
        if (data_root != null) {
            LogUtil.json("专题列表接口返回的数据 = ", data_root.toString());
            specialResponse = GsonUtils.fromJson(data_root.toString(), SpecialResponse.class);
        }
    }
}
