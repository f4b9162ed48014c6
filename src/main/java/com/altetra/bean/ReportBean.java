/*
 * Pairs a name and an id string with an int tag.
 */
package com.altetra.bean;

import java.io.Serializable;

public class ReportBean implements Serializable{
    public String name;
    public String id;
    public int tag;
}
