/*
 * Fetches one page of the live list with every input carried in the query string of url. That
 * string is built entirely in the constructor, and getParams only returns the map field, which
 * this class never fills. Parsing works the same way as in ZhiboListReq and appends each entry to
 * zhiboList.
 */
package com.belrefen.zhibo.roomlist.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.request.UrlDataStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播列表请求类
 * 
 */
public final class ZhiboListReqNew extends AbsJsonReq {

	private Map<String, String> map;
	public List<Zhibo> zhiboList;

	/**
	 * 直播列表
	 * 
	 * @param is_playback
	 *            是否是回放 0是直播,1是回放
	 */
	public ZhiboListReqNew(String projectId, int pageNum, String is_playback,
			Context ctx, INetEventListener lis) {
		super(lis, (short) 1);
		// Ten items per page are fixed here. For example, project 12, page 2, a logged-out user
		// and playback "0" give ...?project_id=12&type=0&num=10&page=2&source=2&appVersion=<app
		// version>.
		url = String.format(UrlDataStream.URL_DATA_GET_COURSE_LIVE)
				+ "?project_id=" + projectId + "&type=0&" + "num=10" + "&page="
				+ pageNum + "&source=2" + "&appVersion="
				+ Customer.me().getAppVersion();
		// student_id is appended only for a logged-in customer.
		if (Customer.me().isLogin()) {
			url += "&student_id=" + Customer.me().getStudentId();
		}
		// Any value other than "1", including null, leaves is_playback out of the URL entirely,
		// instead of sending 0.
		if ("1".equals(is_playback)) {
			url += "&is_playback=" + "1";
		}

		zhiboList = new ArrayList<Zhibo>();
	}

	@Override
	protected final Map<String, String> getParams() {
		return map;
	}

	@Override
	protected final boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE)
			MyLog.showLog(map, url, result);
		// A null result counts as handled and leaves zhiboList empty.
		if (null == result) {
			return true;
		}
		JSONObject jsob = new JSONObject(result);
		this.mapping1(jsob.optInt("status"));
		if (this.isAvailable()) {
			// A missing data object or listReturn array throws, and the exception propagates out
			// of parse.
			JSONArray listData = jsob.getJSONObject("data").getJSONArray(
					"listReturn");
			if (listData.length() > 0) {
				for (int i = 0; i < listData.length(); i++) {
					JSONObject zbJson = listData.getJSONObject(i);
					Zhibo zb = new Zhibo(zbJson);
					zhiboList.add(zb);
				}
			}
		} else {
			// On failure the server's ret text becomes resultDesp, or empty when there is none.
			resultDesp = jsob.optString("ret");
		}
		return true;
	}
}
