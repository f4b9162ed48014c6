/*
 * Carries one question from the Q&A list and also serves as the request and result holder for the
 * list and ask tasks. AllAskTask reads type and the id fields to build its query. It then writes
 * status, ret and permission back onto that same instance and builds a new Faq for each list
 * entry. AskQuestionTask reads type, the ids, content and imageItems to build its upload body.
 * Instances sort newest first by askTime.
 */
package com.belrefen.faq.model;

import java.io.Serializable;
import java.util.List;

/**
 * 问答列表提问实体
 */
public final class Faq implements Comparable<Faq>, Serializable {

    /**
     * Filled from the reply's ret when the status is not 100, set to a data-error string when
     * parsing fails, and set empty when no reply arrived.
     */
    private String ret;//请求错误时返回错误描述
    /**
     * Outer result code set by AllAskTask: 100 when the list was read, the server's own code for
     * other replies, 0 when the reply could not be parsed, and 7 when no reply arrived.
     */
    private int status;//请求结果外层状态
    private long id;//ID
    private String content;//内容
    private int isAdd;
    private String source;//来源
    /**
     * Kept as text exactly as read from reply_num; no numeric check is made.
     */
    private String replyNum;//回复数
    private String lasteReply;//最新回复
    /**
     * Drives compareTo's newest-first order; it is filled from ask_time as a long with no unit
     * conversion.
     */
    private long askTime;//提问时间
    /**
     * Written only through setEpFaqId, which the list parse feeds from courseware_part_id. It is
     * sent as part_id for list types 1, 5 and 6 and for ask types 1 and 6.
     */
    private String partid;//视频 ，资料id
    private String courseId;//课程id
    private String wareId;//课件ID
    /**
     * Sent as item_id for type 2; the list parse copies source_id into both this field and
     * sourceId.
     */
    private String itemId;
    private String projectId;
    private String icId;
    private int isZhui;
    private String userImg;//头像
    private int isReply;//是否回复了老师，1为回复，零为未回复
    /**
     * Read from data.permission on status 100. It is reset to 0 on any other server status or when
     * no reply arrived, but it is left unchanged when parsing throws.
     */
    private int permission = 0;//当前vip等级 值：0,1
    private boolean isQuestionOrVideoInto = true;      //true代表从问答列表或讲义界面进入，false代表从视频列表进入
    private String nickNname;
    private String studentId;
    /**
     * Starts at 0, the same value as FAQ_IS_NO_LOOK, and is overwritten from is_view only when the
     * entry carries a non-null value.
     */
    private int isLook = 0;//未读
    private int isTop;//加精
    public static final int FAQ_IS_NO_LOOK = 0;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Sent as glive_meeting_id when asking with type 6, and only when it is non-empty.
     */
    private String meetingId;

    public String getIsAppraisal() {
        return isAppraisal;
    }

    public void setIsAppraisal(String isAppraisal) {
        this.isAppraisal = isAppraisal;
    }

    private String isAppraisal;//是否有评价，1为有评价，0为未评价


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLasteReply() {
        return lasteReply;
    }

    public void setLasteReply(String lasteReply) {
        this.lasteReply = lasteReply;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public long getAskTime() {
        return askTime;
    }

    public void setAskTime(long askTime) {
        this.askTime = askTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPartid() {
        return partid;
    }

    /**
     * This is the setter that writes partid, which getPartid reads back.
     */
    public void setEpFaqId(String partid) {
        this.partid = partid;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getWareId() {
        return wareId;
    }

    public void setWareId(String wareId) {
        this.wareId = wareId;
    }


    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getIcId() {
        return icId;
    }

    public void setIcId(String icId) {
        this.icId = icId;
    }

    /**
     * Selects which ids the list query and the ask upload include: 1, 2, 3, 5 and 6 each add their
     * own fields, and any other value adds only the common ones. The default is 0, so a Faq whose
     * type is never set sends none of the type-specific ids.
     */
    private short type=0;

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public int getIsZhui() {
        return isZhui;
    }

    public void setIsZhui(int isZhui) {
        this.isZhui = isZhui;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    private long videoTime;

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public List<FaqReply> getFaqReplys() {
        return faqReplys;
    }

    public void setFaqReplys(List<FaqReply> faqReplys) {
        this.faqReplys = faqReplys;
    }

    private List<FaqReply> faqReplys;

    public String getNickNname() {
        return nickNname;
    }

    public void setNickNname(String nickNname) {
        this.nickNname = nickNname;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public boolean isQuestionOrVideoInto() {
        return isQuestionOrVideoInto;
    }

    public void setQuestionOrVideoInto(boolean questionOrVideoInto) {
        isQuestionOrVideoInto = questionOrVideoInto;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    private String subjectId;


    @Override
    public int compareTo(Faq faq) {
        // Sorts newest first, e.g. askTime 200 comes before 100. Equal times return 0.
        return Long.compare(faq.askTime, askTime);
    }

    /**
     * Public and never initialized here. AskQuestionTask uploads each entry's sourcePath only when
     * the list is non-null and non-empty; the list parse never fills it.
     */
    public List<ImageItem> imageItems;

    public String getGlive_class_id() {
        return glive_class_id;
    }

    public void setGlive_class_id(String glive_class_id) {
        this.glive_class_id = glive_class_id;
    }

    /**
     * Sent as glive_class_id in type 6 list queries.
     */
    private String glive_class_id;
    public String getGlive_video_id() {
        return glive_video_id;
    }

    public void setGlive_video_id(String glive_video_id) {
        this.glive_video_id = glive_video_id;
    }

    private String glive_video_id;
    public String getGlive_meeting_id() {
        return glive_meeting_id;
    }

    public void setGlive_meeting_id(String glive_meeting_id) {
        this.glive_meeting_id = glive_meeting_id;
    }

    private String glive_meeting_id;

    /**
     * 资源Id
     */
    private String  sourceId;


    /**
     * sourceId doubles as the video id: type 6 list queries send it as glive_video_id, and type 6
     * asks send it as both glive_video_id and video_id.
     */
    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getIsLook() {
        return isLook;
    }

    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }
}
