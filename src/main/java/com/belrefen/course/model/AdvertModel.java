/*
 * Holds one advert slot shown on the home and course pages. An instance is filled either from
 * positional arguments or from a server JSON object whose fields sit under a nested "adSlider"
 * object. Values stay as the raw strings they arrive as. getEType turns the optional second-level
 * type into the category string "3" or "4".
 */
package com.belrefen.course.model;

import org.json.JSONObject;

/**
 * 广告实体对象
 * 首页，课程页
 **/
public final class AdvertModel {

    /**
     * Value of second that getEType treats like having no second-level type.
     */
    private static final String ADVTYPE_PASTPAPER = "1";// 历年真题类型
    private String picUrl;// 图片url
    private String type;// 广告类型
    private String projectId;// 项目
    private String subjectId;// 学科
    private String courseId;// 课程
    private String title;// 课程名或者试卷名或H5标题
    private String advertUrl;// H5链接的时候
    private String isPurchase;// 是否购买
    private String isBig;// 是否是大图
    /**
     * Second-level advert type. The JSON constructor reads it from the "secondtype" key.
     */
    private String second;

    /**
     * isBig is not among the arguments, so it stays null until setIsBig is called.
     */
    public AdvertModel(String pic, String type, String pId, String sId,
            String cId, String title, String advertUrl, String buy, String second) {
        super();
        this.picUrl = pic;
        this.type = type;
        this.projectId = pId;
        this.subjectId = sId;
        this.courseId = cId;
        this.title = title;
        this.advertUrl = advertUrl;
        this.isPurchase = buy;
        this.second = second;
    }

    /**
     * When "adSlider" is missing or not an object, every field stays null. When it is present,
     * optString gives "" for each absent key, so getters then return empty strings, not null.
     */
    public AdvertModel(JSONObject advert) {

        JSONObject obj = advert.optJSONObject("adSlider");
        if (obj != null) {
            picUrl = obj.optString("picUrl");
            type = obj.optString("type");
            projectId = obj.optString("projectId");
            subjectId = obj.optString("subjectId");
            courseId = obj.optString("courseId");
            title = obj.optString("title");
            advertUrl = obj.optString("advertUrl");
            isPurchase = obj.optString("isPurchase");
            isBig = obj.optString("isBig");
            second = obj.optString("secondtype");
        }
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getType() {
        return type;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public String getIsPurchase() {
        return isPurchase;
    }

    public String getIsBig() {
        return isBig;
    }

    public void setIsBig(String isBig) {
        this.isBig = isBig;
    }

    /**
     * 无二级类型或历年真题返回3，其他返回4
     */
    public final String getEType() {
        // For example, second "1" gives "3", "2" gives "4" and null gives "3". An empty second,
        // which the JSON constructor gives when "secondtype" is absent, also gives "3".
        int val;
        if(second == null || second.isEmpty()){
            val = 3;
        }else{
            if(second.equals(ADVTYPE_PASTPAPER)){
                val = 3;
            }else{
                val = 4;
            }
        }
        return String.valueOf(val);
    }
}
