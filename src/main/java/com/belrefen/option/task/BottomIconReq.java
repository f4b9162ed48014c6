/*
 * Fetches six bottom-bar icon image strings and the time window in which they apply. The
 * constructor sets the inherited filepath to "bottom.imgs" and tags a HashMap with the "icolist"
 * action. parse appends normal images from img_2, img_4 and img_6, and highlighted ones from
 * img_1, img_3 and img_5, in that order. It also records the start, end and current times from the
 * reply. Afterwards both lists are emptied unless the current time lies strictly inside the
 * window. After one parse, getNormalList and getHightLightList therefore hold either three entries
 * each or none.
 */
package com.belrefen.option.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOfflineReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BottomIconReq extends AbsOfflineReq {

    private Map<String, String> map;
    private static final String ACT = "icolist";
    /**
     * Index i of normalList pairs with index i of hightLightList, giving the pairs img_2/img_1,
     * img_4/img_3 and img_6/img_5.
     */
    private List<String> normalList;
    private List<String> hightLightList;
    /**
     * These are the window bounds and reference time from the reply. They are zero on a fresh
     * request and are only changed when a list object is parsed.
     */
    private long startTime;
    private long endTime;
    private long currentTime;

    public BottomIconReq(INetEventListener l, short code, Context ctx) {
        super(l, code, ctx);
        url = URLSet.URL_BOTTOM_ICON;
        filepath = "bottom.imgs";
        map = new HashMap<String, String>();
        URLSet.setApideaArg(map, ACT);

        normalList = new ArrayList<String>();
        hightLightList = new ArrayList<String>();
    }

    /**
     * @return the normalList
     */
    public List<String> getNormalList() {
        return normalList;
    }

    /**
     * @return the hightLightList
     */
    public List<String> getHightLightList() {
        return hightLightList;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result);
        }
        if (null != result) {
            JSONObject obj = new JSONObject(result);
            mapping1(obj.optInt("status"));
            if (isAvailable()) {
                JSONObject data = obj.optJSONObject("data");
                // Without a list object the times keep their earlier values. On a fresh request
                // these are all zero, so isShowImg returns false and the lists stay empty. The ret
                // text is then kept as the description.
                if (data.has("list")) {
                    JSONObject list = data.optJSONObject("list");
                    normalList.add(list.optString("img_2"));
                    normalList.add(list.optString("img_4"));
                    normalList.add(list.optString("img_6"));
                    hightLightList.add(list.optString("img_1"));
                    hightLightList.add(list.optString("img_3"));
                    hightLightList.add(list.optString("img_5"));
                    setStartTime(list.optLong("starttime"));
                    setEndTime(list.optLong("endtime"));
                    setCurrentTime(list.optLong("time"));
                } else {
                    resultDesp = obj.optString("ret");
                }
            }

            // This runs even when the status check failed. For example, starttime 100, endtime 200
            // and time 150 keep the images, while time 200 clears them because both bounds are
            // exclusive.
            if (!isShowImg()) {
                normalList.clear();
                hightLightList.clear();
            }

        }
        return super.parse(result);
    }

    /**
     * True only when currentTime is strictly between startTime and endTime. With all three at zero
     * it is false.
     */
    public boolean isShowImg() {
        return currentTime > startTime && currentTime < endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
