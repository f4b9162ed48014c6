/*
 * Holds one mutable row of a download list, which can stand for a subject, series, section or
 * class-hour level (the TYPE_ constants) from one of several download sources (the DOWNLOAD_
 * constants). A row is built either by the title/level constructor or by one of the copy methods,
 * which fill it from a Zhibo, ClassHour or GDownloadInfo source and return the same object. List
 * code then flips its selection and child-visibility flags in place.
 */
package com.belrefen.db.model;

import com.belrefen.constant.Const;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.zhibo.roomlist.model.Zhibo;

public class DownloadItem {

	/** 直播课 */
	public static final int DOWNLOAD_ZHIBO = 1;
	/** 普通课 */
	public static final int DOWNLOAD_KE = 2;
	/** 企业版直播课 */
	public static final int DOWNLOAD_GLIVE = 3;
	/** 绑定习题册资源： 类型为 5 */
	public static final int DOWNLOAD_SAAS = 5;
	/** 绑定题库资源 ，类型为 6 */
	public static final int DOWNLOAD_EP2 = 6;

	/** 科目 */
	public static final int TYPE_KE = 0;
	/** 系列课 */
	public static final int TYPE_SERIES = 1;
	/** 章节 */
	public static final int TYPE_SECTION = 2;

	/** 课时 */
	public static final int TYPE_CLASSHOUR = 3;

	/**
	 * Its meaning depends on the source: copy(Zhibo) stores the series id, cpoy stores the
	 * class-hour id and copy(GDownloadInfo) stores the database row id.
	 */
	public long id;
	/** 真实id */
	public long recoderId;
	/** 课堂id对应api.video中的recordId */
	public long courseId;
	/** 系列课程id */
	public long seriesId;

	public String parentTitle;

	/**
	 * Only copy(GDownloadInfo) fills this, and it derives the name from the source id, not from
	 * the save path.
	 */
	public String fileName;
	/** 本地文件地址 */
	public String durl;
	/**
	 * Kept as text; the Zhibo and GDownloadInfo copies set it to "0", while cpoy leaves it
	 * unchanged.
	 */
	public String size;
	/** 该条目的类型 */
	public int type;
	/** 下载状态 */
	public int state;
	/** 课程标示id */
	public long sectionId;

	/** 课程id */
	public long epPartId;
	/** 是否显示问答 */
	public boolean showfaq;
	/** 下载进度 */
	public int progress;
	/** 条目是否已经选中 */
	public boolean isSelecte;
	/** 该条目是ep课程title */
	private String mTitle;
	/** 是否ep课程 */
	public boolean isEp;
	/** 是否完成下载 */
	public boolean isFinish;
	/** 判断是否科目级 */
	public int hierarchy;
	/** 系列课在科目下的顺序 */
	private int seriesIndex = 0;
	/** 该条目是否展开 */
	private boolean isExpand = true;
	/** 该目录下共有多少 */
	private int childCount = 0;
	/** 科目图片url */
	private String imgUrl = "";
	/** 显示类型 */
	private int showType = 0;
	/** 是否是该分组的最后一个条目 */
	public boolean isGroupEnd;
	/** 是否是下载条目内最后件一条 */
	public boolean isLastItem;
	/** 控制子条目 */
	public boolean showChild;
	/** 控制父条目 */
	public boolean hasChild;

	/**
	 * Leaves isExpand true, childCount 0, imgUrl empty and showType 0, with every boolean flag
	 * false.
	 */
	public DownloadItem() {
	}

	/** 按标题、层级和显示类型生成条目，默认展开子条目 */
	public DownloadItem(String mTitle, int level, int showType) {
		this.showType = showType;
		hierarchy = level;
		showChild = true;
		hasChild = false;
		this.mTitle = mTitle;
	}

	/** 设置该条目的顺序，即在同分组的index */
	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	/** 获取该条目的顺序，即在同分组的index */
	public int getSeriesIndex() {
		// Any value above 3 is reset to 0 and stored back, so after setSeriesIndex(5) this and
		// every later call return 0, while 2 comes back as 2.
		seriesIndex = seriesIndex > 3 ? 0 : seriesIndex;
		return seriesIndex;
	}

	/** 依赖zhibo */
	public final DownloadItem copy(Zhibo dzb) {
		// Overwrites fields on this object and returns it, so new DownloadItem().copy(zb) builds
		// and fills a row in one call; fields not assigned here, such as showType, keep their
		// values.
		this.id = dzb.seriesId;
		size = "0";
		type = DOWNLOAD_ZHIBO;
		durl = dzb.localUrl;
		state = dzb.state;
		mTitle = dzb.seriesName;
		isSelecte = false;
		return this;
	}

	/** 依赖章节 */

	public final DownloadItem cpoy(ClassHour ch) {
		// Unlike the other copies, this one sets showfaq and leaves size and showType untouched.
		id = ch.getId();
		mTitle = ch.getName();
		state = ch.getDState();
		type = DOWNLOAD_KE;
		durl = ch.getLocalUrl();
		showfaq = ch.showFaq;
		isSelecte = false;
		return this;
	}

	/** 根据数据库数据生成条目树-用于操作状态 */
	public final DownloadItem copy(GDownloadInfo info) {
		this.id = info.getId();
		size = "0";// 暂无
		type = DOWNLOAD_GLIVE;
		durl = info.getFileSavePath();
		state = info.getState();
		mTitle = info.getName();
		// Enterprise live rows get display type 3, the same number as their download type.
		showType = DOWNLOAD_GLIVE;
		// Only a missing parent title is defaulted, so a title set before the copy survives.
		if (parentTitle == null) {
			parentTitle = "";
		}
		isSelecte = false;
		fileName = Const.getFileName(info.getSourceId(), null);
		return this;
	}

	/** 可选择的 */
	public void changeSelect() {
		// Toggles in place; two calls restore the original state.
		isSelecte = !isSelecte;
	}

	public void setShowType(int vt) {
		showType = vt;
	}

	public int getShowType() {
		return showType;
	}

	/**
	 * 获取课程标题
	 * 
	 */
	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String title) {
		mTitle = title;
	}

	/** 控制显示和隐藏子条目 */
	public final void turnOnOffChild() {
		showChild = !showChild;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/** keType 1会计，2经济法 */
	private int keType;
	/** 项目id-ep */
	private long projectId;
	/** 科目id-ep */
	private long subjectId;
	/** csItemId */
	private long cs_item_id;

	/** 设置项目id、科目id及类型，projectId 无法解析时保持原值 */
	public final void setProjectSubjectId(String pid, long csid, int keType) {

		// Long.parseLong throws NumberFormatException for null as well as for text like "abc", and
		// keType and subjectId are still assigned in that case.
		try {
			this.projectId = Long.parseLong(pid);
		} catch (NumberFormatException nfe) {
		}
		this.keType = keType;
		this.subjectId = csid;
	}

	public int getKeType() {
		return keType;
	}

	public long getProjectId() {
		return projectId;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public long getCs_item_id() {
		return cs_item_id;
	}

	/**
	 * cs_item_id has no other writer in this class.
	 */
	public void setCs_item_id(long cs_item_id) {
		this.cs_item_id = cs_item_id;
	}

}
