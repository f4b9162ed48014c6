/*
 * Asks the server for a course's study status: part counts, completion, end time, trial flag and
 * whether a question is pending. The constructor sets task id 24 and the signed parameters with
 * course_id. parse fills the private fields, which the getters expose; isprobation and studyStatus
 * are public.
 */
package com.belrefen.course.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 是否有下一任务
 * 
 */
public final class NextTaskReq extends AbsJsonReq {

	private int learning_num;
	private int ware_part_num;
	private String completion;
	private String courseEndTime;
 	/**
 	 * Stays -1 when the response has no isprobation field.
 	 */
 	public int isprobation=-1;
    public int studyStatus;
 	private boolean isAsk;
		

	private Map<String, String> map = new HashMap<String, String>();

	public NextTaskReq(INetEventListener listener, long cousrseId) {
		super(listener, (short) 24);

		String act = "CourseStudyStatus";
		URLSet.setApideaArg(map,act);
		map.put("course_id", String.valueOf(cousrseId));

	}

	public boolean isAsk() {
		return isAsk;
	}

	public void setAsk(boolean isAsk) {
		this.isAsk = isAsk;
	}
	
	@Override
	protected Map<String, String> getParams() {
		this.url = URLSet.URL_COURSE_LEARNING;
		return map;
	}

	@Override
	protected boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result);
        }
		
		if (result != null) {
			JSONObject json = new JSONObject(result);
			int status = json.optInt("status");
			mappingKe(status);
			if (isAvailable()) {
				JSONObject dataOb = json.optJSONObject("data");
                courseEndTime=dataOb.optString("courseEndTime");
                if(dataOb.has("isprobation")){
                	isprobation=dataOb.optInt("isprobation");
                }
			// A literal "null" string becomes 0. For example, "12" parses to 12.
			if(!dataOb.optString("ware_part_num").equals("null")){
				 ware_part_num=Integer.parseInt(dataOb.optString("ware_part_num"));
			}else{
				ware_part_num=0;
			}
			if(!dataOb.optString("learning_num").equals("null")){
				 learning_num=Integer.parseInt(dataOb.optString("learning_num"));
			}else{
				 learning_num=0;
			}
			
		    JSONObject  StudyStatusOb=dataOb.optJSONObject("studyStatus");
		    // studyStatus keeps its previous value when the object has no status.
		    if(StudyStatusOb.has("status"))
		     studyStatus=StudyStatusOb.optInt("status");
		    completion=dataOb.optString("completion");
		    if (dataOb.has("isask")) {
		    	int  isAsk=dataOb.optInt("isask");

		    	// isask 0 sets isAsk to true and any other value sets it to false. When the field
		    	// is absent, isAsk keeps its previous value.
		    	if (isAsk == 0) {
					setAsk(true);
		    	}else {
					setAsk(false);
				}

			}

			}else{
				// On an unusable status, only the server message is kept.
				resultDesp = json.optString("ret");
			}

		} else {
			return false;
		}
		// Returns true for any non-null response, including an unusable status, so callers must
		// check availability separately.
		return true;
	}
	

	public final int getSum() {
		return ware_part_num;
	}
	
	
	public final int getLearningNum() {
		return learning_num;
	}
	/**
	 * <p>
	 * 获取课程进度
	 * </p>
	 * 
	 * @return
	 */
	public final String getCompletion() {
		return completion;
	}
	/**
	 * <p>
	 * 获取课程结束时间
	 * </p>
	 * 
	 * @return
	 */
	public final String getEndTime() {
		return courseEndTime;
	}
}
