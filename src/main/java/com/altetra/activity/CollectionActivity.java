/*
 * Shows two tabbed pages, courses first and articles second, in a pager driven by a sliding tab
 * strip, with a back control that closes the screen. onCreate sets up the layout and views, then
 * builds the fragment list that the inner adapter reads by position. Each resume opens a
 * statistics session under a new guid, and the pause that follows closes that same session.
 */
package com.altetra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.flyco.tablayout.SlidingTabLayout;
import com.belrefen.course.fragment.MyFavoriteFragment;
import com.altetra.fragment.MyArticleFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.calsario.util.AppStatisticsUtil;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 描述：我的收藏
 */

public class CollectionActivity extends FragmentActivity {

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Pages in display order. The adapter reads its count and its items from this list, so the
     * list must be filled before the adapter is attached.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles use the same positions as mFragments: 0 is the course page and 1 is the article
     * page. Both must keep the same length and order, because getPageTitle indexes this array with
     * the pager position.
     */
    private final String[] mTitles = {
            "课程", "文章"
    };
    private MyPagerAdapter mAdapter;
    private MyFavoriteFragment mMyFavoriteFragment;
    private MyArticleFragment mMyArticleFragment;
    private String guid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_collection);
        // initView must run first because initFragment uses the pager and tab strip that initView
        // looks up.
        initView();
        initFragment();
    }

    /**
     * @methodsName: initView
     * @methodsDesc: 初始化UI
     * @param: []
     * @return: void
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.activity_collection_vp);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.activity_collection_tab_layout);
        findViewById(R.id.activity_collection_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });
    }

    /**
     * @methodsName: initFragment
     * @methodsDesc: 初始化Fragment
     * @param: []
     * @return: void
     */
    private void initFragment() {
        mMyFavoriteFragment = new MyFavoriteFragment();
        mMyArticleFragment = new MyArticleFragment();
        mFragments.add(mMyFavoriteFragment);
        mFragments.add(mMyArticleFragment);

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The tab strip takes its page count and titles from the pager's adapter, so it is bound
        // only after setAdapter.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * Viewpager适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Backed by the activity's lists. getCount is 2 here, getItem returns the prebuilt
         * fragment at a position, and getPageTitle returns the title at the same index.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }

    private void start() {
        // A new guid is made on every resume. stop in onPause reports the guid this resume
        // produced.
        guid = UUID.randomUUID().toString();
        AppStatisticsUtil.getApp().start(getClass().getName(), guid);
    }

    /**
     * Closes the session that start opened, using the guid from the most recent resume.
     */
    private void stop() {
        AppStatisticsUtil.getApp().stop(getClass().getName(), guid);
    }
}
