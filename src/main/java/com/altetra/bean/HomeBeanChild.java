package com.altetra.bean;

import java.io.Serializable;

public class HomeBeanChild implements Serializable {
    public String ProjectID;
    /**
     * Image and image are two distinct fields because Java names are case-sensitive.
     */
    public String Image;
    public String content;
    //新闻：      {"action_type":"news","action":"20"} //控制参数，客户端根据不同参数调整进入界面
    //推荐：      {"action_type":"collections ","action":"20"} //控制参数，客户端根据不同参数调整进入界面
    //精选：      {"action_type":"ZhiBoGroup","action":"20"} //控制参数，客户端根据不同参数调整进入界面
    //分类：     {"action_type":"BannerPrepare","action":"20"} //控制参数，客户端根据不同参数调整进入界面
    //专题：      {"action_type":"special","action":"20"} //控制参数，客户端根据不同参数调整进入界面

    public String action_type;//操作状态 news collections ZhiBoGroup BannerPrepare special
    public String action;
    public String id;
    public String CustomAddress;
    /**
     * Numeric codes are kept as a String, so compare them with equals, not ==.
     */
    public String type;//(1：相关文章 2：外部链接  3：相关专题 4：相关课程 5：相关老师)
    public String title;
    public String ext;//当前扩展 如果是0 公共资源才有扩展名
    public String image;//图象链接地址（如果Image为空，优先调用此链接）
}
