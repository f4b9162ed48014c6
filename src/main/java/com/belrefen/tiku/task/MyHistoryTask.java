/*
 * Loads one page of the current customer's exercise history for their project and subject. The
 * constructor fixes the request, including page_num and the action name. parse turns each entry of
 * a status-100 response into an ExerciesHistory. Callers then read getRet, getDesc and
 * getExerciesHistoryList.
 */
package com.belrefen.tiku.task;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.model.ExerciesHistory;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的做题记录task
 */
public final class MyHistoryTask extends AbsNetTask {
	private final String ACT_MY_EXERCIES = "exerciesHistoryList";
	private Map<String, String> map;
	private List<ExerciesHistory> exerciesHistoryList;
		
	public MyHistoryTask(INetEventListener listener,Context context,int historyNum) {
		super(listener, (short) 32);
		exerciesHistoryList = new ArrayList<ExerciesHistory>();
		map = new HashMap<String, String>();
		int[] pas = Customer.me().getTkProject();
		map.put("project_id", String.valueOf(pas[0]));
		map.put("subject_id", String.valueOf(pas[1]));
		map.put("page_num", historyNum+"");
		// The action name is put in the map directly and is also passed to setApideaArg.
		map.put("act", ACT_MY_EXERCIES);
		URLSet.setApideaArg(map, ACT_MY_EXERCIES);
	}

	@Override
	protected final Map<String, String> getParams() {
		url = URLSet.URL_TIKU;
		return map;
	}
	
	private int ret;
	private String desc;
	@Override
	protected final boolean parse(final String result) throws Exception {
		// ret is reset so that a null result leaves getRet at 0, apart from any server status; the
		// list and desc are not reset.
		ret = 0;
		if(result!=null)
		{
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.showLog(
						getParams(), 
						url, result);
			}
			
			JSONObject strObject = new JSONObject(result);
			ret = strObject.getInt("status");
			
			switch (ret) {
			case 100:
				JSONArray listArray = strObject.optJSONArray("data");
				// A data field that is missing, not an array or empty yields no entries and is not
				// treated as an error.
				if(listArray!=null && listArray.length()>0)
				{
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject exObj = listArray.getJSONObject(i);
						ExerciesHistory exHistory = new ExerciesHistory(exObj.getString("pdid"),exObj.getString("title"),exObj.getString("status"),exObj.getString("subject_id"),exObj.getString("project_id"),exObj.getString("sub_time"),exObj.getString("type"));
						// Entries are appended to the list created in the constructor, so a second
						// parse on the same task adds to the earlier entries.
						exerciesHistoryList.add(exHistory);
					}
				}
				break;

			default:
				// For statuses other than 100, desc is set only when ret is present; otherwise it
				// keeps its previous value, which is null on a fresh task.
				if (!strObject.isNull("ret")) {
					desc = strObject.getString("ret");
				}
				break;
			}
		}
		return true;
	}

	public int getRet() {
		return ret;
	}

	public String getDesc() {
		return desc;
	}

	public List<ExerciesHistory> getExerciesHistoryList() {
		return exerciesHistoryList;
	}
}
