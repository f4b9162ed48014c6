/*
 * Holds one course record on top of the GMyCourse fields and fills it from one of four sources:
 * parse reads a course JSON object, parseEp reads an EP course object, cpoy converts a Zhibo, and
 * copy takes a CourseInfo. parse reads the flat fields first and then derives keType from the
 * isTask value, the type and type_id, so those three must be set before the switch at its end
 * runs. Child objects under "children" are parsed recursively into smallCourse. The is-methods
 * test the string codes held in the constants below. parse also writes the ask flag into the
 * object returned by CourseCenterControl.mine(), so that state is shared beyond this record.
 */
package com.belrefen.course.model;

import com.alibaba.fastjson.JSONArray;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GMyCourse;
import com.belrefen.glive.mode.GliveClass;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.util.TextUtil;
import com.belrefen.zhibo.roomlist.model.Zhibo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的课程
 */
public class MyCourse extends GMyCourse implements Serializable {

    /**
     * 是否是ep升级的课程
     */
    public static final String ISTASK_EP = "3";
    /**
     * 非ep升级的课
     */
    public static final String ISTASK_NORMAL = "0";
    /**
     * 每日一练任务进度课程
     */
    public static final String ISTASK_TASK_1 = "1";
    /**
     * 固定任务进度课程
     */
    public static final String ISTASK_TASK_2 = "2";
    /**
     * In parse this code makes keType TYPE_GLIVE.
     */
    public static final String ISTASK_GLIVE = "4";
    /**
     * 升级ep课程
     */
    public static final String ISTASK_NEW_EP = "11";

    /**
     * SAAS指南
     */
    public static final String ISTASK_SAAS = "6";

    /**
     * 手动升级
     */
    public static final String ISTASK_SAAS_UPGRADE = "111";

    /**
     * 尚未开始
     */
    public static final int STATUS_DONT_START = 0;
    /**
     * 学习中
     */
    public static final int STATUS_LEARNING = 1;


    /**
     * 键值类型--课
     */
    private static final String TYPE_IS_KE = "1";

    /**
     * 键值类型--专栏精品课
     */
    private static final String TYPE_IS_ELITE_OLD = "17";

    /**
     * 精品课新类型 专栏精品课
     */
    private static final String TYPE_IS_ELITE_NEW = "22";

    /**
     * 键值类型--直播
     */
    private static final String TYPE_IS_ZHIBO = "15";
    /* 键值类型--下载的Ep课 */
    private static final String TYPE_DOWNLOAD_EP = "2";

    // 是否为课的状态（学习中或者尚未开始）
    private int status;
    /**
     * Assigned by parse only when the JSON has GLiveUrl; otherwise it keeps its previous value.
     */
    private String gliveUrl;
    private String liveId;
    private String projectId;
    private String type_id;
    /**
     * Set to TYPE_EP by parseEp or derived at the end of parse; objects built by cpoy, copy or the
     * long constructor leave it null unless it is set explicitly.
     */
    private CourseType keType;

    public List<Zhibo> zbList;

    /**
     * 对应答疑学科id
     */
    private long subjectId;

    /**
     * 购买状态
     */
    private final int IS_PURCHASE = 1;
    /**
     * True only when setPurchase received exactly IS_PURCHASE (1); any other number, such as 0 or
     * 2, gives false.
     */
    private boolean isPurchase;
    /**
     * 试听状态
     */
    private final int IS_PROBATION = 1;
    /**
     * Set by setProbation with the same rule: only 1 gives true.
     */
    private boolean isProbation;
    /**
     * 课程链接
     */
    private String linkUrl;
    /**
     * parse sets this from a hideProgress integer: 0 gives false and any other value gives true.
     */
    private boolean hideProgress;

    /**
     * 阶梯课的等级信息
     */
    private List<Gradation> gradationList;

    /**
     * 是否可以提问
     */
    private boolean isAsk;

    /**
     * 关联课ID
     */
    private long relation_course;


    private List<GliveMeeting> meetings;

    /**
     * 大课
     */
    private boolean isBig;
    /**
     * 小课集合 包括子课的信息
     */
    private List<MyCourse> smallCourse;
    private Map<String, GliveClass> extendMap;

    private List<Series> seriesList;


    /**
     * 课程制作信息
     */
    public boolean isCourseMaking;

    // saas课
    public boolean isAccaEmployer;

    // saas需要显示指南
    private boolean isSaasShowGuide;

    private JSONArray SaasGradation;

    // 是否定制课
    private boolean isCustomized;

    private List<GDownloadInfo> downloadList;

    public boolean isAsk() {
        return isAsk;
    }

    public void setAsk(boolean ask) {
        isAsk = ask;
    }

    /**
     * Starts with empty lists, subjectId -1 and isAsk true. The long constructor repeats these
     * defaults, so a new default must be added to both constructors.
     */
    public MyCourse() {
        seriesList = new ArrayList<>();
        isSaasShowGuide = false;
        subjectId = -1L;
        gradationList = new ArrayList<>();
        isAsk = true;
        meetings = new ArrayList<>();
        smallCourse = new ArrayList<>();
        extendMap = new HashMap<>();
    }

    public List<MyCourse> getSmallCourse() {
        return smallCourse;
    }

    public void setSmallCourse(List<MyCourse> smallCourse) {
        this.smallCourse = smallCourse;
    }

    public boolean isBig() {
        return isBig;
    }

    public void setBig(boolean big) {
        isBig = big;
    }

    public List<GliveMeeting> getMeetings() {
        return meetings;
    }

    public void setMeetings(List<GliveMeeting> meetings) {
        this.meetings = meetings;
    }

    public CourseType getKeType() {
        return keType;
    }

    public void setKeType(CourseType keType) {
        this.keType = keType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }


    public List<Series> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<Series> seriesList) {
        this.seriesList = seriesList;
    }

    public void setGradationList(List<Gradation> gradationList) {
        this.gradationList = gradationList;
    }


    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isCustomized() {
        return isCustomized;
    }

    public void setCustomized(boolean customized) {
        isCustomized = customized;
    }

    public List<Gradation> getGradationList() {
        return gradationList;
    }

    public long getRelation_course() {
        return relation_course;
    }

    public void setRelation_course(long relation_course) {
        this.relation_course = relation_course;
    }

    public boolean isSaasShowGuide() {
        return isSaasShowGuide;
    }

    public void setSaasShowGuide(boolean saasShowGuide) {
        isSaasShowGuide = saasShowGuide;
    }

    /**
     * 转化成课
     *
     * @param zb 直播信息对象
     * @return MyCourse
     */
    public static MyCourse cpoy(Zhibo zb) {
        MyCourse myc = new MyCourse();
        myc.setPicUrl(zb.imgUrl);
        // Long.parseLong throws NumberFormatException when zb.id is not a decimal number, so only
        // a Zhibo with a numeric id can be converted.
        myc.setId(Long.parseLong(zb.id));
        myc.setName(zb.title);
        myc.setIsApp("0");
        // Type "15" makes isZhibo() return true for the converted course.
        myc.setType(TYPE_IS_ZHIBO);
        return myc;
    }

    public MyCourse(Long id, String isApp, String picUrl, String name, String type, String teacherName, String courseProgress, String endTime, String studentCounts, int isPast, String isTask, String type_id) {
        seriesList = new ArrayList<>();
        isSaasShowGuide = false;
        subjectId = -1L;
        gradationList = new ArrayList<>();
        isAsk = true;
        meetings = new ArrayList<>();
        smallCourse = new ArrayList<>();
        extendMap = new HashMap<>();
        setId(id);
        setIsApp(isApp);
        setPicUrl(picUrl);
        setName(name);
        setType(type);
        setTeacherName(teacherName);
        setCourseProgress(courseProgress);
        setEndTime(endTime);
        setStudentCounts(studentCounts);
        // 已过期 1表示过期
        setIsPast(isPast);
        setIsTask(isTask);
        setType_id(type_id);
    }

    /**
     * 复制一份课程数据
     *
     * @param c
     */
    public final void copy(CourseInfo c) {
        setId(c.getId());
        setIsApp(c.getIsApp());
        setPicUrl(c.getPicUrl());
        // Appending "" turns the type into its String form.
        setType(c.getType() + "");
        setTeacherName(c.getTeacherName());
        setName(c.getCourseName());
        // Progress, end time and student count are reset to "0". The end time "0" makes
        // isLearning() return false for the copy, and isPast is forced to 1 whatever the source
        // holds.
        setCourseProgress("0");
        setEndTime("0");
        setStudentCounts("0");
        setIsPast(1);
        setIsTask(c.getIsTask());
    }

    public String getGliveUrl() {
        return gliveUrl;
    }

    public void setGliveUrl(String gliveUrl) {
        this.gliveUrl = gliveUrl;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public final boolean isZhibo() {
        return !TextUtil.isEmpty(getType()) && getType().equals(TYPE_IS_ZHIBO);
    }

    public final boolean isLearning() {
        // Any end time other than the string "0" counts as learning; for example, "5" gives true.
        return !getEndTime().equals("0");
    }

    public void setHideProgress(boolean hideProgress) {
        this.hideProgress = hideProgress;
    }

    public void parse(JSONObject o) {
        // Keys that are absent fall back to org.json defaults: optLong gives 0 and optString gives
        // an empty string. The unguarded fields below are therefore overwritten even when their
        // key is missing.
        long mId = o.optLong("courseId");
        setId(mId);
        String progres = o.optString("courseProgres");
        setCourseProgress(progres);
        setIsApp(o.optString("isApp"));
        setPicUrl(o.optString("courseImg"));
        setName(o.optString("courseName"));
        setType(o.optString("typeId"));
        setTeacherName(o.optString("teacherName"));
        setEndTime(o.optString("courseEndTime"));
        setStudentCounts(o.optString("studentsNum"));
        // 已过期 1表示过期
        setIsPast(1);
        setIsTask(o.optString("istasks"));
        setLiveId(o.optString("liveId"));
        setProjectId(o.optString("projectId"));
        setRelation_course(o.optLong("relation_course"));
        // Only has-guarded fields like this one keep their previous value when the key is missing;
        // is_big 0 gives false and any other number gives true.
        if (o.has("is_big")) {
            int isBig = o.optInt("is_big");
            if (isBig == 0) {
                setBig(false);
            } else {
                setBig(true);
            }
        }

        // Each child is parsed with this same method and appended to smallCourse. The list is not
        // cleared first, so a second parse of the same object appends the children again.
        if (o.has("children")) {
            org.json.JSONArray childrens = o.optJSONArray("children");
            if (childrens != null && childrens.length() > 0) {
                for (int i = 0; i < childrens.length(); i++) {
                    JSONObject courseObj = childrens.optJSONObject(i);
                    MyCourse m = new MyCourse();
                    m.parse(courseObj);
                    smallCourse.add(m);
                }
            }
        }
        // When the key is absent, subjectId keeps the -1 set by the constructor.
        if (o.has("subjectId")) {
            subjectId = o.optLong("subjectId");
        }
        setType_id(o.optString("type_id"));

        // 购买状态
        if (o.has("isPurchase")) {
            setPurchase(o.optInt("isPurchase"));
        }
        // 试听状态
        if (o.has("isprobation")) {
            setProbation(o.optInt("isprobation"));
        } else if (o.has("isListen")) {
            // isListen is read only when isprobation is absent. A value of 1 also prefixes the
            // already parsed name with 【体验课】.
            setProbation(o.optInt("isListen"));
            if (isProbation()) {
                setName("【体验课】" + getName());
            }
        }
        if (o.has("isask")) {
            // The flag is inverted: isask 0 allows asking and any other value forbids it. The same
            // value goes to CourseCenterControl.mine(). Children were parsed above, so the
            // parent's value is written last when the parent has the key; when it does not, the
            // last child's value remains.
            int isask = o.optInt("isask");
            if (isask == 0) {
                setAsk(true);
                CourseCenterControl.mine().isAsk = true;
            } else {
                setAsk(false);
                CourseCenterControl.mine().isAsk = false;
            }
        }

        if (o.has("hideProgress")) {
            int hideProgress = o.optInt("hideProgress");
            if (hideProgress == 0) {
                setHideProgress(false);
            } else {
                setHideProgress(true);
            }
        }

        if (o.has("GLiveUrl")) {
            gliveUrl = o.optString("GLiveUrl");
        }

        // 是课程制作状态
        if (o.has("ware_status")) {
            // Only ware_status 2 marks the course as being made; values such as 0, 1 or 3 clear
            // the flag.
            if (o.optInt("ware_status") != 2) {
                isCourseMaking = false;
            } else {
                isCourseMaking = true;
            }

        }

        if (o.has("applink")) {
            setLinkUrl(o.optString("applink"));
        }

        if (o.has("is_customized")) {
            // Only 1 means customized; any other number clears the flag.
            if (o.optInt("is_customized") == 1) {
                isCustomized = true;
            } else {
                isCustomized = false;
            }
        }

        // Example: with istasks "" (read as "0") and typeId "15", the default branch gives
        // TYPE_ZHIBO. With typeId "1" and type_id "17" it gives TYPE_ELITE. type_id "22" is not
        // tested here and ends as TYPE_KE.
        switch (getIsTask()) {
            case ISTASK_EP:
                setKeType(CourseType.TYPE_EP);
                break;
            case ISTASK_GLIVE:
                // 站内外直播课
                setKeType(CourseType.TYPE_GLIVE);
                break;
            case ISTASK_NEW_EP:
                // 升级的EP
                setKeType(CourseType.TYPE_EP2);
                break;

            default:
                if (isZhibo()) {
                    setKeType(CourseType.TYPE_ZHIBO);
                } else if (isElite()) {
                    setKeType(CourseType.TYPE_ELITE);
                } else {
                    setKeType(CourseType.TYPE_KE);
                }
                break;
        }
    }

    public void parseEp(JSONObject o) {
        // Sets only keType, id, type, name and image, and never reads istasks. Type "2" makes
        // isDownloadEpKe() return true.
        setKeType(CourseType.TYPE_EP);
        long mId = o.optLong("epCourseId");
        setId(mId);
        setType(TYPE_DOWNLOAD_EP);
        String name = o.optString("epCourseName");
        setName(name);
        String imgUrl = o.optString("epCourseImg");
        setPicUrl(imgUrl);
    }

    public boolean isJumpEp() {
        return ISTASK_EP.equals(getIsTask());
    }

    public final boolean isDownloadEpKe() {
        return getType().equals(TYPE_DOWNLOAD_EP);
    }

    public Map getExtendMap() {
        return extendMap;
    }

    public void setExtendMap(Map<String, GliveClass> extendMap) {
        this.extendMap = extendMap;
    }

    public boolean isTask() {
        // Integer.valueOf throws NumberFormatException for a non-numeric value. "1" or "2" give
        // true, while "0", "3", "4" and "11" give false.
        int type = Integer.valueOf(getIsTask());
        return type == 1 || type == 2;
    }

    public boolean isHideProgress() {
        return hideProgress;
    }

    @Override
    public String getIsTask() {
        // An empty stored value reads as ISTASK_NORMAL ("0"), so isTask() and the switch in parse
        // never receive an empty string.
        return TextUtil.isEmpty(super.getIsTask()) ? "0" : super.getIsTask();
    }


    public boolean isElite() {
        // Only type_id "17" counts here; "22" is reported by isEliteNew instead.
        return !TextUtil.isEmpty(type_id) && type_id.equals(TYPE_IS_ELITE_OLD);
    }

    public boolean isEliteNew() {
        return !TextUtil.isEmpty(type_id) && type_id.equals(TYPE_IS_ELITE_NEW);
    }

    public final void setPurchase(int purchase) {
        if (IS_PURCHASE == purchase)
            isPurchase = true;
        else
            isPurchase = false;
    }

    public final boolean isPurchase() {
        return isPurchase;
    }

    public final void setProbation(int probation) {
        if (IS_PROBATION == probation) {
            isProbation = true;
        } else {
            isProbation = false;
        }
    }

    public final boolean isProbation() {
        return isProbation;
    }

    public JSONArray getSaasGradation() {
        return SaasGradation;
    }

    public void setSaasGradation(JSONArray saasGradation) {
        SaasGradation = saasGradation;
    }

    public List<GDownloadInfo> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(List<GDownloadInfo> downloadList) {
        this.downloadList = downloadList;
    }
}
