/*
 * Holds one course's detail data, either parsed from a JSON object by the constructor or filled
 * from an advert, a live room, another CourseInfo or a MyCourse through the copy overloads.
 * Parsing is lenient: missing keys fall back to org.json defaults, and any exception ends parsing
 * while leaving later fields at their defaults. Most flags are stored as the raw strings or ints
 * from the JSON and read through predicates such as canBuy, isPurchased and isBig, which compare
 * them with the constants below. compareTo depends on the static sortType, shared by every
 * instance, so it has to be set before a list is sorted.
 */
package com.belrefen.course.model;

import android.text.Html;
import android.text.TextUtils;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.TextUtil;
import com.belrefen.zhibo.roomlist.model.Zhibo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情中所包含的信息，包含继承中心视频
 */
public final class CourseInfo implements Comparable<CourseInfo>, Serializable {

    /**
     * isBig() compares the isBig field with this value; null, empty or any other string means not
     * big.
     */
    public static final String IS_BIG = "1";

    /**
     * 免费为0 非免费为 1
     */
    public static final String IS_PURCHASE = "1";

    /**
     * 去购买0 去预约2 去听课1 补考4 复习3
     */
    public static final String CAN_BUY1 = "1";

    /**
     * canBuy() treats both CAN_BUY1 and CAN_BUY3 as buyable values of isissue.
     */
    public static final String CAN_BUY3 = "3";

    /**
     * 提示助学，正常纯文本
     */
    public static final int KE_TIPS_XUEBA_STUDY = 1;

    /**
     * 提示h5秒杀抢购
     */
    public static final int KE_TIPS_MIAOSHA = 2;

    public static final int TYPE_IS_KE = 0;

    public static final int TYPE_IS_ZHIBO = 15;

    /**
     * Static, so one value drives compareTo for all instances: 2 sorts by ascending appPrice, 3 by
     * descending appPrice, 0 by descending position, and any other value by descending
     * studentsNum.
     */
    public static int sortType;
    /**
     * id
     */
    private long id;

    /**
     * 项目ID
     */
    private String projectId;

    /**
     * 科目ID
     */
    private String subjectId;
    /**价格*/
    private Double price;
    /**报名人数*/
    private int studentsNum;
    /**课程图片*/
    private String picUrl;
    /**点播课还是精品课 大类*/
    private String isBig;
    /**appandriod课程可购买为1 否则为0*/
    private String isApp;
    /**是否免费*/
    private Double appPrice = 0d;
    /**课程名*/
    private String courseName;
    /**直播ID*/
    private String liveId;
    /**h5课程id*/
    private String path;
    /**课程类型*/
    private int style;
    /**推荐位图片地址*/
    private String img;
    /**课程的简介*/
    private String desc;
    /**课程介绍*/
    private String content;
    /**讲师*/
    private String teacherName;
    /**视频id*/
    private String videoID;
    /**一般为空*/
    private String sourceId;
    /**视频加密类型 优酷/帛瑞*/
    private int enctype = -1;
    /**
     * Only set through setPosition; compareTo reads it when sortType is 0.
     */
    private int position;
    /**
     * Filled from the JSON key type_id, while style below is filled from the key type.
     */
    private int type;
    /**是否购买过 大类*/
    private String isTask;
    /**
     * isEpKe() matches isTask against this value.
     */
    private final String ISTASK_EP = "3";

    /**
     * Stays -1 until setTipsImgType is called; the JSON constructor never sets it.
     */
    private int tipsImgType = -1;

    /**0 去购买1 去听课2 去预约3续费4补考*/
    private String isissue;
    /**是否购买过 现在不用 取这个大类*/
    private String isPurchase;

    /**1 预约成功 (对应异常 2 预约已满)
     * 3 促销价被抢完的状态*/
    private int isBuy;

    /**收藏类型：1代表已收藏 0代表未收藏*/
    private int favoriteType;

    /**
     * 1,已经在学
     * 0或不传,未开始，去听课
     */
    private int ContentType;

    private long relation_course;

    private boolean isHaveAudition;

    /**
     * 适用人群
     * */
    private List<String> crowd;

    /**
     * 特色服务
     * */
    private List<String> specialService;

    /**
     * 是否是一个课程包
     */
    public boolean isCoursePkg = false;

    public CourseInfo() {
        super();
    }

    public CourseInfo(JSONObject cObj) {
        super();
        try {
            id = cObj.optLong("courseId");
            path = cObj.optString("path");
            // A non-empty path that does not start with http is read as a numeric id and replaces
            // courseId: path "1024" gives id 1024, while a non-numeric path throws and ends
            // parsing through the catch below.
            if (!TextUtil.isEmpty(path) && !path.startsWith("http")) {
                id = Long.parseLong(path);
            }
            // optDouble yields NaN for a missing key, so a missing appPrice replaces the 0 default
            // with NaN, which isFree() then reports as not free.
            price = cObj.optDouble("price");
            appPrice = cObj.optDouble("appPrice");
            // isBuy and isPurchase are assigned only when their keys are present, so otherwise
            // they keep 0 and null.
            if (cObj.has("isBuy")) {
                isBuy = cObj.optInt("isBuy");
            }
            if (cObj.has("isPurchase")) {
                isPurchase = cObj.optString("isPurchase");
            }
            isTask = cObj.optString("istasks");
            teacherName = cObj.optString("teacherName");
            studentsNum = cObj.optInt("studentsNum");
            videoID = cObj.optString("video");
			// sourceId stays null and enctype stays -1 unless the video_sewise object is present.
			if (cObj.has("video_sewise")) {
				/**one json object contains the source id and encrypt type*/
				JSONObject rowObj = cObj.optJSONObject("video_sewise");
				sourceId = rowObj.optString("sourceid");
				enctype = rowObj.optInt("enctype");
			}
            picUrl = cObj.optString("picUrl");
            isBig = cObj.optString("isBig");
            content = cObj.optString("content");
            courseName = cObj.optString("courseName");
            projectId = cObj.optString("projectId");
            subjectId = cObj.optString("subjectId");

            isApp = cObj.optString("isApp");
            liveId = cObj.optString("liveId");
            type = cObj.optInt("type_id");
            isissue = cObj.optString("isissue");
            favoriteType = cObj.optInt("is_favorite");
            style = cObj.optInt("type");
            img = cObj.optString("img");

            // True only when isprobation equals HAVE_AUDITION (1); a missing key reads as 0.
            isHaveAudition = cObj.optInt("isprobation") == HAVE_AUDITION;
            setRelation_course(cObj.optLong("relation_course"));
            setDesc(cObj.optString("desc"));
            // The list is created only when the key exists, so getCrowd returns null otherwise;
            // each entry is cast to String and its HTML markup removed through
            // Html.fromHtml(...).toString().
            if(cObj.has("crowd")) {
                crowd = new ArrayList<String>();
                JSONArray array = cObj.optJSONArray("crowd");
                for (int i = 0; i < array.length(); i++) {
                    String tab = Html.fromHtml((String) array.get(i)).toString();
                    crowd.add(tab);
                }
            }

            // Same handling as crowd: null when the key is absent, entries stripped of HTML.
            if(cObj.has("special_service")) {
                specialService = new ArrayList<String>();
                JSONArray array = cObj.optJSONArray("special_service");
                for (int i = 0; i < array.length(); i++) {
                    String tab = Html.fromHtml((String) array.get(i)).toString();
                    specialService.add(tab);
                }
            }

        } catch (Exception e) {
            // Exceptions are swallowed; the trace is printed only in debug mode, and fields not
            // yet reached keep their defaults.
            if (AppConfig.IS_DEBUGMODE) {
                e.printStackTrace();
            }
        }
    }

    public List<String> getCrowd() {
        return crowd;
    }

    public List<String> getSpecialService() {
        return specialService;
    }

    public boolean isHaveAudition() {
        return isHaveAudition;
    }

    public final boolean canBuy() {
        // TextUtils.equals accepts null, so a missing isissue simply yields false.
        return TextUtils.equals(CAN_BUY1, isissue)
                || TextUtils.equals(CAN_BUY3, isissue);
    }

    public void setTipsImgType(int type) {
        tipsImgType = type;
    }

    public int getTipsImgType() {
        return tipsImgType;
    }

    public static final boolean checkPurchased(String isPurchase) {
        // Only the exact string "1" counts; null or any other value means not purchased.
        return isPurchase != null && isPurchase.equals(IS_PURCHASE);
    }

    public int getIsBuy() {
        return isBuy;
    }

    public boolean isFavorite() {
        return favoriteType == FAVORITE;
    }

    public int getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    public long getRelation_course() {
        return relation_course;
    }

    public void setRelation_course(long relation_course) {
        this.relation_course = relation_course;
    }

    public boolean isEpKe() {
        // True only when isTask equals ISTASK_EP ("3").
        return isTask.equals(ISTASK_EP);
    }
    
    public long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public Double getPrice() {
        return price;
    }

    public int getIntPrice() {
        // Unboxes price and truncates toward zero, so 19.9 becomes 19; a NaN price from a missing
        // JSON key becomes 0.
        double dprice = price;
        int intPrice = (int) dprice;
        return intPrice;
    }

    public String getIsApp() {
        return isApp;
    }

    public Double getAppPrice() {
        return appPrice;
    }

    public final String getSourceid() {
		return sourceId;
	}

	public final int getEnctype() {
		return enctype;
	}

    public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public final String getPicUrl() {
        return picUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public final boolean isPurchased() {
        return checkPurchased(isPurchase);
    }

    public final void setPurchase(boolean purchase) {
        // false stores null rather than "0", which checkPurchased also reads as not purchased.
        isPurchase = purchase ? IS_PURCHASE : null;
    }

    public String getIsBig() {
        return isBig;
    }

    public void setIsBig(String isBig) {
        this.isBig = isBig;
    }

    public final String getIsTask() {
        // Maps null to an empty string so callers can compare without a null check.
        return isTask == null ? "" : isTask;
    }

    public void setIsTask(String isTask) {
        this.isTask = isTask;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getStudentsNum() {
        return studentsNum;
    }

    public final String getContent() {
        return content;
    }

    public String getIsissue() {
        return isissue;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public final void copy(AdvertModel am) {
        // Overwrites isBig, isPurchase, courseName and picUrl unconditionally; an empty course id
        // sets id to 0, otherwise the id must parse as a long.
        isBig = am.getIsBig();
        isPurchase = am.getIsPurchase();
        if (TextUtil.isEmpty(am.getCourseId())) {
            id = 0;
        } else {
            id = Long.parseLong(am.getCourseId());
        }
        courseName = am.getTitle();
        picUrl = am.getPicUrl();
    }

    public final void copy(Zhibo zb) {
        // Overwrites these fields unconditionally from the live room; zb.id must parse as a long.
        isBig = zb.getIsBig();
        this.id = Long.parseLong(zb.id);
        this.courseName = zb.title;
        this.picUrl = zb.imgUrl;
        this.teacherName = zb.tName;
        this.projectId = zb.projectId;
        this.content = zb.summary;
        this.appPrice = zb.price;
    }

    public final void copy(CourseInfo src) {
        // Fills only fields that are still blank (null or empty strings, or a studentsNum of 0)
        // from src, so values already present win; isBuy is the exception and always takes src's
        // value.
        if (projectId == null || projectId.length() <= 0) {
            projectId = src.getProjectId();
        }
        if (studentsNum == 0) {
            studentsNum = src.getStudentsNum();
        }
        if (picUrl == null || picUrl.length() <= 0) {
            picUrl = src.getPicUrl();
        }
        if (isApp == null || isApp.length() <= 0) {
            isApp = src.getIsApp();
        }
        if (courseName == null || courseName.length() <= 0) {
            courseName = src.getCourseName();
        }
        if (isPurchase == null || isPurchase.length() <= 0) {
            isPurchase = src.isPurchase;
        }
        if (isissue == null || isissue.length() <= 0) {
            isissue = src.isissue;
        }
        isBuy = src.isBuy;
    }

    public final void copy(MyCourse src) {
        if (projectId == null || projectId.length() <= 0) {
            projectId = src.getProjectId();
        }
        // id is always replaced by src's id, while the other fields are filled only while blank.
        id = src.getId();
        if (picUrl == null || picUrl.length() <= 0) {
            picUrl = src.getPicUrl();
        }
        if (isApp == null || isApp.length() <= 0) {
            isApp = src.getIsApp();
        }
        if (courseName == null || courseName.length() <= 0) {
            courseName = src.getName();
        }
    }

    /**
     * In the default branch, equal studentsNum compares as 0.
     */
    @Override
    public final int compareTo(CourseInfo another) {
        // With sortType 3, this.appPrice 50 against another's 30 gives -1, so the dearer course
        // sorts first; with sortType 2 the same pair gives 1.
        double pp = another.appPrice;
        int mPosition = another.position;
        int ret = 0;
        switch (sortType) {

        case 2: // 升
            // A NaN appPrice fails both comparisons, so it compares as equal to anything.
            if (appPrice > pp) {
                ret = 1;
            } else if (appPrice < pp) {
                ret = -1;
            }
            break;
        case 3: // 降
            if (appPrice > pp) {
                ret = -1;
            } else if (appPrice < pp) {
                ret = 1;
            }
            break;
        case 0:
            // A higher position sorts first: position 5 against another's 2 returns -1.
            if (position > mPosition) {
                ret = -1;
            } else if (position < mPosition) {
                ret = 1;
            }
            break;
        default:
            // A larger studentsNum sorts first: 10 against another's 25 returns 1, placing the
            // other course ahead.
            if (another.studentsNum > this.studentsNum) {
                ret = 1;
            } else if (another.studentsNum < this.studentsNum) {
                ret = -1;
            }
            break;
        }
        return ret;
    }

    public final boolean isFree() {
        // Unboxes appPrice; NaN from a missing JSON key is not 0, so such a course counts as not
        // free.
        return appPrice == 0;
    }

    public final boolean isBig() {
        // Null-safe; only the string "1" counts as big.
        return isBig != null && isBig.length() > 0 && isBig.equals(IS_BIG);
    }

    /**
     * 课程介绍是否有效
     */
    public final boolean isAvailable() {
        // Requires more than eight characters, so an eight-character content such as "abcdefgh" is
        // not available.
        return content != null && content.length() > 8;
    }

    public final String getVideoID() {
        return videoID;
    }

    public final boolean hasChildList() {
        // A course that is not a package always has a child list; a package has one only once
        // purchased.
        return isPurchased() || !isCoursePkg;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    
    /**
     * Compared with the JSON isprobation value in the constructor.
     */
    public static final int HAVE_AUDITION = 1;
    
    /**
     * 收藏
     * */
    public static final int FAVORITE = 1;

    /**
     *  取消收藏
     * */
    public static final int FAVORITE_CANCLE = 0;

    public boolean isSelected;
}
