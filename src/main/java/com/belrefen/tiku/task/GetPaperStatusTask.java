/*
 * Queries the status of the paper attached to a ClassHour's practice. The constructor copies the
 * paper, project and subject ids from ch.getP(), and getParams builds the request from them. parse
 * stores pdid and paperStatus on success, or the server's message in resultDesp otherwise, and
 * then hands off to the base class parse.
 */
package com.belrefen.tiku.task;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.garbenor.gdwx.model.Practise;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetPaperStatusTask extends AbsJsonReq {

	private String ACT = "getPaperStatus";
	public String paperId, proId, subId;
	public int pdid;
	public int paperStatus;
	private HashMap<String, String> map;
	public ClassHour ch;
	
	/**
	 * 获取试卷状态
	 */
	public GetPaperStatusTask(INetEventListener l, short code,ClassHour ch) {
		super(l, code);
		Practise practise = ch.getP();
		this.paperId = practise.getPaperId();
		this.proId = practise.getProjectId();
		this.subId = practise.getSubjectId();
		this.ch = ch;
	}

	@Override
	protected Map<String, String> getParams() {
		url = URLSet.URL_TIKU;
		// The map is rebuilt on every call, so the debug log in parse, which calls getParams
		// again, gets a fresh but identical map.
		map = new HashMap<String, String>();
		map.put("paper_id", paperId);
		map.put("project_id", proId);
		map.put("subject_id", subId);
		map.put("type_flag", "paper");

		URLSet.setApideaArg(map, ACT);
		return map;
	}
	
	@Override
	protected boolean parse(String data) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(
					getParams(), 
					url, data);
		}
		
		JSONObject jsobj = new JSONObject(data);

		// isAvailable is checked right after mappingTK receives the status, so the branch depends
		// on that call. A missing status is passed as 0.
		mappingTK(jsobj.optInt("status"));
		if(isAvailable()){
			JSONObject dataObj = jsobj.getJSONObject("data");
			// optInt leaves pdid and paperStatus at 0 when those fields are missing.
			pdid = dataObj.optInt("pdid");
			paperStatus = dataObj.optInt("pstatus");//试卷状态
		}else
			resultDesp = jsobj.optString("ret");
		
		return super.parse(data);
	}

}
