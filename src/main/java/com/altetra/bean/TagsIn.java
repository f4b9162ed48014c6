/*
 * Holds one tag's value, name, group, old and current IDs and selected flag.
 */
package com.altetra.bean;

import java.io.Serializable;

public class TagsIn implements Serializable{

    public String TagVal;
    public String TagName;
    public String GroupName;
    public String OldTagID;
    public String TagID;
    public boolean IsSelected;
}
