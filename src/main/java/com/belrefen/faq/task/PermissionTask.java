/*
 * Fetches the shared question-and-answer data and stores the course permission in shared
 * preferences. The constructor signs the request with the logged-in user's credentials, or with a
 * student id of "0" and an empty session when logged out. Every non-null reply is cached raw to
 * local storage before it is read.
 */
package com.belrefen.faq.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.pub.FileIO;
import com.belrefen.utils.GdwxUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问答权限请求
 * 
 */
public class PermissionTask extends AbsNetTask {
	private Context context;
	private Map<String, String> map;

	public PermissionTask(Context context) {
		// No listener is passed, so results are seen only through the preference and cached file,
		// not through a callback; 66 is the netcode.
		super(null, (short) 66);
		this.context = context;
		map = new HashMap<String, String>();
		map.put("act", "getCommonData");
		String studnetId = "0";
		String sessionID = "";
		if (GdwxUtils.isLogin(context)) {
			studnetId = GdwxUtils.getStudentId(context);
			sessionID = GdwxUtils.getSessionId(context);
		}
		map.put("student_id", studnetId);
		map.put("session_id", sessionID);
		// The token is derived from the action name, student id and session id, so it matches
		// whichever credentials were chosen above.
		String token = URLSet.getTokenNew("getCommonData", studnetId, sessionID);
		map.put("token", token);
		map.put("source", "2");
	}

	private static final String localKey = "getCommonData";

	@Override
	protected final Map<String, String> getParams() {
		url = URLSet.URL_ANSWER_QUESTION;
		return map;
	}

	@Override
	protected boolean parse(String json) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, json);
		}
		if (json != null) {
			// The raw reply is saved under localKey before any check, so a reply without data
			// still replaces the cached copy.
			FileIO.saveToPkg(context, localKey, json.getBytes("UTF-8"));
			JSONObject infoJson = new JSONObject(json);

			if (infoJson.isNull("data")) {
				return false;
			}

			JSONObject dataJson = infoJson.getJSONObject("data");
			if (!dataJson.isNull("course_permission")) {
				SharderManager.setSharedPreDataInt(context, "permission",
						dataJson.getInt("course_permission"));
			}else {
				// A missing course_permission resets the stored permission to 0 instead of keeping
				// the previous value.
				SharderManager.setSharedPreDataInt(context, "permission", 0);
			}

			if (AppConfig.IS_DEBUGMODE) {
				System.err
						.println("--permission--->"
								+ SharderManager.getSharedPreInt(context,
										"permission", 0));
			}

		}

		// parse returns false in every case, including after a successful save.
		return false;
	}
}
