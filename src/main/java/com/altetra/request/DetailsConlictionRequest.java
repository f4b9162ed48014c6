/*
 * Sends a favorite or unfavorite action for one article, and the operation argument is passed
 * through to decide which. Parameters go into the shared map that getParams returns, and the reply
 * is only logged in debug mode.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * className:DetailsConlictionRequest.java
 * description :请求文章收藏、取消文章收藏接口
 **/
public class DetailsConlictionRequest extends AbsOkHttpReq {


    public DetailsConlictionRequest(INetEventListener listener, short eventCode,
                                    Context ctx, String article_id, String operation) {
        super(listener, eventCode, ctx);
        isNeedAccessToken = true;
        netcode = eventCode;

        // Unlike the article detail request, this always uses the stored access token and has no
        // guest JWT fallback.
        String gdssid = SharderManager.getSharedPreData(null,"gdssid","");
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_WZ_COLLECTION);
        // Falls back to "0" when no student id is set.
        String student_id = "0";
        if(!TextUtils.isEmpty(Customer.me().getStudentId())){
            student_id = Customer.me().getStudentId();
        }
        LogUtil.e("文章收藏请求链接 = ", url);
        // All five keys (student_id, article_id, appid, operation and gdssid) are put into the map
        // on every construction.
        map.put("student_id",student_id);
        map.put("article_id",article_id);
        map.put("appid","180701");
        map.put("operation",operation);
        map.put("gdssid",gdssid);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    /**
     * Nothing from the reply is kept on this object.
     */
    @Override
    protected void parse(JSONObject jsob) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            LogUtil.e("文章收藏接口返回的数据 = ", jsob);
        }

    }
}
