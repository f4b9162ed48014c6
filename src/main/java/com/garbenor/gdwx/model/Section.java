/*
 * Extends the GSection entity with lists of ClassHour and DClassHour items. GSection2Section
 * copies the id, name, course id and series id of a GSection into a new Section whose two lists
 * are null.
 */
package com.garbenor.gdwx.model;

import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.GSection;

import java.util.List;

public class Section extends GSection {
    private List<ClassHour> chList;
    private List<DClassHour> cdList;

    public Section(Long id, String name, Long courseId, Long seriesId,
            List<ClassHour> chList) {
        super();
        setId(id);
        setName(name);
        setCourseId(courseId);
        setSeriesId(seriesId);
        this.chList = chList;
    }

    public List<ClassHour> getChList() {
        return chList;
    }

    public void setChList(List<ClassHour> chList) {
        this.chList = chList;
    }

    public List<DClassHour> getCdList() {
        return cdList;
    }

    public void setCdList(List<DClassHour> cdList) {
        this.cdList = cdList;
    }

    /**
     * Nothing fills the lists here; callers attach them afterwards through setChList or setCdList.
     */
    public static Section GSection2Section(GSection gSection) {
        Section section = new Section(gSection.getId(), gSection.getName(),
                gSection.getCourseId(), gSection.getSeriesId(), null);

        return section;
    }
}
