/*
 * Uploads offline playback records, stored as StudyState rows, for the current student. getParams
 * queries the pending rows, converts them to a JSON array that includes each course's isTask flag
 * from GMyCourse, and resets four BackgroundManager timers. parse then acts on the raw status: 100
 * deletes the uploaded rows and stamps last_sync_time, 101 replaces them with the rows the server
 * sent back, and other codes leave the local rows untouched. The list field carries the queried
 * rows from getParams to parse, so getParams must run first.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GMyCourse;
import com.belrefen.db.greendao.GMyCourseDao;
import com.belrefen.db.greendao.StudyState;
import com.belrefen.db.greendao.StudyStateDao;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @说明： 离线播放记录
 */
public final class SyncStudyStateReq extends AbsJsonReq {

	private Context context;
	private Map<String, String> map;
	private List<StudyState> list;

	public SyncStudyStateReq(INetEventListener listener, Context context) {
		super(listener, (short) 25);

		// Keeps the application context rather than the caller's context, so the request does not
		// hold on to an Activity; the constructor itself still passes the original context to
		// setDefArgNew.
		this.context = context.getApplicationContext();
		map = new HashMap<String, String>();
		String act = "synchroStudentRecord";
		map.put("act", act);
		URLSet.setDefArgNew(map, context, act);
	}

	@Override
	protected final Map<String, String> getParams() {

		// Re-queries on every call, overwriting list with the rows that parse will later delete.
		QueryBuilder<StudyState> qb = GreenDaoUtils.getstudyStateDao(context)
				.queryBuilder();
		qb.where(StudyStateDao.Properties.StudentId.eq(GdwxUtils
				.getStudentId(context)));
		list = qb.list();
		// With no pending rows, url is cleared and null is returned instead of a parameter map.
		if (list != null && list.size() > 0) {
			url = URLSet.URL_COURSE_LEARNING;
		}else{
			url = null;
			return null;
		}
		try {
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				JSONObject obj = new JSONObject();
				StudyState ss = list.get(i);
				obj.put("course_id", ss.getCourseId());
				obj.put("series_id", ss.getSeriesId());
				obj.put("ware_id", ss.getSectionId());
				// The row's own id is sent as part_id; the 101 branch in parse maps part_id back
				// into setId.
				obj.put("part_id", ss.getId());
				obj.put("status", ss.getStatus());
				obj.put("modifydate", ss.getModifydate());
				
				//查询该课程的 isTask 标记并一起上报
				QueryBuilder<GMyCourse> qm = GreenDaoUtils.getGMyCourseDao(context).queryBuilder();
				qm.where(GMyCourseDao.Properties.Id.eq(ss.getCourseId()));
				List<GMyCourse> courses = qm.list();
				// isTask stays "" when the course has no local GMyCourse row.
				String isTask = "";
				if (null != courses && courses.size() > 0) {
					isTask = courses.get(0).getIsTask();
				}
				obj.put("istasks", isTask);
				
				array.put(obj);
			}
			this.map.put("list", array.toString());
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
		}
		BackgroundManager.getInstance().resetTime(5, false);
		BackgroundManager.getInstance().resetTime(0, false);
		BackgroundManager.getInstance().resetTime(9, false);
		BackgroundManager.getInstance().resetTime(2, false);
		return map;
	}

	@Override
	protected final boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE)
			MyLog.showLog(map, url, result);
		if (result != null) {
			JSONObject json = new JSONObject(result);
			int status_code = json.optInt("status");
			// mappingKe still sets the mapped result, but the switch below acts on the raw status
			// code.
			mappingKe(status_code);

			switch (status_code) {
			case 100:
				SharderManager.bindLongData(context,
						"last_sync_time",
						System.currentTimeMillis());
				GreenDaoUtils.getstudyStateDao(context).deleteInTx(list);
				break;
			// The server returns the entries that failed. All uploaded rows are deleted and only
			// those entries are re-inserted, so just the failures remain for the next sync. A
			// missing or non-numeric field makes parseLong or parseInt throw before any rows are
			// deleted.
			case 101:
				JSONArray data = json.optJSONArray("data");
				List<StudyState> faliedList = new ArrayList<StudyState>();
				for (int i = 0; null != data && i < data.length(); i++) {
					// The cast requires every element of data to be a JSON object.
					JSONObject obj = (JSONObject) data.get(i);
					StudyState ss = new StudyState();
					ss.setCourseId(Long.parseLong(obj.optString("course_id")));
					ss.setSeriesId(Long.parseLong(obj.optString("series_id")));
					ss.setSectionId(Long.parseLong(obj.optString("ware_id")));
					ss.setId(Long.parseLong(obj.optString("part_id")));
					ss.setStatus(Integer.parseInt(obj.optString("status")));
					ss.setModifydate(Long.parseLong(obj.optString("modifydate")));
					faliedList.add(ss);
				}
				GreenDaoUtils.getstudyStateDao(context).deleteInTx(list);
				GreenDaoUtils.getstudyStateDao(context).insertInTx(faliedList);

				break;
			default:
				break;
			}
			return true;
		} else
			return false;
	}
	
	@Override
	protected void onGetException(Exception e) {
		super.onGetException(e);
		MyLog.e("onGetException : "+e.toString());
	}
	
}
