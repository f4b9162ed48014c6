/*
 * Describes one tag row; isselect is false until something sets it.
 */
package com.altetra.bean;

import java.io.Serializable;

public class Returnstruct implements Serializable{
    public int vid;
    public String groupname;
    public String tagname;
    public int tagval;
    public int projectid;
    public boolean isselect;
}
