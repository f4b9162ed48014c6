/*
 * Uploads locally stored progress records as one JSON array under the progress key. On an
 * available response it stores the current time as last_sync_time through
 * SharderManager.bindLongData. Records are first grouped by course id in a HashMap and then
 * flattened, so each course's records sit together. The order of the courses follows HashMap
 * iteration.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.greendao.SyncTorvoBexData;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TorvoBexSyncKeReq extends AbsOkHttpReq {

	/**
	 * Kept as passed; the upload content is built from it once, in the constructor.
	 */
	private List<SyncTorvoBexData> epDatas;

	public TorvoBexSyncKeReq(INetEventListener listener, short reqId,
			Context ctx,List<SyncTorvoBexData> epDatas,String access_token) {
		super(listener, reqId, ctx);
		this.url = URLSet.URL_EP_NEW_SYNC_VIDEO_PROGRESS;
		this.epDatas = epDatas;
		isNeedAccessToken = true;
		this.access_token = access_token;
        // group progress records by course
        Map<Long, List<SyncTorvoBexData>> mapData = new HashMap<Long, List<SyncTorvoBexData>>();
        for (int i = 0; i < epDatas.size(); i++) {
           SyncTorvoBexData syncData = epDatas.get(i);
           // Records of the same course keep their input order within their group.
           if (mapData.containsKey(syncData.getCourse_id())) {
               List<SyncTorvoBexData> list = mapData.get(syncData.getCourse_id());
               list.add(syncData);
           } else {
               List<SyncTorvoBexData> list = new ArrayList<SyncTorvoBexData>();
               list.add(syncData);
               mapData.put(syncData.getCourse_id(), list);
           }
        }
        List<SyncTorvoBexData> allProgress = new ArrayList<SyncTorvoBexData>();
        for (Map.Entry<Long, List<SyncTorvoBexData>> temp : mapData.entrySet()) {
            // Each course's records are collected so that all courses give one JSON array.
            allProgress.addAll(temp.getValue());
        }
        // An empty input sends an empty string rather than "[]"; fastjson serializes each record
        // through its getters.
        String dataString = allProgress.isEmpty() ? "" : JSON.toJSONString(allProgress);
        map.put("progress", dataString);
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
		// isAvailable from the base class gates the timestamp, so a failed sync leaves
		// last_sync_time unchanged.
		if (result == null || !isAvailable()) {
			return;
		}
		// The stored time is the local clock when the response arrives, not when the records were
		// read.
		SharderManager.bindLongData(ctx,
				"last_sync_time", System.currentTimeMillis());
	}
}
