/*
 * Turns a course's chapter-list JSON and prepared mock series into the two-level parent/child rows
 * of the tab view, filling the course model objects as it goes. parse walks partList into Series
 * and each part's chapters into Section objects, producing one ParentMode per part and one
 * ChildMode per chapter. setMockList does the same for ready-made Series with EpMock children.
 * Both append to lists created once in the constructor and never cleared, so repeated calls
 * accumulate rows. getShowType gives every child its icon type from the progress, lock and doing
 * flags.
 */
package com.belrefen.course.adapter;

import com.belrefen.course.model.EpMock;
import com.belrefen.course.model.Gradation;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.util.ui.EpTabView.ChildMode;
import com.belrefen.util.ui.EpTabView.ParentMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析章节列表
 */
public class ParseEpDirControl {

    /**
     * Stamped onto every Series built by parse, before that series parses its own JSON.
     */
    private long courseId;

    /**
     * Rows appended by parse in part order; getParentModes hands out this same list.
     */
    private List<ParentMode> parentModes;

    private List<ParentMode> mockList;

    public ParseEpDirControl(long mCourseId) {
        this.courseId = mCourseId;
        this.parentModes = new ArrayList<ParentMode>();
        this.mockList = new ArrayList<ParentMode>();
    }

    /**
     * Leaves gradation untouched when partList is missing or empty. Otherwise it replaces
     * gradation's series list with the series parsed here, while the matching rows are appended to
     * parentModes.
     */
    public void parse(JSONObject objectResult, Gradation gradation, int subjectIndex) {
        if (objectResult.has("partList")) {
            List<Series> seriList = new ArrayList<Series>();
            JSONArray partArr = objectResult.optJSONArray("partList");
            if (partArr != null && partArr.length() > 0) {
                for (int j = 0; j < partArr.length(); j++) {
                    JSONObject partObj = partArr.optJSONObject(j);
                    Series series = new Series();
                    series.setCourseId(this.courseId);
                    series.parseEp(partObj);
                    seriList.add(series);

                    ParentMode parentMode = new ParentMode();
                    parentMode.setTitle(series.getTitle());
                    parentMode.setType(series.getStudyType());
                    // Every part row carries the caller's subjectIndex, not the part's own
                    // position in partList.
                    parentMode.setIndex(subjectIndex);
                    parentModes.add(parentMode);

                    if (partObj.has("chapter")) {
                        List<Section> sectionList = new ArrayList<Section>();
                        List<ChildMode> childModes = new ArrayList<ChildMode>();
                        JSONArray sectionArr = partObj.optJSONArray("chapter");
                        JSONObject sectionObj;
                        Section section;
                        for (int k = 0; k < sectionArr.length(); k++) {
                            sectionObj = sectionArr.optJSONObject(k);
                            section = new Section();
                            // The section gets its back-reference to the series before it parses
                            // its own fields.
                            section.setSeries(series);
                            section.parseEp(sectionObj);
                            sectionList.add(section);

                            ChildMode childMode = new ChildMode();
                            childMode.setTitle(section.getName());
                            // extData maps the chapter name to its Section, so a child row can
                            // reach its model object by its title.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put(section.getName(), section);
                            childMode.setExtData(map);

                            int showtype = this.getShowType(section.getProgress(), section.isLocked(), section.isDoing());
                            childMode.setIconType(showtype);
                            childMode.setShowDownload(section.isShowDownload());
                            childModes.add(childMode);
                        }
                        series.setSectionList(sectionList);
                        parentMode.setChildModes(childModes);
                    }
                }

                gradation.setsList(seriList);

                if (parentModes != null && parentModes.size() > 0) {
                    ParentMode mode = parentModes.get(parentModes.size() - 1);
                }
            }
        }
    }

    /**
     * Null or empty input adds nothing. Each series becomes one row built by ParentMode.copy, with
     * one child per mock from EpMock.copy, and is appended to mockList.
     */
    public void setMockList(List<Series> mockSerList, int subjectIndex) {
        if (mockSerList != null && mockSerList.size() > 0) {
            for (int i = 0; i < mockSerList.size(); i++) {
                Series series = mockSerList.get(i);
                ParentMode parent = ParentMode.copy(series, subjectIndex);
                List<ChildMode> childModes = new ArrayList<ChildMode>();

                for (int j = 0; j < series.getMockList().size(); j++) {
                    EpMock mock = series.getMockList().get(j);
                    ChildMode childMode = EpMock.copy(mock);
                    int showtype = this.getShowType(mock.getProgress(), mock.isLocked(), mock.isDoing());
                    childMode.setIconType(showtype);
                    childModes.add(childMode);
                }
                parent.setChildModes(childModes);
                mockList.add(parent);
            }
        }
    }

    public List<ParentMode> getMockList() {
        return mockList;
    }

    public List<ParentMode> getParentModes() {
        return parentModes;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    /**
     * 显示类型
     */
    public int getShowType(int progress, boolean islock, boolean isdoing) {
        // Starts at 4 and overrides it: a lock wins over progress and gives 6; progress 1, 2 or 4
        // give 2; progress 3 gives 3 only while isdoing, otherwise it stays 4. E.g. progress 3,
        // unlocked and not doing → 4; progress 1 and locked → 6; progress 0 → 4.
        int tag = 4;
        if (islock) {
            tag = 6;
        } else {
            switch (progress) {
                case 1:
                case 2:
                case 4:
                    tag = 2;
                    break;
                case 3:
                    if (isdoing) {
                        tag = 3;
                    }
                    break;
            }
        }
        return tag;
    }
}
