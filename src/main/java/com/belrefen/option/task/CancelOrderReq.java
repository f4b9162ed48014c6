/*
 * Builds a cancel request for one order and reads back its status and message. The constructor
 * puts the order's id under "orderid" in an ArrayMap and tags it with the "cancelOrder" action.
 * getParams points url at the order endpoint before returning the map. parse runs the status
 * through mapping1 and keeps the ret text whatever the outcome.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class CancelOrderReq extends AbsJsonReq {

    private Map<String, String> map;
    private static final String ACT = "cancelOrder";

    public CancelOrderReq(INetEventListener l, OrderBean order, short code) {
        super(l, code);
        map = new ArrayMap<String, String>();
        map.put("orderid", order.getOrderId());
        URLSet.setApideaArg(map, ACT);
    }

    @Override
    protected Map<String, String> getParams() {
        // The url is assigned here rather than in the constructor, so it is only set once the
        // parameters are requested.
        url = URLSet.URL_BASE_ORDER;
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, "CancelOrderReq");
        }
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.i(result);
        }
        if (result != null) {
            JSONObject obj = new JSONObject(result);
            mapping1(obj.optInt("status"));
            resultDesp = obj.optString("ret");
        }
        return super.parse(result);
    }
}
