/*
 * Turns a list of tabs or loose entries into pages of a ViewPager, each page a row of
 * icon-and-name cells sized to fifths of the width. setData regroups the input, installs a fresh
 * adapter and reports the current page. Page changes and cell clicks go to the same listener. When
 * the layout leaves the height open, onMeasure grows the pager to the tallest page it currently
 * holds.
 */
package com.altetra.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altetra.bean.HomeBeanChild;
import com.altetra.bean.HomeTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The project (function) entries: each HomeTab is one page of up to five icons with their names,
 * swiped sideways. The pager is as tall as its tallest page.
 */
public class FindProjectViewpager extends ViewPager {

    /**
     * Cells per page: both the chunk size for loose entries and the weight sum that gives each
     * cell one fifth of the width.
     */
    private static final int PAGE_SIZE = 5;

    private List<HomeTab> mTabs = new ArrayList<>();
    private OnPageItemClickListener mListener;

    public FindProjectViewpager(Context context) {
        super(context);
        init();
    }

    public FindProjectViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onTabPageSelected(position);
                }
            }
        });
    }

    /**
     * Shows the pages from the first one; the listener hears onTabOther with the page now shown.
     * data holds the pages (HomeTab) or the entries themselves (HomeBeanChild), which then fill
     * pages of five.
     */
    public void setData(List<?> data, OnPageItemClickListener listener) {
        // Each call starts from a new list, so earlier pages are dropped; items of any other type
        // are skipped.
        mTabs = new ArrayList<>();
        HomeTab page = null;
        if (data != null) {
            for (Object item : data) {
                if (item instanceof HomeTab) {
                    mTabs.add((HomeTab) item);
                } else if (item instanceof HomeBeanChild) {
                    // A new page starts when none exists yet or the current one is full. Example:
                    // seven HomeBeanChild entries give two pages, of five and two.
                    if (page == null || page.lists.size() == PAGE_SIZE) {
                        page = new HomeTab();
                        mTabs.add(page);
                    }
                    page.lists.add((HomeBeanChild) item);
                }
            }
        }
        mListener = listener;
        setAdapter(new ProjectAdapter());
        // Called right after the adapter is set, so the listener learns which page is showing
        // without waiting for a swipe.
        if (mListener != null) {
            mListener.onTabOther(getCurrentItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets the pager add its pages; then it is measured again as tall as they are.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a height left open by the layout is replaced; an exact height is kept as the first
        // pass measured it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page is measured with unlimited height so it reports its natural height;
                // for example, pages of 90 and 110 px make the pager 110 px tall.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class ProjectAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            LinearLayout page = new LinearLayout(context);
            // The weight sum stays five even on a short page, so two cells each take one fifth and
            // the rest of the row stays empty instead of the cells stretching.
            page.setWeightSum(PAGE_SIZE);
            page.setPadding(0, dp(10), 0, dp(10));
            HomeTab tab = mTabs.get(position);
            // Cells follow the order of the tab's list, and the bean is final so each click
            // listener reports its own entry.
            for (final HomeBeanChild bean : tab.lists) {
                LinearLayout item = new LinearLayout(context);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView icon = new ImageView(context);
                GlideUtil.setImageUrl(context, bean.image, icon);
                // Icons are fixed at 40 by 40 dp whatever the image size.
                item.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
                TextView name = new TextView(context);
                name.setText(bean.title);
                name.setTextColor(Color.parseColor("#333333"));
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                name.setPadding(0, dp(5), 0, 0);
                name.setGravity(Gravity.CENTER_HORIZONTAL);
                item.addView(name);
                item.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        if (mListener != null) {
                            mListener.onPageItemClick(bean);
                        }
                    }
                });
                // Zero width with weight one lets the weight sum decide the cell width.
                page.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built anew in instantiateItem and thrown away here; nothing is reused.
            container.removeView((View) object);
        }
    }

    public interface OnPageItemClickListener {
        void onTabOther(int position);

        void onTabPageSelected(int position);

        void onPageItemClick(HomeBeanChild bannerBean);
    }
}
