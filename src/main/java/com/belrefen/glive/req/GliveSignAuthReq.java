/*
 * Fetches the data needed to sign in to one live meeting and stores it in mSignAuth. The
 * constructor builds the address through GliveConst from the meeting's class id, the meeting id
 * and the current customer's student id. It also marks the request as a GET that needs an access
 * token and reads that token from shared preferences. parse() looks up the per-meeting object
 * under meetingId inside result and copies six fields into mSignAuth.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.glive.mode.SignAuth;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取签到所需的数据
 * 
 */
public class GliveSignAuthReq extends AbsOkHttpReq {

	/**
	 * Kept as a string because parse() uses it as the key of the per-meeting object in result.
	 */
	private String meetingId;
	/** 数据实体类 */
	public SignAuth mSignAuth;

	public GliveSignAuthReq(INetEventListener mListener, short eventCode,
			Context context, GliveMeeting meeting) {
		super(mListener, eventCode, context);
		url = GliveConst.getGLiveSignAuthReq(meeting.getClassId() + "",
				meeting.getId() + "", Customer.me().getStudentId());
		meetingId = meeting.getId() + "";
		isGet = true;
		isNeedAccessToken = true;
		ctx = context;
		netcode = eventCode;
		access_token = SharderManager.getSharedPreData(null,
				"access_token", "");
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
		if (isAvailable()) {
			JSONObject result1 = result.optJSONObject("result");
			JSONObject jsonObject = result1.optJSONObject(meetingId);
			// An existing mSignAuth is reused, so parsing again overwrites its fields in place
			// instead of creating a new object.
			if (mSignAuth == null) {
				mSignAuth = new SignAuth();
			}
			mSignAuth.schedule_id = jsonObject.optString("schedule_id");// 课程时间的ID
			mSignAuth.class_id = jsonObject.optString("class_id");// 班级ID
			mSignAuth.gl_schedule_id = jsonObject.optString("gl_schedule_id");
			mSignAuth.classroom_id = jsonObject.optString("classroom_id");// 教室ID
			mSignAuth.member_id = jsonObject.optString("member_id");// 直播系统用户ID
			mSignAuth.is_sign = jsonObject.optInt("is_sign");
		}
	}

}
