/*
 * Serializable model of one lesson item in a course, such as a video, an exercise or a live
 * session, keyed by id and its section, course and series ids. It is filled from server JSON by
 * parseEp or parseOriginalEp, which both hand the nested "sewise" object to parseSewise for the
 * playback source id and encryption type. The static copy methods convert it to and from the
 * DClassHour database entity, carrying the source id through that entity's json column. getMission
 * folds the raw missionType code into the categories that callers act on. The trial flag set from
 * a string also decides whether the question button is shown.
 */
package com.belrefen.course.model;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.MyLog;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.calriria.model.SaasResource;
import com.garbenor.gdwx.model.Practise;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public final class ClassHour implements Serializable {

	/**
	 * Raw missionType codes. The same constants are also the categories returned by getMission,
	 * where they do not always mean the same thing.
	 */
	public static final int MISSION_NULL = 0;
	public static final int MISSION_VIDEO = 1;
	public static final int MISSION_EXAM = 2;
	public static final int MISSION_HC = 3;// 话唱
    public static final int MISSION_TOAST = 4;
    public static final int MISSION_ZHIBO = 5;
    /**
     * Public flag that is also reachable through isUsed and setUsed.
     */
    public boolean isUsed = false;// 是否被查询过
    private boolean isRecVideo; // 是否为推荐视频
    private boolean isTrialLesson = false;//是否是试听课
    private SaasResource saasResource;
    private long cs_item_id;
	/**
	 * Public and true by default. It is only changed through setCanDownload or direct access.
	 */
	public boolean canDownload = true;
	/**
	 * Only setTrialLesson(String) keeps this in step with the trial flag.
	 */
	public boolean showFaq = true;//试听课不显示提问按钮

	public long getCs_item_id() {
		return cs_item_id;
	}

	public void setCs_item_id(long cs_item_id) {
		this.cs_item_id = cs_item_id;
	}

	public SaasResource getSaasResource() {
		return saasResource;
	}

	public void setSaasResource(SaasResource saasResource) {
		this.saasResource = saasResource;
	}

	public boolean isRecVideo() {
		return isRecVideo;
	}

	public void setRecVideo(boolean recVideo) {
		isRecVideo = recVideo;
	}

	public boolean isUsed() {
		return isUsed;
	}

	public void setUsed(boolean used) {
		isUsed = used;
	}

	/**
	 * Unlike the String overload, this leaves showFaq unchanged.
	 */
	public void setTrialLesson(boolean trialLesson) {
		isTrialLesson = trialLesson;
	}

	public boolean isCanDownload() {
		return canDownload;
	}

	public void setCanDownload(boolean canDownload) {
		this.canDownload = canDownload;
	}

	public boolean isShowFaq() {
		return showFaq;
	}

	public void setShowFaq(boolean showFaq) {
		this.showFaq = showFaq;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	private String name;
	private long id;
	private String vid;
	private boolean isSelected;
	private long sectionId;
	private long courseId;// 课程id
	private long seriesId;// 系列id
	private String localUrl;// 本地路径
	private int dState;// 下载状态
	private int missionType;
	public String gliveArgs;

	public int getdState() {
		return dState;
	}

	public void setdState(int dState) {
		this.dState = dState;
	}

	private String fileName;
	private long projectId;
	private long subjectId;
	private int keType;
	private String sourceId;// sewise播放需要的参数
	private String encypt;
	private String chapterName;
    public int faqType;
	/**
	 * @param keName
	 *            视频名字
	 * @param keId
	 *            视频ID
	 * @param videUrl
	 *            视频
	 * @param isSelected
	 *            是否选中
	 * @param localUrl
	 *            本地路径
	 * @param dState
	 *            下载状态
	 */
	public ClassHour(String keName, long keId, String videUrl,
                     boolean isSelected, long sectionId, long courseId, long seriesId,
                     String localUrl, Integer dState, int missionType) {
		// The int missionType argument selects the int overload of setMissionType. dState is
		// unboxed inside setDState, so passing null throws NullPointerException.
		this.setName(keName);
		this.setId(keId);
		this.setVid(videUrl);
		this.setIsSelected(isSelected);
		this.setSectionId(sectionId);
		this.setCourseId(courseId);
		this.setSeriesId(seriesId);
		this.setLocalUrl(localUrl);
		this.setDState(dState);
		this.setMissionType(missionType);
	}

	public ClassHour() {
    }

    public void setMissionType(int missionType) {
		this.missionType = missionType;
	}

	public void setFileName(String netlaName) {
		this.fileName = netlaName;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public void setKeType(int keType) {
		this.keType = keType;
	}

	/** 习题相关 */
	private List<Knowledge> knowList;// 知识模块列表
	private Practise practise;// 分页习题

	/**
	 * epfaqedu平台习题的ID，关联问答
	 */

	private long epVideoId;
	/**
	 * epfaqedu中的chapterid
	 */
	private long epChapterId;
	private String teacherId;
	private String teacherImage;


	/**
	 * Returns the same field as getEpVideoId.
	 */
	public long getEpFaqId() {
		return epVideoId;
	}

	public void setEpVideoId(long epVideoId) {
		this.epVideoId = epVideoId;
	}


	public long getEpChapterId() {
		return epChapterId;
	}

	public void setEpChapterId(long epChapterId) {
		this.epChapterId = epChapterId;
	}

	private int epType;
	/**
	 * epfaqedu中的sectionid
	 */
	private long epSectionId;

	private Zhibo zhibo; // 直播对象

	/**
	 * A projectId that is null or not numeric, such as "abc", makes Long.parseLong throw. The
	 * exception is swallowed, so the previous projectId is kept. "12" gives 12. keType and
	 * subjectId are assigned in every case.
	 */
	public final void setProjectSubjectId(String projectId, long subjectId,
                                          int keType) {
		try {
			this.projectId = Long.parseLong(projectId);
		} catch (NumberFormatException e) {
		}
		this.keType = keType;
		this.subjectId = subjectId;
	}

	public long getProjectId() {
		return projectId;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public int getKeType() {
		return keType;
	}

	public String getEncypt() {
		return encypt;
	}

	/**
	 * 根据sourceId和vid生成文件名
	 */
	public String getFileName() {
		// The name is rebuilt from sourceId and vid on every call, which replaces any value given
		// through setFileName.
		fileName = Const.getFileName(sourceId, vid);
		return this.fileName;
	}

	public void setEncypt(String encypt) {
		this.encypt = encypt;
	}

	/** 加密类型，默认-1 */
	private int encyptType = -1;

	public void setEncyptType(int encyptType) {
		this.encyptType = encyptType;
	}

	public int getEncyptType() {
		if (("" + encyptType).equals("null")) {
			encyptType = 0;
		}
		return encyptType;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceId() {
		return sourceId;
	}

	/**
	 * 获得学习状态
	 */
	public int getStudyState() {
		return studyState;
	}

	/**
	 * 设置学习状态
	 */
	public void setStudyState(int type) {
		this.studyState = type;
	}

	/** 学习状态 */
	private int studyState;
	/**
	 * 是否是单仓视频
	 */
	private boolean alone;

	/**
	 * 获得是否是单仓视频
	 */
	public boolean isAlone() {
		return alone;
	}

	/**
	 * 设置是否是单仓视频
	 */
	public void setAlone(boolean type) {
		this.alone = type;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public Practise getP() {
		return practise;
	}

	public void setP(Practise practise) {
		this.practise = practise;
	}

	public List<Knowledge> getKnowList() {
		return knowList;
	}

	public void setKnowList(List<Knowledge> knowList) {
		this.knowList = knowList;
	}

	public long getEpSectionId() {
		return epSectionId;
	}

	public void setEpSectionId(long epSectionId) {
		this.epSectionId = epSectionId;
	}

	public long getEpVideoId() {
		return epVideoId;
	}

	public static ClassHour copy(DClassHour d) {
		// When the entity's encrypt type prints as "null", 0 is written back into d before
		// copying. The copy therefore changes the entity passed in.
		d.setEncryptType(Integer.parseInt(String.valueOf(d.getEncryptType())
				.equals("null") ? "0" : String.valueOf(d.getEncryptType())));
		ClassHour c = new ClassHour(d.getName(), d.getId(), d.getVid(),
				d.getIsSelected(), d.getSectionId(), d.getCourseId(),
				d.getSeriesId(), d.getLocalUrl(), d.getDState(),
				d.getMissionType());
		// The entity's json column carries the sourceId, and the reverse copy below writes it back
		// the same way.
		c.setSourceId(d.getJson());
		c.setEncyptType(d.getEncryptType());
		c.setEncypt(d.getEncrypt());
		return c;
	}

	public static ClassHour copy(DownloadItem downloadItem, Context mContext) {
		ClassHour classHour = null;
		// Looks up the stored row with the download item's id. When no row matches, the method
		// returns null.
		DClassHour result = GreenDaoUtils.getDClassHourDao(mContext)
				.queryBuilder()
				.where(DClassHourDao.Properties.Id.eq(downloadItem.id)).unique();
		if (result != null) {
			classHour = ClassHour.copy(result);
		}
		return classHour;
	}

	public static DClassHour copy(ClassHour c, Context mContext) {
		// The student id comes from the current context, so the entity is tied to the logged-in
		// student. encryptType, json and encrypt are set afterwards because the constructor does
		// not take them.
		DClassHour d = new DClassHour(c.getName(), c.getId(), c.getVid(),
				c.getIsSelected(), c.getSectionId(), c.getCourseId(),
				c.getSeriesId(), c.getLocalUrl(), c.getDState(),
				c.getMissionType(), GdwxUtils.getStudentId(mContext), null,
				null, 0);
		d.setEncryptType(c.getEncyptType());
		d.setJson(c.getSourceId());
		d.setEncrypt(c.getEncypt());
		return d;
	}

	public final void setTrialLesson(String trailFlag) {
		// Only the exact string "1" marks a trial lesson. null, "0" or any other text clears the
		// flag. showFaq is then set to the opposite of the flag, so trial lessons hide the
		// question button.
		if (trailFlag != null && trailFlag.equals("1")) {
			isTrialLesson = true;
		} else {
			isTrialLesson = false;
		}
        if (isTrialLesson) {
            showFaq = false;
        } else {
            showFaq = true;
        }
	}

	public boolean isTrialLesson() {
		return isTrialLesson;
	}

	/**
	 * Mapping of raw code to result: 0 gives 0, 1 or 5 gives 1, 2 or 3 gives 2, 4 gives 3, 6 gives
	 * 5, and any other code, such as 7 or -1, gives 4. getMissionType returns an Integer, which
	 * the switch unboxes.
	 */
	public final int getMission() {
		int mission = MISSION_NULL;
		switch (getMissionType()) {
			case MISSION_NULL:
				mission = MISSION_NULL;
				break;
			case MISSION_VIDEO:
			case MISSION_ZHIBO:
				mission = MISSION_VIDEO;
				break;
			case MISSION_EXAM:
			case MISSION_HC:
				mission = MISSION_EXAM;
				break;
			case MISSION_TOAST:
				mission = MISSION_HC;
				break;
			case 6:
				mission = MISSION_ZHIBO;
				break;
			default:
				mission = MISSION_TOAST;
		}
		return mission;
	}

	public Zhibo getZhibo() {
		return zhibo;
	}

	public void setZhibo(Zhibo zhibo) {
		this.zhibo = zhibo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public long getCourseId() {
		return courseId;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public long getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(long seriesId) {
		this.seriesId = seriesId;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	/**
	 * Boxes the int field, so it never returns null.
	 */
	public Integer getDState() {
		return dState;
	}

	public void setDState(Integer dState) {
		this.dState = dState;
	}

	public Integer getMissionType() {
		return missionType;
	}

	public void setMissionType(Integer missionType) {
		this.missionType = missionType;
	}

	public int getEpType() {
		return this.epType;
	}

	/**
	 * If "sewise" does not hold an object, nothing is changed. The same source id becomes both
	 * sourceId and vid.
	 * A missing "enctype" gives 0.
	 */
	public final void parseSewise(JSONObject json) {
		JSONObject sewiseObj = json.optJSONObject("sewise");
		if (sewiseObj == null) {
			return;
		}
		// When "sourceid" is missing, optString gives "", and both sourceId and vid become empty.
		String sewiseId = sewiseObj.optString("sourceid");
		this.setSourceId(sewiseId);
		this.setEncyptType(sewiseObj.optInt("enctype"));
		this.setVid(sewiseId);
	}

	public final void parseEp(JSONObject json) {
		// When "sewise" exists but is not an object, parseSewise returns early, and vid keeps its
		// earlier value instead of being read from "videoVid".
		if (json.has("sewise")) {
			this.parseSewise(json);
		} else {
			this.setVid(json.optString("videoVid"));
		}
		this.setName(json.optString("videoName"));
		this.setEpVideoId(json.optLong("videoPid"));
		this.setSectionId(json.optLong("section_id"));
		// "videoPid" supplies both id and epVideoId, and "section_id" supplies both sectionId and
		// epSectionId. Missing keys give 0.
		this.setId(json.optLong("videoPid"));
		this.epType = json.optInt("type");
		this.epSectionId = json.optLong("section_id");
		// In debug builds, the id of an item that arrived without playback source data is logged.
		if (!json.has("sewise") && AppConfig.IS_DEBUGMODE) {
			MyLog.e("-------有问题的id -------------->" + this.getId());
		}
	}

	/**
	 * Reads the keys "id", "name" and "vid" instead of the prefixed ones that parseEp uses, and
	 * always sets missionType to MISSION_VIDEO. sectionId is not set here, only epSectionId.
	 */
	public final void parseOriginalEp(JSONObject json) {
		if (json.has("sewise")) {
			this.parseSewise(json);
		} else {
			this.setVid(json.optString("vid"));
		}
		this.setEpVideoId(json.optLong("id"));
		this.setName(json.optString("name"));
		this.setId(json.optLong("id"));
		this.setMissionType(MISSION_VIDEO);
		// When "is_recommend" is absent, the recommended flag keeps its previous value. 1 sets it,
		// and any other number clears it.
		if (json.has("is_recommend")) {
			if (json.optInt("is_recommend") == 1) {
				this.setRecVideo(true);
			} else {
				this.setRecVideo(false);
			}
		}
		this.epType = json.optInt("type");
		this.epSectionId = json.optLong("section_id");
		if (!json.has("sewise") && AppConfig.IS_DEBUGMODE) {
			MyLog.e("-------有问题的id -------------->" + this.getId());
		}
	}

    public void setFaqType(int faqType){
        this.faqType = faqType;
    }

    public int getFaqType(){
        return faqType;
    }

	public String teacherImage() {
		return teacherImage;
	}

	public void setTeacherImage(String teacherImage) {
		this.teacherImage = teacherImage;
	}

	public String teacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
}
