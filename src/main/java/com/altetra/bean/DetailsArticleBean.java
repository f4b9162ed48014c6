/*
 * A flat holder for one comment-related list row: text for the comment and two inline reply
 * previews, plus counts, ids and a row type.
 */
package com.altetra.bean;

import java.io.Serializable;

public class DetailsArticleBean implements Serializable {

    public String id;
    public String name;
    public String content;
    public String time;
    public String oneNickname;
    public String oneContent;
    public String twoNickname;
    public String twoContent;
    /**
     * replyNum is a String, while replayCount and replayTotal are separate ints that nothing here
     * keeps in step.
     */
    public String replyNum;
    public String h5Url;
    public String vipUrlImage;
    public String headImg;

    public int replayCount;//回复数量
    public int itemType;//type 0 文章评论  1右侧边栏 2回复详情页  3 用户信息评论 4跟多评论

    public boolean isFabulous;//是否点赞   默认false
    public int isadd;

    public int Student_id;
    public int Pid;
    public int Liked_num;
    public int mockCount;
    public int ParentId;
    public int replayTotal;//总的  回复数
}
