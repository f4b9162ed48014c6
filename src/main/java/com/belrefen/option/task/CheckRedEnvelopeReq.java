/*
 * Queries the coupon endpoint with the "checkUserObtain" action and turns data.can into the
 * isShowRed flag. It always uses the fixed network code CHECK_BACK_CODE and builds its parameter
 * map only when getParams is called. The flag is set only after the status check passes.
 */
package com.belrefen.option.task;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckRedEnvelopeReq extends AbsJsonReq {

    private final String ACT = "checkUserObtain";

    public static final short CHECK_BACK_CODE = -10;

    private Map<String, String> map;

    /**
     * This stays false unless a successful reply carries can equal to 1. Any other value, such as
     * 0 or 2, gives false.
     */
    private boolean isShowRed;

    public CheckRedEnvelopeReq(INetEventListener l) {
        super(l, CHECK_BACK_CODE);
        url = URLSet.URL_COUPON;
    }

    @Override
    protected Map<String, String> getParams() {

        map = new HashMap<String, String>();
        URLSet.setApideaArg(map, ACT);
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result);
        }
        JSONObject obj = new JSONObject(result);
        mapping1(obj.optInt("status"));
        if (isAvailable()) {
            isShowRed = obj.getJSONObject("data").getInt("can") == 1;
        }

        return super.parse(result);
    }

    public boolean isShowRed() {
        return isShowRed;
    }
}
