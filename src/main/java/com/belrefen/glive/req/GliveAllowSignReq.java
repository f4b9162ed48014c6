/*
 * Asks the schedule gateway whether the student may sign in to a meeting from the given
 * coordinates, and stores the answer on the GLiveApp singleton. The GET URL carries the meeting's
 * class id, the meeting id as the schedule, the current student id, and the longitude and latitude
 * strings as given.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.glive.GLiveApp;
import com.belrefen.glive.mode.GLiveSign;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * GLiveClass视频检测签到请求
 *
 */
public class GliveAllowSignReq extends AbsOkHttpReq {

	public GliveAllowSignReq(INetEventListener listener, short reqId, Context ctx,GliveMeeting meeting,String longtituden,String latituden) {
		super(listener, reqId,ctx);
		this.url = String.format("http://apigateway.edu-app.example/casablanca/schedule/detail?class_id=%s&schedule_id=%s&member_id=%s&longitude=%s&latitude=%s",meeting.getClassId(),meeting.getId(),Customer.me().getStudentId(),longtituden,latituden);
		isGet = true;
	}
	
	public void setToken(String mToken) {
		// Sets the access token sent with the request and turns on isNeedAccessToken.
		access_token = mToken;
		isNeedAccessToken = true;
	}
	
	@Override
	protected Map<String, String> getParams() {
		return this.map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(map, url, result.toString());
		}
		if (isAvailable()) {
			GLiveSign glivesign = new Gson().fromJson(result.toString(), GLiveSign.class);
			// Status 0 stores the result, and any other status clears the stored sign to null.
			// When isAvailable fails, the stored sign is left as it was.
			if (glivesign!=null&&glivesign.status == 0) {
				GLiveApp.getGLiveApp().setSign(glivesign.result);
			}else {
				GLiveApp.getGLiveApp().setSign(null);
			}
		}
	}

}
