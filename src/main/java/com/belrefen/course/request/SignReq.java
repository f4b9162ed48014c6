/*
 * Performs the daily sign-in on the course-learning URL and reads the reward figures. The
 * constructor builds the action argument, and getParams sets the URL. On success, parse maps the
 * status and fills the golden, sign-count, reward, total and signed fields that the getters
 * return. These fields keep zero or false when the reply has no data.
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
 * 签到请求
 *
 *
 */
public class SignReq extends AbsJsonReq {

    private Map<String, String> map;

    private double golden;
    private int signCount;
    private int rewardNum;
    private double allCount;
    private boolean isSign;

    public SignReq(INetEventListener listener) {
        super(listener, (short) 1);
        map = new HashMap<>();
        String act = "todaydoReward";
        URLSet.setApideaArg(map, act);
    }

    @Override
    protected Map<String, String> getParams() {
        url = URLSet.URL_COURSE_LEARNING;
        return map;
    }

    @Override
    protected final boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result);
        }
        // A null result returns false; any non-null result returns true, whatever the status.
        if (result != null) {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            mapping1(status);
            if (isAvailable()) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // optString gives "null" for a JSON null value, which then counts as 0 golden.
                    // A missing key gives an empty string, and optDouble then yields NaN.
                    if (!data.optString("one_num").equals("null")) {
                        golden = data.optDouble("one_num");
                    } else {
                        golden = 0;
                    }
                    signCount = data.optInt("lxqd");
                    rewardNum = data.optInt("reward_num");
                    allCount = data.optDouble("coin_num");
                    // Only is_sign equal to 1 counts as signed; any other value, or a missing key,
                    // gives false.
                    if (data.optInt("is_sign") == 1) {
                        isSign = true;
                    } else {
                        isSign = false;
                    }
                }
            } else {
                resultDesp = json.optString("ret");
            }
            return true;
        }
        return false;
    }

    public final double getGolden() {
        return golden;
    }

    public final int getSignCount() {
        return signCount;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public double getAllCount() {
        return allCount;
    }

    public boolean isSign() {
        return isSign;
    }
}
