/*
 * Orders sections by start time, latest first.
 */
package com.belrefen.course.request;

import com.belrefen.course.model.Section;

import java.util.Comparator;

class SectionComparator  implements Comparator<Section> {
    @Override
    public int compare(Section lhs, Section rhs) {
        long lTime=lhs.getStartTime();
        long rTime=rhs.getStartTime();
        // For example, 200 against 100 gives -1, so 200 comes first; equal times give 0.
        return lTime>rTime?-1:(lTime<rTime?1:0);
    }
}
