/*
 * Saves the learning mode the user picked for the course currently open in CourseCenterControl,
 * sending the mode and that course's id to the EP base URL under the "learningMode" action.
 * Nothing is read back from the reply; it is only logged in debug mode.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpChooseStudyReq extends AbsOkHttpReq {

	public int learningMode;
	private String ACTION_TYPE = "learningMode";

	/**
	 * 选择模式保存
	 * @param listener
	 * @param tag
	 * @param ctx
	 * @param learningMode
	 */
	public EpChooseStudyReq(INetEventListener listener, short tag, Context ctx,
			int learningMode) {
		super(listener, tag, ctx);
		url=URLSet.URL_BASE_EP;
		this.learningMode=learningMode;
		map.put("learningMode", String.valueOf(learningMode));
		// The viewed course must already be set before this request is built, because its id is
		// read here and a null viewCourse throws at once.
		MyCourse viewCourse = CourseCenterControl.mine().viewCourse;
		map.put("course_id", String.valueOf(viewCourse.getId()));
		URLSet.setEpArg(map,ACTION_TYPE);
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject obj) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			// This is the only work done with the reply, so a result shows up only in debug logs.
			MyLog.showLog(map, url, obj.toString());
		}
	}

}
