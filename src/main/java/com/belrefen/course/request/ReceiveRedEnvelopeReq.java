/*
 * Claims a red envelope by calling the coupon endpoint with the obtain action, mapping the
 * returned status and leaving the rest to the base class.
 */
package com.belrefen.course.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 领取红包
 */
public class ReceiveRedEnvelopeReq extends AbsJsonReq {

    /** 请求参数 */
    private Map<String, String> map;
    /**
     * Public net code that this request passes to the base class.
     */
    public static final short RECEIVE_BACK_CODE = -9;

    private final String ACT = "obtain";

    /**
     * 构造函数
     *
     * @param listener
     */
    public ReceiveRedEnvelopeReq(INetEventListener listener) {
        super(listener, RECEIVE_BACK_CODE);
        url = URLSet.URL_COUPON;
    }

    @Override
    protected Map<String, String> getParams() {
        // A new map is built on each call, so the action argument never piles up.
        map = new HashMap<>();
        URLSet.setApideaArg(map, ACT);
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result);
        }
        // A null or malformed result throws here, before the status is mapped.
        JSONObject json = new JSONObject(result);
        int status = json.optInt("status");
        mapping1(status);
        return super.parse(result);
    }


}
