/*
 * Fetches the points rule set with a GET request carrying platform=1 and no student id. parse
 * stores the whole response JSON, as text, in the application's mACache under "integral_rule_all"
 * for later reads.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.json.JSONObject;

public class RequestGetIntegral extends AbsOkHttpReq {

    public RequestGetIntegral(INetEventListener listener, short net_type, Context context) {
        super(listener, net_type, context);
        isNeedAccessToken = true;
        this.netcode = net_type;
        isGet= true;
        access_token = SharderManager.getSharedPreData(null, "access_token","");
        url = String.format(UrlDataStream.URL_DATA_GET_INTEGRALS_NUM)+"?platform=1";
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        MyLog.e("IntegralRuleManager result="+jsonObject);
        // A null response caches nothing; an empty object is still cached, as "{}".
        if (jsonObject!=null&&!TextUtils.isEmpty(jsonObject.toString())){
            GdwxApplication.getInstance().mACache.put("integral_rule_all",jsonObject.toString());
        }
    }
}
