/*
 * Loads the summary for a course's home page. It reads whether to show the plan view, the course
 * name, the rounded progress and correct rate, the survey link and the pre-test flag. It also
 * reads the next-resource link, the schedule message and type, and the plan type. parse fills
 * these, and callers read them afterwards through public fields or getters. Optional keys missing
 * from the reply leave their field at its default.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpHomeReq extends AbsOkHttpReq {

	// 消息
	private String msg;
	private int scheduleType;
	public String title;
	public String type;
	public String link;
	public int progress;// 总进度

	public int rightrate;// 正确率

	private boolean isShowPlanView;
	public String keName;
	public String surveryUrl;

	// 模式
	private int planType;
	/**
	 * 计划时间未设置
	 */
	public static final int PLAN_NEED_TO_SET = 0;
	public static final int PLAN_TYPE_CLASS = 1;
	public static final int PLAN_TYPE_OWNER = 2;
	/**
	 * 旧版本的
	 */
	public static final int PLAN_TYPE_OLD = 3;

	private boolean havePreTest = false;

	// 是否有课前测试
	/**
	 * 是的
	 */
	public static final int IS_HAVE_TEST = 1;

	public EpHomeReq(INetEventListener listener, short tag, long courseId,
			Context ctx) {
		super(listener, tag, ctx);
		url = URLSet.URL_BASE_EP;
		map.put("course_id", String.valueOf(courseId));
		URLSet.setEpArg(map, "index");
	}

	public boolean isHavePreTest() {
		return havePreTest;
	}

	public void setHavePreTest(boolean havePreTest) {
		this.havePreTest = havePreTest;
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	private final int NOT_SHOW_PLAN = 0;
	private final int SHOW_PLAN = 1;

	// 将进度值规整到0~100
	private int setProgress(int p) {
		// Maps an int into 0 to 100: 0 or less gives 0, 1 gives 1, 2 to 98 stay the same
		// (Math.round of an int changes nothing), 99 gives 99, 100 gives 100, and anything above
		// 100 gives 0.
		int _p = 0;
		if (p > 0 && p <= 1) {
			_p = 1;
		} else if (p > 1 && p < 99) {
			_p = Math.round(p);
		} else if (p >= 99 && p < 100) {
			_p = 99;
		} else if (p == 100) {
			_p = 100;
		}
		return _p;
	}

	@Override
	protected void parse(JSONObject obj) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, obj.toString());
		}
		// The reply must have a "data" object, or the next reads throw.
		JSONObject data = obj.optJSONObject("data");

		// 有时间判断则显示计划
		isShowPlanView = data.getInt("makeplan") == SHOW_PLAN;

		JSONObject course = data.optJSONObject("course");
		// A "course" object is required; without it course is null and optString throws.
		keName = course.optString("name");

		int p = data.optInt("progress");

		progress = setProgress(p);

		rightrate = data.optInt("rightrate");

		// optString makes surveryUrl an empty string when "showSurvey" is absent.
		surveryUrl = data.optString("showSurvey");

		if (data.has("pretest")) {
			int pretest = data.optInt("pretest");
			// Only the value 1 sets the flag, and parse never resets it to false.
			if (pretest == 1) {
				setHavePreTest(true);
			}
		}
		if (data.has("nextLink")) {
			JSONObject nextLink = data.optJSONObject("nextLink");
			title = nextLink.optString("title");
			type = nextLink.optString("resource_type");
			link = nextLink.optString("link");
		}

		if (data.has("schedule")) {
			JSONObject schedule = data.optJSONObject("schedule");
			// Even when the key exists, optJSONObject gives null if the value is not an object,
			// and the schedule fields are then left unchanged.
			if (null != schedule) {
				scheduleType = schedule.optInt("schedule_type");
				msg = schedule.optString("msg");
				if (schedule.has("behind")) {
					schedule.optInt("behind");
				}
			}

		}

		if (data.has("plan_type")) {
			// When "plan_type" is missing, planType stays 0, which equals PLAN_NEED_TO_SET.
			planType = data.optInt("plan_type");
		}

	}

	public int getScheduleType() {
		return scheduleType;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isShowPlanView() {
		return isShowPlanView;
	}

	public int getPlanType() {
		return planType;
	}

}
