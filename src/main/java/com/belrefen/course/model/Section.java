/*
 * Section extends the stored GSection with one chapter's class-hour lists, a lock flag, a toast
 * type, progress, percent and a resource type. parseEp fills these from a server JSON object, and
 * isDoing and isShowDownload then derive UI state from the parsed resource_type, progress and
 * percent. setSeries copies the parent series' name, id and course id into the section. Series
 * reuses the TYPE_ constants as study types, while the EP_ constants are compared with
 * resource_type.
 */
package com.belrefen.course.model;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.GSection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Section extends GSection {

	/**
	 * Starts as an empty list, so callers can add to it at once, unlike chList and cdList, which
	 * stay null until set.
	 */
	public List<ClassHour> downloadChList = new ArrayList<ClassHour>();
	/** 下载管理中本章的课时 */
	private List<DClassHour> cdList;
	/**
	 * 上一节未完成
	 */
	public static final int TYPE_LAST_SECTION_NOT_FINIFH = 1;
	/**
	 * 未购买
	 */
	public static final int TYPE_NOT_BUY = 2;
	/**
	 * 编辑中...
	 */
	public static final int TYPE_EDITING = 3;
	public static final int EP_YUXI = 1;
	/**
	 * 直播
	 */
	public static final int EP_ZHIBO = 2;
	/**
	 * 课后练习
	 */
	public static final int EP_EXAM2 = 3;
	/**
	 * 节考试
	 */
	public static final int EP_EXAM1 = 4;
	/**
	 * 主观题
	 */
	public static final int EP_SUBJECTIVE = 5;
	private List<ClassHour> chList;
	private String seriesName;
	private boolean locked;
	private int type;// >0:toast

	private int progress;

	public Section() {
	}

	public Section(Long id, String name, Long course_id, Long series_id, List<ClassHour> chlist) {
		setId(id);
		setName(name);
		setCourseId(course_id);
		setSeriesId(series_id);
		chList = chlist;
	}

	public Section(Long id, String name, String seriesName, Long course_id, Long series_id,
			List<ClassHour> chlist) {
		setId(id);
		setName(name);
		setSeriesName(seriesName);
		setCourseId(course_id);
		setSeriesId(series_id);
		chList = chlist;
	}

	public long getZbId() {
		return zbId;
	}

	public int getResourceType() {
		return resource_type;
	}

	private long zbId;

	public List<DClassHour> getCdList() {
		return cdList;
	}

	public void setCdList(List<DClassHour> cdList) {
		this.cdList = cdList;
	}

	public List<ClassHour> getChList() {
		return chList;
	}

	public void setChList(List<ClassHour> chList) {
		this.chList = chList;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	private long startTime;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setSeries(Series series) {
		seriesName = series.getName();
		setSeriesId(series.getId());
		setCourseId(series.getCourseId());
	}

	/**
	 * A key missing from the JSON leaves that field as it was, with two exceptions. The id falls
	 * back from epChapterId to id to 0, and zbId is always overwritten from live_id, reading 0
	 * when that key is absent. When both title keys exist, title wins because it is applied
	 * second.
	 */
	public final void parseEp(JSONObject o) {
		// 节考试 id
		if (o.has("epChapterId")) {
			setId(o.optLong("epChapterId"));
		} else if (o.has("id")) {
			setId(o.optLong("id"));
		} else {
			setId(0L);
		}

		// 名称
		if (o.has("epChapterTitle")) {
			setName(o.optString("epChapterTitle"));
		}
		// 名称
		if (o.has("title")) {
			setName(o.optString("title"));
		}
		if (o.has("locked")) {
			// Only a value that reads as the text 1 locks the section; any other value unlocks it.
			locked = o.optString("locked").equals("1");
		}
		if (o.has("resource_type")) {
			resource_type = o.optInt("resource_type");
		}
		if (o.has("progress")) {
			progress = o.optInt("progress");
		}
		if (o.has("type")) {
			type = o.optInt("type");
		}
		if (o.has("percent")) {
			percent = o.optDouble("percent");
		}
		zbId = o.optInt("live_id");
	}

	public boolean isLocked() {
		return locked;
	}

	public int getToastType() {
		return type;
	}

	public int getProgress() {
		return progress;
	}

	private int resource_type;
	private double percent;
	
	/**
	 * Progress 3 is the only value that can return true. For EP_YUXI it also needs percent above
	 * 0, so resource_type 1, progress 3 and percent 0 gives false, while resource_type 2 with the
	 * same values gives true.
	 */
	public boolean isDoing(){
		if (resource_type==Section.EP_YUXI) {
			switch (getProgress()) {
			case 3:
				return percent>0;
			default:
				break;
			}
		} else {
			switch (getProgress()) {
			case 3:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * True only when CourseCenterControl has a course under view, that course is not a probation
	 * course, and this section is EP_YUXI. EP_EXAM1 and every other type give false.
	 */
	public final boolean isShowDownload() {
		boolean result = false;
		MyCourse course = CourseCenterControl.mine().viewCourse;
		if (course != null) {
			if (!course.isProbation()) {
				switch (this.getResourceType()) {
				case Section.EP_YUXI:
					result = true;
					break;
				case Section.EP_EXAM1:
					break;
				default:
					break;

				}
			}
		}
		return result;
	}
}
