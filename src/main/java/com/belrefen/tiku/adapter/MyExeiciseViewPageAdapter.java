/*
 * Builds a view pager adapter from pages and their titles, copying the title list into the array
 * that setmTitles takes.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.util.framework.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 我的练习页（历史、错题、收藏）的分页，标题与页面一一对应
 */
public class MyExeiciseViewPageAdapter extends ViewPagerAdapter {

	public MyExeiciseViewPageAdapter(List<View> views, List<String> titles) {
		super(views);
		setmTitles(titles.toArray(new String[titles.size()]));
	}
}
