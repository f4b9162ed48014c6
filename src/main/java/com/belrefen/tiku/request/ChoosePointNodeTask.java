/*
 * Fetches the knowledge-point tree for the customer's project and subject and flattens it into a
 * list for a drop-down. The parameters and url are fixed in the constructor, so getParams returns
 * the same map every time. decode walks each top-level node depth first and records its nesting
 * level.
 */
package com.belrefen.tiku.request;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.PointNode;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择知识点下拉框
 */
final public class ChoosePointNodeTask extends AbsJsonNetThread {
	
	
	/**
	 * Nodes are stored in depth-first pre-order: a root A with children B and C, where B has a
	 * child D, gives A(0), B(1), D(2), C(1).
	 */
	public ArrayList<PointNode> listPointNode;
	
	private String ACT = "itemCategoryList";
	
	public ChoosePointNodeTask(INetEventListener listener, short eventCode) {
		super(listener, eventCode);
		param = new android.support.v4.util.ArrayMap<String, String>();
		param.put("project_id", Customer.me().getProjectId());
		param.put("subject_id",Customer.me().getSubjectId());
		UrlSet.setDefParam(param, ACT);
		this.url=UrlSet.URL_GET_KNOWLEDGE_POINT;
	}

	@Override
	protected final Map<String, String> getParams() {
		return param;
	}

	@Override
	protected final void decode(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(param, url, result);
		}
		
		JSONArray knowledgePointArray = new JSONArray(result);
		int length = knowledgePointArray.length();
		listPointNode = new ArrayList<PointNode>();
		for (int i = 0; i < length; i++) {
			JSONObject knowledgePointObject = knowledgePointArray
					.getJSONObject(i);
			appendNode(knowledgePointObject, 0);

		}
	}

	/**
	 * The parent is added before its children, so the list order matches the tree order. hasChild
	 * is set only when "childlist" exists, is not JSON null, and has at least one entry.
	 */
	private final void appendNode(JSONObject jo, int level) throws Exception {
		final PointNode node = new PointNode(jo, level,
				(byte) 0);
		listPointNode.add(node);
		int count=0;
		if (!jo.isNull("childlist")) {
			JSONArray sectionArray = jo.getJSONArray("childlist");
			for (int j = 0; j < sectionArray.length(); j++) {
				JSONObject sectionObject = sectionArray.getJSONObject(j);
				appendNode(sectionObject, level + 1);
				count++;
			}
		}
		if(count>0){
			node.hasChild =true;
		}
	}
}
