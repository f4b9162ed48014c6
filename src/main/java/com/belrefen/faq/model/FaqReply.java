/*
 * Serializable data holder for one reply to a question. It carries the text, the author name and
 * avatar, the time, flags for teacher answer, follow-up permission and teacher role, and the
 * attached images and nested follow-up replies. Fields are private with getters and setters,
 * except the two lists, which are public and read or assigned directly. recommendation and
 * studentId have setters only, so nothing in this class reads them back.
 */
package com.belrefen.faq.model;

import java.io.Serializable;
import java.util.List;

/**
 * 问答的回复实体(官方回复、追问、学生回复)
 */
public final class FaqReply implements Serializable {

    /**
     * The fixed serialVersionUID lets stored or passed replies deserialize as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 3560210894519637720L;

    private long id;//回复ID, 追问时作为answer_id
    private long askId;//问题ID
    private String content;//内容
    private int accept;//1为老师的回答
    private String recommendation;//老师推荐
    private long regDate;//回复时间
    private short type;//问题类型, 同Faq
    private String name;//昵称
    private String imgUrls;//头像
    private int isZhui;//是否可追问
    private String studentId;
    private int isteacher;//追问中1为老师
    private int tag;//1为我要提问，否则为回复
    /**
     * Neither list has a setter; both start as null and are assigned directly from outside.
     */
    public List<ImageItem> imageItems;//图片
    public List<FaqReply> zhuiWens;//追问

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAskId() {
        return askId;
    }

    public void setAskId(long askId) {
        this.askId = askId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returned as stored; per the field note, 1 marks a teacher's answer, while within follow-ups
     * isteacher carries that role instead.
     */
    public int getAccept() {
        return accept;
    }

    public void setAccept(int accept) {
        this.accept = accept;
    }

    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }

    public long getRegDate() {
        return regDate;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public int getIsZhui() {
        return isZhui;
    }

    public void setIsZhui(int isZhui) {
        this.isZhui = isZhui;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getIsteacher() {
        return isteacher;
    }

    public void setIsteacher(int isteacher) {
        this.isteacher = isteacher;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
