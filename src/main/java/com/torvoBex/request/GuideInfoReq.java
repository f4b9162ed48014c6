/*
 * Fetches course guide data with an authenticated GET that carries course_id in the URL. It turns
 * the JSON result object into a GuideInfo tree of course, student, season and teacher parts,
 * stores that tree in the shared CourseCenterControl instance and hands it to a GuideInfoListener.
 * Delivery goes through a Handler created with the request, so callbacks run on the Looper of the
 * thread that built it. setCourseId has to be called before the request runs, because the
 * constructor builds the URL with course_id 0.
 */
package com.torvoBex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvoBex.model.GuideInfo;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取课程引导信息
 */
public final class GuideInfoReq extends AbsOkHttpReq {

	private static final int HANDLER_WHAT_RECEIVE_GUIDEINFO = 0x01;
	private static final int HANDLER_WHAT_ERROR = 0x02;

	/**
	 * Set true as soon as any response reaches parse, even if parsing then fails or the result is
	 * empty.
	 */
	private boolean isReceiveResponse = false;
    private long courseId = 0;
	public interface GuideInfoListener {
		public void onReceiveGuideInfo(GuideInfo GuideInfo);

		public void onError(Exception e);
	}

	private GuideInfoListener mGuideInfoListener;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so this object must be
	 * created on a thread that has one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_WHAT_RECEIVE_GUIDEINFO:
				GuideInfo guideInfo = (GuideInfo) msg.obj;
				mGuideInfoListener.onReceiveGuideInfo(guideInfo);
				break;
			case HANDLER_WHAT_ERROR:
				Exception e = (Exception) msg.obj;
				mGuideInfoListener.onError(e);
				break;
			}
		}
	};

	public GuideInfoReq(INetEventListener listener, Context mContext) {
		super(listener, (short) 48, mContext);
		isGet = true;
        isNeedAccessToken = true;
		this.ctx = mContext;
		// The token is read from shared preferences under the key access_token when the request is
		// constructed, not when it is sent.
		access_token = SharderManager.getSharedPreData(null, "access_token", "");
		// courseId is still 0 here; setCourseId rebuilds this URL.
		url = URLSet.getBaseCodeUrl() + "caen/v1/guide?course_id=" + courseId;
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
		isReceiveResponse=true;
		try {
			JSONObject resultObj = result.optJSONObject("result");
			GuideInfo guideInfo = new GuideInfo();
			// When the response has no result object, nothing is stored and neither listener
			// callback runs.
			if (resultObj != null) {
				// getBoolean throws if is_test is missing or not a boolean, which sends control to
				// the catch block and onError. The opt reads that follow fall back to defaults
				// instead.
				guideInfo.setTest(resultObj.getBoolean("is_test"));
				guideInfo.setExam_time(resultObj.optString("exam_time"));
				guideInfo.setTeacherId(resultObj.optString("teacher_id"));
				guideInfo.setPaperId(resultObj.optInt("paper_id"));
				guideInfo.setIsExamTime(resultObj.optBoolean("is_exam_time"));
				guideInfo.setHasTeacher(resultObj.optBoolean("has_teacher"));
				guideInfo.setGuide(resultObj.optBoolean("is_guide"));
				guideInfo.setScore(resultObj.optInt("score"));
				//课程信息
				JSONObject objTeacher = resultObj.optJSONObject("teacher");
				JSONObject objCourseInfo = resultObj.optJSONObject("course_info");

				GuideInfo.CourseInfo courseInfo = new GuideInfo.CourseInfo();
				GuideInfo.StudentInfo studentInfo = new GuideInfo.StudentInfo();
				GuideInfo.Teacher teacher = new GuideInfo.Teacher();

				if (objCourseInfo != null) {
					JSONObject objStudent = objCourseInfo.optJSONObject("student_info");
					if (objStudent != null) {
						studentInfo.setStudent_id(objStudent.optLong("student_id"));
						studentInfo.setName(objStudent.optString("name"));
						studentInfo.setNickname(objStudent.optString("nickname"));
						studentInfo.setPhone(objStudent.optString("phone"));
						studentInfo.setLastlogintime(objStudent.optLong("lastlogintime"));
						// setStudentInfo is called only when student_info is present.
						courseInfo.setStudentInfo(studentInfo);
					}

					//考试期数
					JSONArray arraySeasonList = objCourseInfo.optJSONArray("season_list");
					if (arraySeasonList != null) {
						// The array is sized to the JSON list, so index i maps one to one; an
						// empty list gives a zero-length array, not null.
						GuideInfo.Season[] seasonlist = new GuideInfo.Season[arraySeasonList.length()];
						for (int i = 0; i < arraySeasonList.length(); i++) {
							// A null entry or any missing season field throws here, which fails
							// the whole parse rather than skipping that season.
							JSONObject objSeason = arraySeasonList.optJSONObject(i);
							GuideInfo.Season season = new GuideInfo.Season();
							season.setSeasonId(objSeason.getString("season_id"));
							season.setCourseId(objSeason.getString("course_id"));
							season.setTime(objSeason.getString("time"));
							season.setTimeType(objSeason.getString("time_type"));
							seasonlist[i] = season;
						}
						courseInfo.setSeason_list(seasonlist);
					}
				}

				//获取老师信息
				if (objTeacher != null) {
					teacher.setName(objTeacher.optString("name"));
					teacher.setUserId(objTeacher.optString("user_id"));
					teacher.setPicture(objTeacher.optString("picture"));
				}

				guideInfo.setCourseInfo(courseInfo);
				// The teacher is always attached, left empty if the response has no teacher
				// object.
				guideInfo.setTeacher(teacher);

				// The shared copy is replaced before the message is posted, so other readers
				// already see the new data when onReceiveGuideInfo runs.
				CourseCenterControl.mine().guideInfo= guideInfo;

				// Parsed data is posted only if a listener was set before the response arrived.
				if (mGuideInfoListener != null) {
					Message message = handler.obtainMessage();
					message.what = HANDLER_WHAT_RECEIVE_GUIDEINFO;
					message.obj = guideInfo;
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			Log.e("error", "", e);
			if (mGuideInfoListener != null) {
				Message message = handler.obtainMessage();
				message.what = HANDLER_WHAT_ERROR;
				message.obj = e;
				handler.sendMessage(message);
			}
		}
	}

	public void setGuideInfoListener(GuideInfoListener guideInfoListener) {
		mGuideInfoListener = guideInfoListener;
	}

    /**
     * The URL is rebuilt here because it is computed eagerly; changing courseId alone would not
     * change the request.
     */
    public void setCourseId(long id) {
        courseId = id;
        url = URLSet.getBaseCodeUrl() + "caen/v1/guide?course_id=" + courseId;
    }

	public boolean isReceiveResponse() {
		return isReceiveResponse;
	}
}
