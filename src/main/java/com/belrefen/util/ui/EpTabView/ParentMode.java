/*
 * Data for one group row: a title, an int type, the index of the tab page it belongs to, a
 * pointDown flag and its child rows. The tab views compare index with a page number to place the
 * group, and they flip pointDown on each group click.
 */
package com.belrefen.util.ui.EpTabView;

import com.belrefen.course.model.Series;

import java.util.List;

/**
 * 父项
 */
public class ParentMode {
    public static final int MUST = 1, CHOICE = 2, REC = 3;
    private int type;
    private String title;
    private int index;

    /**
     * False on creation, and toggled by the tab views on each group click.
     */
    private boolean pointDown;
    /**
     * Null until setChildModes is called; copy does not set it.
     */
    private List<ChildMode> childModes;

    public List<ChildMode> getChildModes() {
        return childModes;
    }

    public void setChildModes(List<ChildMode> childModes) {
        this.childModes = childModes;
    }

    public boolean isPointDown() {
        return pointDown;
    }

    public void setPointDown(boolean pointDown) {
        this.pointDown = pointDown;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Builds a new group from a Series, taking its title and its getStudyType value as type, with
     * the given tab index. childModes is left null and pointDown false.
     */
    public static ParentMode copy(Series series,int index) {
        ParentMode parentMode = new ParentMode();
        parentMode.setTitle(series.getTitle());
        parentMode.setType(series.getStudyType());
        parentMode.setIndex(index);
        return parentMode;
    }
}
