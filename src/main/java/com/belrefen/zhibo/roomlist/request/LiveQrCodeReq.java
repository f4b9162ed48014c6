/*
 * Fetches a session's QR code with a GET that appends live_id to the URL and sends an access token
 * taken from shared preferences. parse maps the whole response with Gson onto LiveQrCode and keeps
 * result only when status is 0; otherwise getQrCode returns null.
 */
package com.belrefen.zhibo.roomlist.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.roomlist.model.LiveQrCode;
import com.google.gson.Gson;
import com.altetra.request.UrlDataStream;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class LiveQrCodeReq extends AbsOkHttpReq {
	private String liveQrCode;

	/***
	 * 获取直播回放二维码
	 * 
	 * @param l
	 * @param netCode
	 * @param ctx
	 */
	public LiveQrCodeReq(INetEventListener l, short netCode, Context ctx,
			String live_id) {
		super(l, netCode, ctx);
		isGet = true;
		isNeedAccessToken = true;
		this.ctx = ctx;
		this.netcode = netCode;
		access_token = SharderManager.getSharedPreData(null, "access_token", "");
		// String.format with no arguments returns the pattern unchanged as long as it contains no
		// % sequences; live_id is appended as given.
		this.url = String.format(UrlDataStream.URL_DATA_GET_LIVE_QRCODE)
				+ "?live_id=" + live_id;
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	public String getQrCode() {
		return liveQrCode;
	}

	@Override
	protected void parse(JSONObject json) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			LogUtil.e("接口返回的数据 = ", json);
		}
		// When the response is not usable, liveQrCode keeps its previous value, which is null on a
		// new request.
		if (isAvailable()) {
			LiveQrCode code = new Gson().fromJson(json.toString(),
					LiveQrCode.class);
			if (code != null && code.status == 0) {
				liveQrCode = code.result;
			} else {
				liveQrCode = null;
			}
		}
	}

}
