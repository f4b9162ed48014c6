/*
 * Sends a batch of video progress items in one authenticated request. The list is placed as is
 * under the items parameter returned by getParams, and the access token comes from shared
 * preferences. Response parsing and error-code mapping are left empty.
 */
package com.calsario.request;

import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.request.UrlDataStream;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计视频进度
 */
public class VideoStatsReq extends AbsOkHttpJsonReq {

	public VideoStatsReq(INetEventListener el, List sList , short netcode) {
		// The application instance serves as context, so callers pass none.
		super(el, netcode, GdwxApplication.getInstance());
		url = String.format(UrlDataStream.URL_VIDEO_STATS_BATCH_REQ);
		map.put("items", sList);
		access_token = SharderManager.getSharedPreData (null, "access_token", "");
		isNeedAccessToken = true;
	}

	@Override
	protected void parse(JSONObject json) throws Exception {

	}
	@Override
	protected Map<String, Object> getParams() {
		return map;
	}

	@Override
	protected void mappingEPSrc(int code) {
	}


}
