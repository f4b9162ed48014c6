/*
 * Extends the GMyCourse entity with a list of series. GMyCourse2MyCourse copies an entity's eleven
 * constructor fields into a new MyCourse, whose seriesList starts null.
 */
package com.garbenor.gdwx.model;

import com.belrefen.db.greendao.GMyCourse;

import java.util.List;

public class MyCourse extends GMyCourse {

    private List<Series> seriesList;

    public MyCourse() {
		super();
	}

	/**
	 * The implicit super() runs first, then each argument is applied through the inherited setter;
	 * isPast is taken as a primitive int.
	 */
	public MyCourse(Long id, String isApp, String picUrl, String name,
			String type, String teacherName, String courseProgress,
			String endTime, String studentCounts,int isPast,String isTask) {
		this.setId(id);
		this.setIsApp(isApp);
		this.setPicUrl(picUrl);
		this.setName(name);
		this.setType(type);
		this.setTeacherName(teacherName);
		this.setCourseProgress(courseProgress);
		this.setEndTime(endTime);
		this.setStudentCounts(studentCounts);
		this.setIsPast(isPast);
        this.setIsTask(isTask);
	}

	public List<Series> getSeriesList() {
		return seriesList;
	}

	public void setSeriesList(List<Series> seriesList) {
		this.seriesList = seriesList;
	}

   /**
    * Builds a new object from dc's getters, so later changes to dc do not reach the copy; dc must
    * not be null.
    */
   public static MyCourse GMyCourse2MyCourse(GMyCourse dc){
	   return new MyCourse(dc.getId(), dc.getIsApp(), dc.getPicUrl(), dc.getName(), dc.getType(), dc.getTeacherName(), dc.getCourseProgress(), dc.getEndTime(), dc.getStudentCounts(), dc.getIsPast(),dc.getIsTask());
	   
   }
}
