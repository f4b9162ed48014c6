/*
 * Loads one page of coin log entries together with a coin total. The constructor puts the page
 * number into an ArrayMap tagged with the "getList" action. getParams sets url to the coin-log
 * endpoint before returning the map. parse passes the status to mapping1. On success it reads
 * use_coin into totalCoin and turns each element of data.returnList into a CoinLog in order; on
 * failure it keeps the ret text in resultDesp.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.option.model.CoinLog;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoinLogListReq extends AbsJsonReq {

    private Map<String, String> map;
    private static final String ACT = "getList";
    private List<CoinLog> loglists;
    /**
     * This is kept as the raw use_coin string. It is set in the same branch as the log list, so it
     * stays null whenever no returnList was found.
     */
    private String totalCoin;

    public CoinLogListReq(INetEventListener l, int pageNum, short netcode) {
        super(l, netcode);
        map = new ArrayMap<String, String>();

        map.put("page_num", String.valueOf(pageNum));
        URLSet.setApideaArg(map, ACT);
    }

    @Override
    protected Map<String, String> getParams() {
        url = URLSet.URL_COINLOG;
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, "CoinLogListReq");
        }
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.i("CoinLogListReq\n" + result);
        }
        if (result != null) {
            JSONObject obj = new JSONObject(result);
            mapping1(obj.optInt("status"));
            if (isAvailable()) {
                // On success the reply must carry data, because getJSONObject throws otherwise and
                // the exception leaves parse.
                JSONObject data = obj.getJSONObject("data");
                JSONArray array = data.optJSONArray("returnList");
                if (array != null) {
                    totalCoin = data.optString("use_coin");
                    loglists = new ArrayList<CoinLog>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objs = array.getJSONObject(i);
                        CoinLog log = new CoinLog();
                        log.parseJson(objs);
                        loglists.add(log);
                    }
                }
            } else {
                resultDesp = obj.optString("ret");
            }
        }
        return super.parse(result);
    }

    public List<CoinLog> getList() {
        return loglists;
    }

    public String getTotalCoin() {
        return totalCoin;
    }

}
