/*
 * Tells the live server that one courseware item of a meeting has been finished. The constructor
 * and init() format the same address from the meeting id, the courseware id and ginfo. Both ids
 * are kept in fields so init() can rebuild the address later. parse() only logs the reply in debug
 * mode and stores nothing.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.belrefen.account.request.AbsSaveGliveTokenReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 同步课件是否结束了
 * </p>
 */
public class GliveSyncCourseware extends AbsSaveGliveTokenReq {
	String coursewareId;
	GliveMeeting meeting;

	public GliveSyncCourseware(INetEventListener mListener, short eventCode,
			Context context, String coursewareId, GliveMeeting meeting) {
		super(mListener, eventCode, context);
		this.coursewareId = coursewareId;
		this.meeting = meeting;
		// meeting.getId() + "" turns the numeric id into a string for its %s slot.
		url = String
				.format("http://live.example/meeting/courseware/finish?meeting=%s&courseware=%s&session=%s&token=%s&app=1",
						meeting.getId() + "", coursewareId, ginfo[0], ginfo[1]);
	}

	public void init() {
		url = String
				.format("http://live.example/meeting/courseware/finish?meeting=%s&courseware=%s&session=%s&token=%s&app=1",
						meeting.getId() + "", coursewareId, ginfo[0], ginfo[1]);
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
