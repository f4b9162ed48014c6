/*
 * Pairs a title with a TagBean list that starts empty, not null.
 */
package com.altetra.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InterestTagBean implements Serializable{
    public String title;
    public List<TagBean> dataSource = new ArrayList<>();
}
