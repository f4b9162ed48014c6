/*
 * Sends an export request for one paper, identified by pdid and pdlid, to the common question-bank
 * URL. Only the request parameters are defined in this class; it has no response handling of its
 * own.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/** 导出试卷 */

public class NewExportPaperTask extends AbsPaperTask {

	private final static String ACTION = "exportPaper";

	public NewExportPaperTask(INetEventListener netEventListener,
			short netCode, int pdid, int pdlid) {
		super(netEventListener, netCode);
		this.pdid = pdid;
		this.pdlid = pdlid;
		url = UrlSet.URL_TIKU;
	}

	private int pdid;
	private final int pdlid;

	@Override
	protected Map<String, String> getParams() {
		// Both ids are sent as decimal strings, together with whatever setDefParam puts in for the
		// exportPaper action.
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("pdid", "" + pdid);
		param.put("pdlid", "" + pdlid);
		UrlSet.setDefParam(param, ACTION);
		if (AppConfig.IS_DEBUGMODE)
			LogUtils.l(url, param);
		return param;
	}
}
