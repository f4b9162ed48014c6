/*
 * Holds a redemption card's course name, expiry time, binding and type flags, and the courses it
 * covers, all filled by parseJson from an org.json object. Each call to parseJson replaces
 * courseList with a new list. isCardUsed is static, so one value is shared by every instance.
 */
package com.belrefen.option.model;

import com.belrefen.course.model.CourseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardBean {
	private String couname;
	/**
	 * 判断是否已经使用过体验卡
	 */
	public static boolean isCardUsed;

	public ArrayList<CourseInfo> getCourseList() {
		return courseList;
	}

	public void setCourseList(ArrayList<CourseInfo> courseList) {
		this.courseList = courseList;
	}

	/**课程列表*/
	private ArrayList<CourseInfo> courseList;
	public String getIsonlyone() {
		return isonlyone;
	}

	public void setIsonlyone(String isonlyone) {
		this.isonlyone = isonlyone;
	}

	public String getIsphonecheck() {
		return isphonecheck;
	}

	public void setIsphonecheck(String isphonecheck) {
		this.isphonecheck = isphonecheck;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**是否手机绑定课程 0：不绑定；1：绑定*/
	private String isphonecheck;
	/**课程id*/
	private String courseId;
	
	public String getCouname() {
		return couname;
	}

	public void setCouname(String couname) {
		this.couname = couname;
	}

	public String getInvalidtime() {
		return invalidtime;
	}

	public void setInvalidtime(String invalidtime) {
		this.invalidtime = invalidtime;
	}

	/**兑换码类型 0：通用；1：专用*/
	private String isonlyone;
	/**过期时间*/
	private String invalidtime;
	
	public final void parseJson(JSONObject obj) {
		couname = obj.optString("couname");
		invalidtime = obj.optString("invalidtime");
		isphonecheck = obj.optString("isphonecheck");
		isonlyone = obj.optString("isonlyone");
		JSONArray jarr = obj.optJSONArray("course_list");
		// A fresh list is made even when "course_list" is absent, so after parsing getCourseList
		// returns an empty list rather than null.
		courseList = new ArrayList<CourseInfo>();
		
		if (jarr != null) {
			for (int i = 0; i < jarr.length(); i++) {
				CourseInfo info = new CourseInfo();
				JSONObject jsonKe = jarr.optJSONObject(i);
				// courseId is overwritten on every pass, so after the loop it holds the last
				// course's id. With courses "11" then "12" it ends as "12", and an empty array
				// leaves the previous value.
				setCourseId(jsonKe.optString("course_id"));
				// The same "course_id" key is read again as a long, which optLong turns into 0
				// when it is missing or not numeric.
				info.setId(jsonKe.optLong("course_id"));
				info.setCourseName(jsonKe.optString("courseName"));
				courseList.add(info);//新增一个对象存放课程id和课程名称
			}
		}
	}
}
