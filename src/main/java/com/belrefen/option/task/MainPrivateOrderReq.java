/*
 * Fetches the booking home data from the booking endpoint and turns it into lookup structures for
 * a date-and-slot picker. parse reads the remaining count and the subject list into CourseInfo
 * objects, then hands the times object to parseMapData as a fastjson map. parseMapData fills
 * dataMap with each date's slots, bookedMap with per-date booked and seat flags, and dateList with
 * one entry per date, oldest first. The lists and maps are created once in the constructor, so a
 * second parse adds to what the first one left. Callers read the results through the getters after
 * parse has run.
 */
package com.belrefen.option.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.option.model.Times;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainPrivateOrderReq extends AbsOkHttpReq {
	
	private List<CourseInfo> courseList;
	private int leftNums;
	private List<Times> dateList;// 日期list数据,时间差对应的日期
	/**
	 * Keyed by the date string from the response; holds only dates whose list array was non-empty.
	 */
	private Map<String, List<Times>> dataMap;
	/**
	 * Holds two entries per date: the date itself mapped to whether has_booked was non-zero, and
	 * the date with "haveSeats" appended mapped to whether any slot still had seats.
	 */
	private Map<String, Boolean> bookedMap;
	/**
	 * Epoch milliseconds of each date key, filled in map iteration order and then sorted so that
	 * dateList comes out in ascending date order.
	 */
	private long longTimeArray[] ;
	private static final String MAIN_ACT = "main"; 

	public MainPrivateOrderReq(INetEventListener listener, short netcode,
			Context context) {
		super(listener, netcode,context);
		url = URLSet.URL_MY_BOOKING;
		URLSet.setApideaArg(map, MAIN_ACT);
		courseList = new ArrayList<CourseInfo>();
		dateList = new ArrayList<Times>();
		dataMap = new HashMap<String, List<Times>>();
		bookedMap = new HashMap<String, Boolean>();
	}

	@Override
	protected Map<String, String> getParams() {
        return map;
	}
	
	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result.toString());
		}
		JSONObject dataJson = null;
		dataJson = result.optJSONObject("data");
		if(dataJson.has("statistics")){
			JSONObject staObj = dataJson.optJSONObject("statistics");
			leftNums = staObj.optInt("left_nums");
		}
		if(dataJson.has("subject")){
			JSONArray subArray = dataJson.optJSONArray("subject");
			if ((subArray != null) && (subArray.length() > 0)) {
				for (int i = 0; i < subArray.length(); i++) {
					JSONObject subObj = subArray.optJSONObject(i);
					CourseInfo ci = new CourseInfo();
					long id = subObj.optLong("id");
					String name = subObj.optString("title");
					ci.setId(id);
					ci.setCourseName(name);
					courseList.add(ci);
				}
			}
		}
		
		if (dataJson.has("times")) {
			JSONObject timesObj = dataJson.optJSONObject("times");
			// The org.json object is serialized and parsed again with fastjson so each date value
			// can be read as a fastjson JSONObject with getIntValue and getJSONArray.
			Map<String, com.alibaba.fastjson.JSONObject> timeMap = (Map)JSON.parse(timesObj.toString());
			parseMapData(timeMap);
		}
	}
	/**
	* @category 解析数据并储存到dataMap、bookedMap和dateList中 
	* @param timeMap 
	*/
	private void parseMapData(Map<String, com.alibaba.fastjson.JSONObject> timeMap){
		if ((timeMap != null) && (timeMap.size() > 0)) {
			longTimeArray=new long[timeMap.size()];
			int i = 0;
			for (Map.Entry<String, com.alibaba.fastjson.JSONObject> entry : timeMap.entrySet()) {
				String date = entry.getKey();//entry 存储的当前的日期
				String longTime=getLongTime(date);
				longTimeArray[i]=Long.parseLong(longTime);
				i++;
				com.alibaba.fastjson.JSONObject timesObj = entry.getValue();
				com.alibaba.fastjson.JSONArray timesArray = timesObj.getJSONArray("list");// 提取列表list信息
				// getIntValue yields 0 when has_booked is absent, which counts as not booked for
				// every slot of that date and for bookedMap.
				int has_booked = timesObj.getIntValue("has_booked");
				boolean haveSeats = false;
				if ((timesArray != null) && (timesArray.size() > 0)) {
					List<Times> timesList = new ArrayList<Times>();
					for (int r = 0; r < timesArray.size(); r++) {
						com.alibaba.fastjson.JSONObject timeObj = timesArray.getJSONObject(r);
						Times time = new Times();
						time.parse(timeObj);
						if (time.getLeftSeats() > 0) {
							haveSeats = true;
						}
						if (has_booked == 0) {
							time.setHasBookedToday(false);
						} else {
							time.setHasBookedToday(true);
						}
						timesList.add(time);
					}
					// 将时间表保存到dataMap中
					dataMap.put(date, timesList);
				}
				// 将是否已预约保存到bookedMap中
				if (has_booked == 0) {
					bookedMap.put(date, false);
				} else {
					bookedMap.put(date, true);
				}
				bookedMap.put(date + "haveSeats", haveSeats);
			}
			//对时间戳进行排序
			bubleSortLongTime(longTimeArray);
		    //向dateList添加数据
			for(int r = 0; r < longTimeArray.length; r++){
				//将时间戳转换成时间
				String strTime=getStrTime(longTimeArray[r] + "");
				Times times = new Times();//每次进来的都是新new出来的times，故不会覆盖。
				times.setTimeRange(strTime);
				times.setHasBookedToday(bookedMap.get(strTime));
				if(r==0){//默认选中第一个
					times.setSelected(true);
				}
				dateList.add(times);
			}
		}
	}
	/**
	* @category 对longTime进行排序  (冒泡排序)
	* @param longTimeArray2 
	*/
	private void bubleSortLongTime(long longTimeArray2[]) {
		// Example with [300, 100, 200]: pass i=0 swaps to [100, 300, 200] and then [100, 200,
		// 300]; pass i=1 compares only the first pair and changes nothing. Each pass moves the
		// largest unsorted value to the end, which is why the inner bound shrinks by i.
		for (int i = 0; i < longTimeArray2.length-1; i++) {
			for (int j = 0; j < longTimeArray2.length-1 -i; j++) {
				  if(longTimeArray2[j]>longTimeArray2[j+1]){
				  
				  long temp=longTimeArray2[j];
				  longTimeArray2[j]=longTimeArray2[j+1];
				  longTimeArray2[j+1]=temp;
				  }
			}
		}
		
	}
	/**
	* @category 将时间字符串转换成对应的毫秒值
	* @param timeString 传入的是字符串时间
	* @return 
	*/
	public String getLongTime(String timeString) {
       String timeStamp = null;
       // Uses the same pattern as getStrTime, so a key in yyyy-MM-dd form becomes local midnight
       // in milliseconds and formats back unchanged. On a parse error the stack trace is printed
       // and null is returned.
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
       try {
          Date d = sdf.parse(timeString);
         long l = d.getTime();
         timeStamp = String.valueOf(l);
       } catch (Exception e) {
        e.printStackTrace();
       }
       return timeStamp;
     }
	/**
	* @category 将时间转换成对应字符串
	* @param timeStamp 传入的是字符串格式的时间戳
	* @return 
	*/
	  public String getStrTime(String timeStamp){
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        long l = Long.valueOf(timeStamp);
	        return sdf.format(new Date(l));//单位：毫秒
	    }
	public int getLeftNums() {
		return leftNums;
	}
	public List<CourseInfo> getCourseList() {
		return courseList;
	}

	public List<Times> getDateList() {
		return dateList;
	}

	public Map<String, List<Times>> getDataMap() {
		return dataMap;
	}

	public Map<String, Boolean> getBookedMap() {
		return bookedMap;
	}

}
