/*
 * Requests the tag names of one group from the live-class service and keeps them as a map. The
 * constructor builds the URL from ginfo. init rebuilds it from the session id and token that
 * GliveConst holds at that moment. parse then turns the result object into tagMap.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrefen.account.request.AbsSaveGliveTokenReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * GLive课程标签名(视频章，节)的网络请求类
 *
 */
public class GetClassGroupNameReq extends AbsSaveGliveTokenReq{
	
	private Map<String, String> tagMap;
	private String group_id;
	public GetClassGroupNameReq(INetEventListener listener, short reqId,Context ctx,String group_id) {
		super(listener, reqId,ctx);
		this.group_id = group_id;
		// ginfo[0] fills the session parameter and ginfo[1] the token parameter.
		url = String.format("http://live.edu-app.example/tag/query?group=%s&session=%s&token=%s&app=1", group_id,ginfo[0],ginfo[1]);
	}

	public void init() {
		/**授权信息**/
		String token = GliveConst.getGLiveToken(ctx);
		String id = GliveConst.getGLiveId(ctx);
		url = String.format("http://live.edu-app.example/tag/query?group=%s&session=%s&token=%s&app=1", group_id,id,token);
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
		JSONObject resultObj = result.optJSONObject("result");
		// The cast is unchecked, so values keep whatever types fastjson produced. A response with
		// no result object leaves resultObj null, and parse throws.
		tagMap = (Map) JSON.parse(resultObj.toString());
	}
	public Map<String, String> getTagMap() {
		return tagMap;
	}
	
}
