/*
 * Sends one request that favorites or unfavorites a single item. The result is only logged in
 * debug builds.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/**
 * 收藏或取消收藏
 */
public class FavorTask extends AbsJsonNetThread {

	/**
	 * True when status is 2; set from the constructor argument, not from the reply.
	 */
	public boolean isFavor;
	private int itemid;
	private int status;
	
	private static final String ACTION="favoriteExam";
	
	/**
	 * status is sent unchanged as "isdel".
	 */
	public FavorTask(int itemid, int status, INetEventListener listener, short ecode) {

		super(listener, ecode);
		this.itemid = itemid;
		this.status = status;
		isFavor=status==2;
		url=UrlSet.URL_TIKU;
	}

	@Override
	protected void decode(String result) throws Exception {

		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(getParams(), url, result);
		}
	}

	@Override
	protected Map<String, String> getParams() {

		Map<String, String> param = new ArrayMap<String, String>();
		param.put("item_id", "" + itemid);
		param.put("isdel", "" + status);
		// paper_id and course_id are always sent as 0.
		param.put("paper_id", 0 + "");
		param.put("course_id", 0 + "");
		UrlSet.setDefParam(param, ACTION);
		return param;
	}

}
