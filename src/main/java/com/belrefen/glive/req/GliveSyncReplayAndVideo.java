/*
 * Tells the live server that a meeting's replay or one of its videos has finished, choosing the
 * endpoint by isReplay. The replay address carries only the meeting id and the ginfo values. The
 * video address also adds sourceId as the video parameter. init() rebuilds the same address from
 * the stored fields, and parse() only logs the reply in debug mode.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.belrefen.account.request.AbsSaveGliveTokenReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/** 同步回放和视频播放服务器的接口 */
public class GliveSyncReplayAndVideo extends AbsSaveGliveTokenReq {
	/** 是回放还是视频,true是回放 */
	boolean isReplay;
	/** 视频资源ID，回放时不使用 */
	String sourceId;
	GliveMeeting meeting;

	public GliveSyncReplayAndVideo(INetEventListener mListener,
			short eventCode, Context context, boolean isReplay,
			String sourceType, GliveMeeting meeting) {
		super(mListener, eventCode, context);
		this.isReplay = isReplay;
		// The sourceType argument is stored as sourceId and is used only in the video address.
		// When isReplay is true it is ignored.
		this.sourceId = sourceType;
		this.meeting = meeting;
		if (isReplay) {
			url = String.format(
					"http://live.example/meeting/replay/finish?meeting=%s&session=%s&token=%s&app=1",
					meeting.getId() + "", ginfo[0], ginfo[1]);
		} else {
			url = String.format(
					"http://live.example/meeting/video/finish?meeting=%s&video=%s&session=%s&token=%s&app=1",
					meeting.getId() + "", sourceType, ginfo[0], ginfo[1]);
		}

	}

	public void init() {
		GliveConst.getGLiveToken(ctx);
		GliveConst.getGLiveId(ctx);
		// Makes the same choice as the constructor, so rebuilding keeps the endpoint the request
		// was created for.
		if (isReplay) {
			url = String.format(
					"http://live.example/meeting/replay/finish?meeting=%s&session=%s&token=%s&app=1",
					meeting.getId() + "", ginfo[0], ginfo[1]);
		} else {
			url = String.format(
					"http://live.example/meeting/video/finish?meeting=%s&video=%s&session=%s&token=%s&app=1",
					meeting.getId() + "", sourceId, ginfo[0], ginfo[1]);
		}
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

	}

}
