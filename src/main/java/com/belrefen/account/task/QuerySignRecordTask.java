/*
 * Fetches the user's sign-in days between two bounds with the getSignMonthDays action. parse turns
 * each reply entry's "regdate" number into a year-month-day string and stores a SignInfo under
 * that string. Several entries on the same day collapse into one map entry, and the caller reads
 * the result from getSignInfoMap.
 */
package com.belrefen.account.task;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.SignInfo;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.DateUtil;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取签到数据
 */
public class QuerySignRecordTask extends AbsOkHttpReq {

    /**
     * Keyed by the formatted day, for example one SignInfo per calendar day that has any record.
     */
    private Map<String, SignInfo> signInfoMap;



    public QuerySignRecordTask(INetEventListener listener, short taskId, Context context,String yearMonth, String yearMonthEnd ) {
        super(listener, taskId, context);
        this.url = URLSet.URL_COURSE_LEARNING;
        // Both bounds are passed through as given; their format is fixed by the caller.
        map.put("start_time", yearMonth);
        map.put("end_time", yearMonthEnd);

        // Created once here, so entries from every parse call go into the same map.
        signInfoMap = new ArrayMap<>();
        URLSet.setApideaArg(map, "getSignMonthDays");
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
        JSONArray data = result.optJSONArray("data");
        if(null != data && data.length() >0) {

            for (int i = 0; i < data.length(); i++) {
                JSONObject signObject = data.optJSONObject(i);
                // Non-object elements and entries with an empty "regdate" are skipped without
                // error.
                if(null != signObject) {
                    String signDate = signObject.optString("regdate");
                    if (!Utils.isStringEmpty(signDate)) {
                        SignInfo signInfo = new SignInfo();
                        // Long.valueOf throws on a non-numeric regdate, and that exception leaves
                        // parse because nothing here catches it.
                        signInfo.setSignDate(DateUtil.formatToYearMouthDay(Long.valueOf(signDate)));
                        // A later entry for the same day replaces the earlier SignInfo under that
                        // key.
                        signInfoMap.put(DateUtil.formatToYearMouthDay(Long.valueOf(signDate)), signInfo);
                    }
                }
            }
        }
    }


    public Map<String, SignInfo> getSignInfoMap() {
        return signInfoMap;
    }
}
