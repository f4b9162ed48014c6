/*
 * Fetches the progress of every meeting in one class and indexes each progress entry by meeting
 * id. The constructor builds the URL from ginfo, and init rebuilds it from the session id and
 * token GliveConst holds. parse turns the result's progress array into a map from meetingID to
 * that entry's JSON text.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belrefen.account.request.AbsSaveGliveTokenReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * GLive视频状态网络请求类，判断是否能回放，下载等状态
 *
 */
public class GetMeetingStatusReq extends AbsSaveGliveTokenReq{

	private Map<String,String> meetingMap;
	private String classId;
	public GetMeetingStatusReq(INetEventListener listener, short reqId,Context ctx,String classId) {
		super(listener,reqId,ctx);
		this.classId = classId;
		// ginfo[1] fills the token parameter and ginfo[0] the session parameter.
		this.url = String.format("http://live.edu-app.example/class/progress/query?token=%s&session=%s&class=%s&app=1", ginfo[1],ginfo[0],classId);
	}

	public void init() {
		/**授权信息**/
		String token = GliveConst.getGLiveToken(ctx);
		String id = GliveConst.getGLiveId(ctx);
		url = String.format("http://live.edu-app.example/class/progress/query?token=%s&session=%s&class=%s&app=1", token,id,classId);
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
		JSONObject jsonObject = result.getJSONObject("result");
		Map<String,Object> resultMap = JSON.parseObject(jsonObject.toString(), Map.class);
		// The result must carry a progress array. Without one, array is null and parse throws.
		JSONArray array = (JSONArray) resultMap.get("progress");
		meetingMap = new HashMap<>(array.size());
		for (int i = 0; i < array.size(); i++) {
			String jsonObj = array.get(i).toString();
			Map ginkoMap = JSON.parseObject(jsonObj, Map.class);
			// Values stay raw JSON strings for callers to parse further. An entry lacking
			// meetingID throws, and a repeated meetingID keeps the later entry.
			meetingMap.put(ginkoMap.get("meetingID").toString(), jsonObj);
		}
	}
	public Map<String, String> getMeetingMap() {
		return meetingMap;
	}
}
