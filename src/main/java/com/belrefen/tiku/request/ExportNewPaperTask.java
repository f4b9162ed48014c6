/*
 * Builds the export request for a paper identified by both pdid and pdlid. It uses the same
 * "exportPaper" action as the single-id export.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

public class ExportNewPaperTask extends AbsPaperTask {

	private static final String ACTION = "exportPaper";

	/**
	 * Sent as-is alongside pdid; fixed for the task's lifetime.
	 */
	private final int pdlid;
	private int pdid;

	public ExportNewPaperTask(INetEventListener listener, short ecode, int pdid, int pdlid) {

		super(listener, ecode);
		this.pdid = pdid;
		this.pdlid = pdlid;
		url = UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("pdid", pdid + "");
		param.put("pdlid", pdlid + "");
		UrlSet.setDefParam(param, ACTION);
		if (AppConfig.IS_DEBUGMODE) {
			LogUtils.l(url, param);
		}
		return param;

	}

}
