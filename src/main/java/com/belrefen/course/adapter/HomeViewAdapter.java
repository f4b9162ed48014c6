/*
 * Adds page titles to a ViewPagerAdapter built from a list of views. The title of page i is
 * titles.get(i), so both lists must line up by index.
 */
package com.belrefen.course.adapter;

import android.view.View;

import com.belrefen.util.framework.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeViewAdapter extends ViewPagerAdapter {

    private List<String> titles;

    public HomeViewAdapter(ArrayList<View> viewLists, List<String> titles) {
        super(viewLists);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no matching title throws IndexOutOfBoundsException.
        return titles.get(position);

    }

}
