/*
 * Builds an authenticated request that uploads a batch of stored statistics records in one call.
 * The constructor reads the access token from shared preferences, with an empty string as the
 * default. It serializes the list with Gson and turns string values holding JSON objects back into
 * nested objects. It stores the result as text under the list parameter, which getParams hands to
 * the base request. The response body is ignored, since parse is empty.
 */
package com.calsario.request;

import android.content.Context;

import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.request.UrlDataStream;
import com.altetra.widget.GsonUtils;
import com.calsario.bean.Statistics;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 上传事件统计，批量处理
 * 
 */
public class StatisticsReq extends AbsOkHttpJsonReq {
	
	public StatisticsReq(INetEventListener el, short netcode, Context ctx,List<Statistics> sList) {
		super(el, netcode, ctx);
		this.ctx = ctx;
		this.netcode = netcode;
		isNeedAccessToken = true;
		access_token = SharderManager.getSharedPreData (null, "access_token", "");
		url = String.format(UrlDataStream.URL_STATISTICS);
		String json = GsonUtils.toJson(sList);
		try {
			// If the Gson output cannot be parsed as an array, the catch leaves json as the
			// unmodified Gson text, so the upload still goes out.
			json = unquote(new JSONArray(json)).toString();
		} catch (JSONException e) {
		}
		map.put("list", json);
	}

	/**
	 * Walks arrays and objects in place and returns the same container. Each string that starts
	 * with { and ends with } is replaced, recursively, by its parsed JSONObject, so the value
	 * "{\"a\":1}" becomes the object {"a":1}. A string that fails to parse stays a string, as do
	 * all other values. An object with no keys has null names, which skips the loop.
	 */
	private static Object unquote(Object v) throws JSONException {
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++) {
				a.put(i, unquote(a.get(i)));
			}
		} else if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			JSONArray names = o.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String k = names.getString(i);
				o.put(k, unquote(o.get(k)));
			}
		} else if (v instanceof String) {
			String s = (String) v;
			if (s.startsWith("{") && s.endsWith("}")) {
				try {
					return unquote(new JSONObject(s));
				} catch (JSONException e) {
				}
			}
		}
		return v;
	}

	@Override
	protected void parse(JSONObject json) throws Exception {
	}
	
	@Override
	protected Map<String, Object> getParams() {
		return map;
	}
}
