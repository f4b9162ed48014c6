/*
 * Fetches the sign-share image for position posid with a GET request. parse deserializes the body
 * with Gson into SignImgResponse. When status is 0 and result is present, it keeps result and its
 * bgurl for the caller.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;
import com.altetra.bean.SignImgResponse;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class RequestSignImg extends AbsOkHttpJsonReq {
    public SignImgResponse.Result result;
    /**
     * Holds result.bgurl; it stays null until a successful parse, and callers read it through
     * getSignImg.
     */
    String signImg;
    public RequestSignImg(INetEventListener listener, short net_type, Context context,int posid) {
        super(listener, net_type, context);
        isNeedAccessToken = true;
        isGet= true;
        this.netcode = net_type;
        access_token = SharderManager.getSharedPreData(null, "access_token","");
        String uid= TextUtils.isEmpty(Customer.me().getStudentId())?"0":Customer.me().getStudentId();
        // Example: posid 2 and student 57 give "?platform=1&posid=2&uid=57"; an empty id sends
        // uid=0.
        url = String.format(UrlDataStream.URL_SIGN_SHARE_IMG)+"?platform=1"+"&posid="+posid+"&uid="+uid;
        LogUtil.e("更新个人资料请求链接 = ",url);
    }

    @Override
    protected Map<String, Object> getParams() {
        return map;
    }

    public String getSignImg(){
        return signImg;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("result===== "+jsonObject);
        }
        // The body is deserialized only when isAvailable() holds; otherwise both fields keep their
        // earlier values.
        if (isAvailable()) {
            SignImgResponse mResponse = new Gson().fromJson(jsonObject.toString(),SignImgResponse.class);
            // A non-zero status or a missing result leaves signImg and result unchanged.
            if (mResponse!=null&&mResponse.status==0&&mResponse.result!=null){
                signImg = mResponse.result.bgurl;
                result = mResponse.result;
            }
        }
    }

}
