/*
 * Asks the live-class service to place or cancel a leave request for one meeting, then updates
 * that meeting locally. The leave flag chooses the cancel parameter. On success, parse records the
 * new state on the meeting, shows a short toast, and saves jsonMap through GliveConst.
 */
package com.belrefen.glive.req;

import android.content.Context;
import android.widget.Toast;

import com.belrefen.account.request.AbsSaveGliveTokenReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * GLive请假网络请求类
 *
 */
public class GliveForLeaveReq extends AbsSaveGliveTokenReq {
	boolean leave;
	GliveMeeting meeting;
	String msg;
	public GliveForLeaveReq(INetEventListener listener, short reqId,Context ctx,boolean leave,GliveMeeting meeting) {
		super(listener, reqId,ctx);
		this.leave = leave;
		this.meeting = meeting;
		// leave true sends cancel=0 and false sends cancel=1. init computes the same value with
		// the current session id and token from GliveConst.
		this.url = String.format("http://live.edu-app.example/meeting/leave?meeting=%s&cancel=%s&session=%s&token=%s&app=1", meeting.getId(),leave?0:1,ginfo[0],ginfo[1]);
	}

	public void init() {
		/**授权信息**/
		String token = GliveConst.getGLiveToken(ctx);
		String id = GliveConst.getGLiveId(ctx);
		url = String.format("http://live.edu-app.example/meeting/leave?meeting=%s&cancel=%s&session=%s&token=%s&app=1", meeting.getId(),!leave?1:0,id,token);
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
		if(isAvailable()){
			//meetingCancle（取消请假）:0    meetingLeave（请假）:-1
			int i = leave ? -1 : 0;
			meeting.setMeetingProgressLeave(i);
			msg = i == 0?"取消成功":"请假成功";
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			// Runs only when isAvailable reports success, so a failed request changes neither the
			// meeting nor the saved info.
			GliveConst.saveGliveInfo(ctx, jsonMap);
		}
	}

}
