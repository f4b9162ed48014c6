/*
 * Creates a knowledge-point test paper from chosen category ids, a question count, an item type
 * and a rank, and decodes it through the shared paper parser. The parameters are built in the
 * constructor with etype 1, and the isNewQuest argument chooses between the two "type" values.
 * Saved user answers are still read from the reply, because ignoreUserAnswer is never called here.
 */
package com.belrefen.tiku.request;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/**
 * 生成知识点测试卷
 */
final public class CreatePointPaperTask extends AbsPaperTask {

	private String ACT = "createPaper";
	
	/**
	 * Value sent as "type" when new questions are requested.
	 */
	private String NEW_QUESTION = "0";
	
	/**
	 * Value sent as "type" when questions done before are requested.
	 */
	private String DONE_QUESTUIB = "1";
	
	public CreatePointPaperTask(
			INetEventListener listener, 
			short eventCode,
			String icids, 
			String num,
			boolean isNewQuest,
			String itemstype,
			String rank) {
		super(listener, eventCode);
		param = new android.support.v4.util.ArrayMap<String, String>();
		param.put("project_id", Customer.me().getProjectId());
		param.put("subject_id",Customer.me().getSubjectId());
		param.put("etype", "1");
		param.put("icids", icids);
		param.put("num", num);
		param.put("type_flag", "point");
		// true sends "0" and false sends "1".
		if(isNewQuest){
			param.put("type", NEW_QUESTION);
		}else{
			param.put("type", DONE_QUESTUIB);
		}
		param.put("items_type", itemstype);
		param.put("rank", rank);
		param.put("from", "null");
		UrlSet.setDefParam(param,ACT);
	}

	@Override
	protected final Map<String, String> getParams() {
		// The url is set on each parameter build, so it is in place before the request is sent.
		url=UrlSet.URL_TIKU;
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.l(url, param);
		}
		return param;
	}
}
