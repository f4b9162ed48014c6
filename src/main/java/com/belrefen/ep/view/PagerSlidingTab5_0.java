package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The market directory's tab strip: like PagerSlidingTab, with the tabs sharing the width evenly.
 */
public class PagerSlidingTab5_0 extends PagerSlidingTab {

    public PagerSlidingTab5_0(Context context, AttributeSet attrs) {
        super(context, attrs);
        shouldExpand = true;
    }
}
