/*
 * Is a GridView that measures to its full content height instead of scrolling, through
 * ScrollLessGridView.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.tiku.util.ui.ScrollLessGridView;

/**
 * 不滚动、按内容撑开高度的GridView，用在可滚动的父布局中
 */
public class MyGridView extends ScrollLessGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
