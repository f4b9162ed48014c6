package com.altetra.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Recommend implements Serializable {
    //基础信息
    public String title;
    public String image;
    public int itemType;//0资讯  1直播
    public int type;//0 资讯   1 是视频回放(图文直播 并且没有回放)   2是图文(图文直播 并且有回放)   3 是图文直播   4 是公开课  5课程选课
    public String content;//1 id

    public String id;
    public String time;
    public String num;
    public int tag;

    /**
     * Starts empty, so callers can add entries without a null check.
     */
    public List<LiveBean> listLives = new ArrayList<>();
}
