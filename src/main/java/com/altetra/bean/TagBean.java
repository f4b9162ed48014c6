/*
 * Holds one selectable tag: its value, group name, old and current tag IDs, a selected flag,
 * title, projectid, vid and id.
 */
package com.altetra.bean;

import java.io.Serializable;

/**
 * Description:选择
 */
public class TagBean implements Serializable {
    public int projectid;

    public String TagVal;
    public String GroupName;
    public String OldTagID;
    public int vid;
    public String id;
    public String TagID;
    public boolean IsSelected;
    public String title;

}
