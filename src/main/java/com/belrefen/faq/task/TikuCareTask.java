/*
 * Checks whether the user may ask questions in a subject, storing the answer in havePermission and
 * the server's msg. The status and ret go into the shared request result fields, and the final
 * result comes from the parent parse.
 */
package com.belrefen.faq.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class TikuCareTask extends AbsJsonReq {
	/** 是否有提问权限 */
	public boolean havePermission;
	/** 服务器返回json里面的msg */
	public String msg;
	private Map<String, String> map;

	public TikuCareTask(INetEventListener l, short netcode, String subjectId) {
		super(l, netcode);
		url = URLSet.URL_ANSWER_QUESTION;
		map = new ArrayMap<String, String>();
		map.put("subject_id", subjectId);
		// The subject id is put in the map before the shared arguments for the checkAskPermission
		// action are added.
		URLSet.setApideaArg(map, "checkAskPermission");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected boolean parse(String json) throws Exception {
		MyLog.showLog(map, url, json);
		if (json != null) {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject data = jsonObject.optJSONObject("data");
			// A missing data object is read as empty, which gives msg as an empty string and
			// havePermission as false.
			if (data == null) data = new JSONObject();
			this.msg = data.optString("msg");
			int asx = data.optInt("askPermission");
			// Only an askPermission value of exactly 1 grants permission; 0, a missing value or
			// any other number denies it.
			havePermission = asx == 1;
			resultCode = jsonObject.optInt("status");
			// The status is passed to mapping1 before ret is read, so resultDesp ends up as the
			// server's ret text.
			mapping1(resultCode);
			resultDesp = jsonObject.optString("ret");
		}
		return super.parse(json);
	}

}
