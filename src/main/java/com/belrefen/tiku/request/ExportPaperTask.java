/*
 * Builds the "exportPaper" request for a paper identified only by pdid. This is the one-id form of
 * the export that also takes pdlid.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

public class ExportPaperTask extends AbsPaperTask {
	private static final String ACTION = "exportPaper";
	private int pdid;

	public ExportPaperTask(INetEventListener listener, short ecode, int pdid) {
		super(listener, ecode);
		this.pdid = pdid;
		url = UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {
		// The form has just pdid plus the defaults UrlSet.setDefParam adds for the action.
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("pdid", pdid + "");
		UrlSet.setDefParam(param, ACTION);
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.l(url, param);
		}
		return param;
	}
}
