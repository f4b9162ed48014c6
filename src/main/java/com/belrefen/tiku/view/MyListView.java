/*
 * Is a ListView that measures to its full content height instead of scrolling, through
 * ScrollLessListView.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.tiku.util.ui.ScrollLessListView;

/**
 * 不滚动、按内容撑开高度的ListView，用在可滚动的父布局中
 */
public class MyListView extends ScrollLessListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
