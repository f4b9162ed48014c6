/*
 * Sends the user's chosen tag value for a system tag as a form post, with isInterestHead set
 * instead of the access-token flag. The parameters are systagid, userid (or "0" when there is
 * none), source "web" and tagval. For type 1 only, parse posts an INTEREST_TAG_SET_SECCESS event
 * on the default EventBus with the raw reply. Other types read nothing from the reply.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.base.EventCenter;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InterestSetRequest extends AbsOkHttpReq {

      /**
       * Decides in parse whether the success event is broadcast; only 1 does so.
       */
      private int mType;

    public InterestSetRequest(INetEventListener listener, short netcode, String systagid, String tagval, int type) {
        super(listener, netcode, GdwxApplication.getInstance());

        this.mType = type;

        isInterestHead = true;

        this.netcode = netcode;
        String etoken = SharderManager.getSharedPreData(null, "access_token", "");
        access_token = etoken;
        url = String.format(UrlDataStream.URL_DATA_POST_SET_TAG);

        String userIDF = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        map.put("systagid", systagid);
        map.put("userid", userIDF);
        map.put("source", "web");
        map.put("tagval", tagval);
        LogUtil.e("标签提交接口请求链接 =  ",url);
        // Logs the full parameter map as JSON.
        LogUtil.e("InterestSetRequest请求参数 =  ",GsonUtils.toJson(map));

    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jObj) throws Exception {
        LogUtil.e("标签提交接口返回的数据 = ",jObj);
        // The event is posted even when jObj is null, carrying the null as its payload.
        if (mType == 1) {
            EventBus.getDefault().post(new EventCenter<>("INTEREST_TAG_SET_SECCESS", jObj));
        }
    }


}
