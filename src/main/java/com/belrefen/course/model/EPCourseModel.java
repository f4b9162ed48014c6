/*
 * Holds one course's data: its id, title, PPT link, links to the next two lessons, progress and
 * back URLs, and its class hours. The only logic is getProgressUrl, which turns the stored
 * relative progress path into a full request URL; the rest is plain get and set.
 */
package com.belrefen.course.model;

import com.belrefen.constant.URLSet;
import com.belrefen.util.TextUtil;

import java.io.Serializable;
import java.util.List;

/**
 *继承中心课程返回的json数据
 * 
 */
public class EPCourseModel implements Serializable {

	private long courseId;// 课程id
	private String pptURL;// ppt下载链接
	private String nextLink;// 下一节课的id
	private String nextOneLink;// 下下节课的id
	private String progressUrl;// 完成进度
	private String resourceType;// 课程类型 连播1 普通0
	private String translate;// 直播防范失败默认提示文字--连播
	private String title;// 课程名字
	private String backUrl;// 连播模式下用id锁区

	private List<ClassHour> chList;// 包含的小课

	public long getCourseId() {
		return courseId;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public String getPptURL() {
		return pptURL;
	}

	public void setPptURL(String pptURL) {
		this.pptURL = pptURL;
	}

	public String getNextLink() {
		return nextLink;
	}

	public void setNextLink(String nextLink) {
		this.nextLink = nextLink;
	}

	/**
	 * Drops the first character of progressUrl, appends the rest to the base EP URL, then adds
	 * type=11 when hasCache is true or type=14 otherwise, followed by resource_type and nextLink.
	 * For progressUrl "/p?id=5", hasCache true, resourceType "1" and nextLink "7", the result is
	 * the base URL followed by "p?id=5&type=11&resource_type=1&nextLink=7". A null or empty
	 * progressUrl is returned unchanged.
	 */
	public String getProgressUrl(boolean hasCache) {
		String ret = progressUrl;
		if (!TextUtil.isEmpty(progressUrl)) {
			StringBuffer sb = new StringBuffer();
			sb.append(URLSet.getBaseEPUrl());
			sb.append(progressUrl.subSequence(1, progressUrl.length()));
			sb.append("&");
			if (hasCache) {
				sb.append("type=11");
			} else {
				sb.append("type=14");
			}
			sb.append("&");

			sb.append("resource_type=" + resourceType);
			sb.append("&");
			sb.append("nextLink=" + nextLink);
			ret = sb.toString();
		}
		return ret;
	}

	public void setProgressUrl(String progressUrl) {
		this.progressUrl = progressUrl;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getTranslate() {
		return !TextUtil.isEmpty(translate) ? translate : "";
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public List<ClassHour> getChList() {
		return chList;
	}

	public void setClassList(List<ClassHour> classList) {
		this.chList = classList;
	}

	public String getNextOneLink() {
		return nextOneLink;
	}

	public void setNextOneLink(String nextOneLink) {
		this.nextOneLink = nextOneLink;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

}
