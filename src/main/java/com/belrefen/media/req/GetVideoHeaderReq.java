/*
 * Sends a GET to the given video URL and keeps only the response's HTTP status code, logging it
 * and the headers in debug mode; isOK then reports whether that code was 200.
 */
package com.belrefen.media.req;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 获取Video的资源头信息，
 * 记录请求到的状态码。
 */
public class GetVideoHeaderReq extends AbsOkHttpReq {

	/**
	 * Stays -1 until parseResponse stores a real code, so isOK is false before any response
	 * arrives.
	 */
	private int status = -1;

	public GetVideoHeaderReq(INetEventListener lis, short what, Context context, String videoUrl) {
		super(lis, what, context);
		url = videoUrl;
		isGet = true;

		needsParseJson = false;
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject root) throws Exception {

	}

	@Override
	protected void parseResponse(Response response) {
		status = response.code();
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.e("status : " + status);
			MyLog.e(response.headers().toString());
		}
	}

	/**
	 * 检查资源请求到的状态是否为200。
	 */
	public final boolean isOK() {
		return status == 200;
	}

}
