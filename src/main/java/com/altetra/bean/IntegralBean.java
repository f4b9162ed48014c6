package com.altetra.bean;

import java.io.Serializable;

public class IntegralBean implements Serializable{

    public String id;
    /**
     * itemType picks the row layout, while type says which text fields are filled.
     */
    public int itemType;//0 是标题  1   日期 2 内容

    public int type;//type  0 只有时间 1 只有内容 2 只有标题
    public String time;
    public String content;
    public String score;

}
