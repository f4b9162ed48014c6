/*
 * Uploads locally stored SyncEpData progress records. The constructor groups the records by course
 * id, wraps each group in a SyncEpJsonData, and serializes the list with fastjson into the "data"
 * parameter alongside the "progress" action arguments. After a successful response, parse stamps
 * last_sync_time and deletes exactly the uploaded records in one transaction. mappingEPSrc turns
 * server codes into resultCode, and codes 104 and 999 also log the user out.
 */
package com.belrefen.course.request;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.SyncEpJsonData;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.SyncEpData;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SyncEpKeReq extends AbsOkHttpReq {
    String actionType = "progress";//请求同步知识点的Action
    private List<SyncEpData> epDatas;

    public SyncEpKeReq(INetEventListener listener, short id, Context context, List<SyncEpData> epDatas) {
        super(listener, id, context);
        this.url = URLSet.URL_BASE_EP;
        this.epDatas = epDatas;
        //按课程id分组
        Map<Long, List<SyncEpData>> mapData = new HashMap<>();
        // Example: records with course ids 5, 5, 7 become {5: [a, b], 7: [c]}, which yields two
        // SyncEpJsonData entries. HashMap order is not defined, so the courses may be serialized
        // in any order.
        for (int i = 0; i < epDatas.size(); i++) {
             SyncEpData syncData=epDatas.get(i);
            if (mapData.containsKey(syncData.getCourseId())) {
                List<SyncEpData> list = mapData.get(syncData.getCourseId());
                list.add(syncData);
            } else {
                List<SyncEpData> list = new ArrayList<>();
                list.add(syncData);
                mapData.put(syncData.getCourseId(), list);
            }
        }

        List<SyncEpJsonData> epJsonList = new ArrayList<>();

        for(Map.Entry<Long,List<SyncEpData>> temp:mapData.entrySet()){
            SyncEpJsonData epJson = new SyncEpJsonData();
            epJson.setCourse_id(temp.getKey());
            epJson.setProgress(temp.getValue());
            epJsonList.add(epJson);
        }

        //如果課程ID一致，合并到一起上传
        String dataString = JSON.toJSONString(epJsonList);
        // map is not declared in this class; getParams returns it as built here, so the payload is
        // fixed at construction time.
        map.put("data", dataString);
        URLSet.setApideaArg(map, actionType);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) MyLog.showLog(map, url, result.toString());
        // Local records are deleted only when the status is available; on any other outcome they
        // stay in the database for the next sync.
        if (result != null && isAvailable()) {
            SharderManager.bindLongData(ctx, "last_sync_time", System.currentTimeMillis());//同步完毕后记录
            // Deletes the very list passed to the constructor, so rows added to the table after
            // construction are not touched.
            GreenDaoUtils.getSyncEpDao(ctx).deleteInTx(epDatas);

        }
    }

    @Override
    protected void mappingEPSrc(int result) {
        switch (result) {
            // Codes 104 and 999 end the session, and ctx must be an Activity here or the cast
            // throws ClassCastException.
            case 104:
            case 999:
                resultCode = 2;
                GdwxUtils.loginOut(ctx);
                ((Activity) ctx).finish();
                break;
            // 2100 maps to 1, 2101 maps to 4, and every other code falls to 3.
            case 2100:
                resultCode = 1;
                break;
            case 2101:
                resultCode = 4;
                break;
            default:
                resultCode = 3;
                break;
        }
    }

}
