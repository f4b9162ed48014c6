package com.altetra.bean;

import java.io.Serializable;

/**
 * A flat row for many home item kinds. Fields unused by a row's itemType stay null or 0.
 */
public class HomeData  implements Serializable{
    public int itemType;//首页 各种印到的items
    public String isDiscover;//0：非推荐 1：推荐
    public int position;//流水号
    public int atype;// 0: 有图，1：没图 3：专题
    public int atype_time;// 如果atype == 1的时候才存在这个值，这个为准备考试 时间，小于-20 或者大于60都没有用 原有的
    public int click_num;
    public int dede_aid;
    public int like_num;

    public String id;//exam 考试时间  cat 留言反馈
    public String head;//头像
    public String title;//标题
    public String time;
    public String image;//大图url
    public String arcurl;//url 图文+视频 包括 [九大项]
    public String description;
    public String content;

    /**
     * The price is a String, so parse it before arithmetic and expect null.
     */
    public String price;//课程价格 数字

    public String action;//操作状态
    public String action_type;//操作状态

    public String numPre;
    public String isMoney;
    public String share_url;
}
