/*
 * Adds status handling to the file POST task: parse reads the JSON reply's status and ret into
 * resultCode and resultDesp, and stores a returned avatar image on the current customer.
 */
package com.belrefen.util.network;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;

import org.json.JSONObject;

public abstract class AbsUploadReq extends AbsPostFileTask {

	/**
	 * 任务的执行状态码, 具体定义可参见{@link TODO_SUCCESS, TODO_TOAST, TODO_LOGOUT }
	 */
	public int resultCode;

	/**
	 * 任务的执行结果描述,通常用该字段来显示给用户
	 */
	public String resultDesp;

	public static final int TODO_NULL = 0;
	public static final int TODO_SUCCESS = 1;
	public static final int TODO_LOGOUT = 2;
	public static final int TODO_TOAST = 3;

	public AbsUploadReq(INetEventListener callback, short netcode) {
		super(callback, netcode);
	}

	protected final void mappingIdea(int state) {
		switch (state) {
		case 100:
		case 2100:
			resultCode = TODO_SUCCESS;
			break;
		case 104:
			resultCode = TODO_LOGOUT;
			break;
		default:
			resultCode = TODO_TOAST;
			break;
		}
	}

	/**
	 * @see com.belrefen.util.network.AbsPostFileTask#parse(java.lang.String)
	 */
	@Override
	protected boolean parse(String result) throws Exception {

		if (AppConfig.IS_DEBUGMODE) {
			// Rebuilds the payload through getOutputData just to log it in debug mode.
			MyLog.e("url : " + new String(getOutputData()) + " \n parse : " + result);
		}
		if (null != result) {
			JSONObject json = new JSONObject(result);
			int status = json.optInt("status");
			mappingIdea(status);
			resultDesp = json.optString("ret");

			Customer me = Customer.me();
			// getJSONObject throws when data is absent; resultCode and resultDesp are already set
			// by then, and the task swallows the exception.
			JSONObject objJson = json.getJSONObject("data");
			if (objJson.has("img")) {
				me.setImg(objJson.optString("img"));
				// 返回了头像时更新头像并重置时间
				BackgroundManager.getInstance().resetTime(2, false);
			}
			return true;
		}

		return false;
	}
}
