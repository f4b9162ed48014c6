/*
 * Builds a knowledge-point practice paper with a title, question count, difficulty rank, time and
 * type, then parses it through the shared paper decoder. Every parameter is fixed in the
 * constructor, and several values are always the same: etype 20, type_flag "point", items_type 0
 * and one_icid_item_num 0. The subject id is also sent as the top category.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/**
 * 生成知识点测试卷
 */
final public class CreatePointPaperNewTask extends AbsPaperTask {

	private String ACT = "createPaper";
	
	private Map<String, String> map = new ArrayMap<String, String>();
	
	public CreatePointPaperNewTask(INetEventListener listener, short eventCode,String title,int icid,String icids, String num,int type,String rank,int time) {
		super(listener, eventCode);
		
		map.put("project_id", Customer.me().getProjectId());
		map.put("subject_id", Customer.me().getSubjectId());
		map.put("etype", "20");
		// A null or empty id list is sent as an empty string rather than left null in the map.
		map.put("icids", TextUtils.isEmpty(icids)?"":icids);
		map.put("num", num);
		map.put("type_flag", "point");
		map.put("items_type", "0");
		map.put("rank", rank);
		// The subject id doubles as the top category, and "top_icid_is_subject_id" marks it as
		// such.
		map.put("top_icid", Customer.me().getSubjectId()+"");
		map.put("top_icid_is_subject_id", "y");
		map.put("title_test", title);
		map.put("one_icid_item_num", "0");
		// The time argument is sent as text under "takes_test".
		map.put("takes_test", time+"");
		map.put("from", "null");
		map.put("type", ""+type);
		UrlSet.setDefParam(map,ACT);
		this.url=UrlSet.URL_TIKU;
		
		// Questions on a newly generated paper carry no saved answers.
		ignoreUserAnswer();
	}

	@Override
	protected final Map<String, String> getParams() {
		if (AppConfig.IS_DEBUGMODE) {
			LogUtils.l(url, map);
		}
		return map;
	}

}
