/*
 * Asks the server to open today's reward, sending the openTodaydoReward action to the
 * course-learning URL. parse reads the reward count, coin balance and coins gained from the
 * reply's "data" object into strings. Any field the reply omits leaves its getter returning null.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 打开今日奖励
 */
public class OpenRewardTask extends AbsOkHttpReq {

	/**
	 * Filled only when the reply's data contains "rewardnum"; read through getRewardnum.
	 */
	private String rewardnum;
	private String coinNum;
	private String coinGet;

	public OpenRewardTask(INetEventListener listener, short taskId,
			Context context) {
		super(listener, taskId, context);
		this.url = URLSet.URL_COURSE_LEARNING;
        URLSet.setApideaArg(map, "openTodaydoReward");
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
		// optJSONObject gives null when "data" is missing or not an object, and the has() calls
		// below need an object.
		JSONObject object = result.optJSONObject("data");
		if (object.has("rewardnum")) {
			rewardnum = object.optString("rewardnum");
		}
		if (object.has("coin_num")) {
			coinNum = object.optString("coin_num");
        }
		if (object.has("coin_get")) {
			coinGet = object.optString("coin_get");
        }
    }

	/**
	 * 获取打开奖励个数
	 * @return
	 */
	public String getRewardnum() {
		return rewardnum;
	}

	public String getCoinNum() {
		return coinNum;
	}

	public String getCoinGet() {
		return coinGet;
	}
}
