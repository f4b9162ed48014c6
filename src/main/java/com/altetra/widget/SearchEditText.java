package com.altetra.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.util.ui.view.ErasableEditText;

/**
 * The input box of the edit screens: the common erasable edit box, its clear icon showing while
 * it has focus and text.
 */
public class SearchEditText extends ErasableEditText {

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
