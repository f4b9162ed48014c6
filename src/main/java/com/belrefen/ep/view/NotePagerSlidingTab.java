package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.ep.model.NoteGradation;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip of the note pages: one tab per note gradation, titled with its title.
 */
public class NotePagerSlidingTab extends PagerSlidingTab {

    public NotePagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradations(List<NoteGradation> gradations) {
        List<String> list = new ArrayList<String>();
        for (NoteGradation gradation : gradations) {
            list.add(gradation.getTitle());
        }
        setTitles(list);
    }
}
