/*
 * Holds one task or question item: its list item type, id, question type, score text, content and
 * title.
 */
package com.altetra.bean;

import java.io.Serializable;

/**
 * Description:任务模型，问题模型。
 */
public class TaskBean implements Serializable {
    public int itemType;
    public String id;
    public int type;   //用来区分问题类型
    public String score; //问题数量。

    public String content;
    public String title;

}
