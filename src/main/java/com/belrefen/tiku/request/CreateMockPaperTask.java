/*
 * Requests a new mock test paper for given paper, project and subject ids and parses it through
 * the shared paper decoder. All parameters, including the current exam etype, are captured once in
 * the constructor. Saved user answers are ignored, so the new paper starts with no answers.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/**
 * 生成模拟测试卷
 */
final public class CreateMockPaperTask extends AbsPaperTask {

	private String ACT = "createPaper";
	
	private Map<String, String> entries = new ArrayMap<String, String>();
	
	public String pdid;

	public CreateMockPaperTask(INetEventListener mListener, short eventID,
			String paperID, String projectId, String subjectId) {
		super(mListener, eventID);
		entries.put("subject_id", subjectId);
		entries.put("project_id", projectId);
		entries.put("paper_id", paperID);
		// The etype is read from the shared exam state at construction time; later changes to it
		// do not reach this request.
		entries.put("etype",TikuProcCtrl.exam().etype+"");
		UrlSet.setDefParam(entries, ACT);
		
		// The flag is set here so that decode never marks questions of the new paper as history.
		ignoreUserAnswer();
	}

	@Override
	protected final Map<String, String> getParams() {
		// The url is assigned on each parameter build instead of in the constructor.
		url = UrlSet.URL_TIKU;
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.l(url, entries);
		}
		return entries;
	}
	
}
