/*
 * Fetches a paid paper's details by paper id. It fills a PaperDetail with the paper's number,
 * image, title and name, and also keeps the status code and the "ret" message. parse runs the
 * parent's parse first and then reads the response; callers read the results through the getters.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.PaperDetail;
import com.belrefen.tiku.util.network.AbsNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取试卷详情
 * 
 */
public class PaperDetailTask extends AbsNetThread {
	private final String ACT = "getChargePaperDetail";

	private String paperId;
	private PaperDetail mPaperDetail;
	private int statusCode;
	private String msg;

	public PaperDetailTask(INetEventListener netEventListener, short netCode,
			String paperId) {
		super(netEventListener, netCode);
		url = UrlSet.URL_TIKU;
		this.paperId = paperId;
	}

	@Override
	protected Map<String, String> getParams() {
		param = new ArrayMap<String, String>();
		UrlSet.setDefParam(param, ACT);
		param.put("paper_id", paperId);
		return param;
	}

	@Override
	protected void parse(String data) throws Exception {
		super.parse(data);
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(getParams(), url, data);
		}

		// A new PaperDetail is created before any reading, so a failure partway through leaves a
		// partly filled object.
		mPaperDetail = new PaperDetail();
		JSONObject json = new JSONObject(data);
		statusCode = json.optInt("status");
		msg = json.optString("ret");
		JSONObject jObj = json.optJSONObject("data");
		// getInt and getString throw when a key is missing, which ends parse with an exception.
		int paperNumber = jObj.getInt("num");
		mPaperDetail.setPaperNumber(paperNumber);
		mPaperDetail.setImgUrl(jObj.getString("img"));
		mPaperDetail.setTitleName(jObj.getString("title"));
		mPaperDetail.setPaperName(jObj.getString("name"));
	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public PaperDetail getPaperDetail() {
		// Never returns null: before parse has run, callers get an empty PaperDetail.
		if (mPaperDetail == null) {
			mPaperDetail = new PaperDetail();
		}
		return mPaperDetail;
	}
}
