/*
 * Submits pretest answers for a paper and reads back the question count, the number answered right
 * and a breakdown per knowledge point. The constructor fills the map and creates an empty item
 * list. parse then writes the results into fields that are read through the getters.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.model.EpPreReportItem;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpSubPreReq extends AbsOkHttpReq {

    /**
     * Both counts stay 0 until a reply carries them.
     */
    private int num;
    private int rightNum;
    private List<EpPreReportItem> itemList;


    public List<EpPreReportItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<EpPreReportItem> itemList) {
        this.itemList = itemList;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    /**
     * testOutResult is sent under the key "result", not under its own name.
     */
    public EpSubPreReq(INetEventListener res, short reqCode, Context ctx, String course_id,
                       String paper_id, String child_paper_id, String testOutResult, String pidmake) {
        super(res, reqCode, ctx);
        url = URLSet.URL_BASE_EP;
        map.put("course_id", course_id);
        map.put("paper_id", paper_id);
        map.put("child_paper_id", child_paper_id);
        map.put("result", testOutResult);
        map.put("pidmake", pidmake);
        URLSet.setEpArg(map, "checkPretest");
        itemList = new ArrayList<>();
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, jsonObject.toString());
        }
        JSONObject data = jsonObject.optJSONObject("data");
        // Returns with all fields untouched when data is missing.
        if (data == null) {
            return;
        }

        // Each count is set only when its key is present, so a reply with num 10 and no rightNum
        // leaves rightNum at its earlier value.
        if (data.has("num")) {
            setNum(data.optInt("num"));
        }

        if (data.has("rightNum")) {
            setRightNum(data.optInt("rightNum"));
        }

        if (data.has("knowledge_point")) {
            JSONArray array = data.optJSONArray("knowledge_point");
            JSONObject obj;
            // Every element of knowledge_point must be a JSON object, because the cast throws
            // otherwise. Items are appended in array order, and the list is not cleared here.
            for (int i = 0; i < array.length(); i++) {
                EpPreReportItem item = new EpPreReportItem();
                obj = (JSONObject) (array.get(i));
                item.parse(obj);
                itemList.add(item);
            }
        }
    }
}
