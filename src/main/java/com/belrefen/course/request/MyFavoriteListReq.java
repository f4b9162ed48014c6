/*
 * Fetches the user's favourite courses and appends each entry of the data array to courseList as a
 * CourseInfo. getParams builds a fresh signed map for act "CourseFavoriteList" on every call, so
 * the debug log rebuilds the parameters rather than reusing the sent ones.
 */
package com.belrefen.course.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavoriteListReq extends AbsJsonReq {

     /**
      * Created once per request object; parse only appends to it.
      */
     public List<CourseInfo> courseList = new ArrayList<CourseInfo>();


	
	public MyFavoriteListReq(INetEventListener l, short taskId) {
		super(l, taskId);
        url = URLSet.URL_COURSE_LEARNING;

	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		String act = "CourseFavoriteList";
		URLSet.setApideaArg(map,act);
		return map;
	}


	@Override
	protected boolean parse(String result) throws Exception {
		 if (AppConfig.IS_DEBUGMODE) {
	            MyLog.showLog(getParams(), url, result);

		 }
		JSONObject jsobj = new JSONObject(result);
        // The status is mapped first so that isAvailable reflects this response before the data is
        // read.
        mappingKe(jsobj.optInt("status"));
        resultDesp = jsobj.optString("ret");
        if (isAvailable()) {
        	// getJSONArray throws when data is missing or not an array, even after a usable
        	// status.
        	JSONArray courseArr=jsobj.getJSONArray("data");
        	   for (int i = 0; i < courseArr.length(); i++) {
        		   if(i<courseArr.length()){
        		   JSONObject courseOb=courseArr.getJSONObject(i);
        		   CourseInfo course=new CourseInfo(courseOb);
        		   courseList.add(course);
        		   }
        	   }
			
		}

		return super.parse(result);
	}

	
}
