/*
 * Hosts a tab strip and a ViewPager with one FindContentFragment page per tag returned by
 * InterestTagRequestData. initData starts that request, at most once per second, and onTaskBack
 * (task 0) stores the tag list, rebuilds the titles and fragment list, and refreshes the pager
 * only while the view exists. onInit replays the stored list, so tags that arrived while no view
 * existed still appear once it is built. EventBus events, the retry image and toResume can each
 * start a reload. Page fragments are cached by a key built from project id, tag name and vid, so a
 * repeated tag gets back the same fragment.
 */
package com.altetra.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.tablayout.SlidingTabLayout;
import com.belrefen.util.NetUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.AbsPortalFragment;
import com.altetra.activity.InterestTagActivity;
import com.altetra.base.EventCenter;
import com.altetra.bean.Returnstruct;
import com.altetra.bean.TagBean;
import com.altetra.request.InterestTagRequestData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件：FindNewFragment.java
 * 描述：发现新版 fragment
 */

public class FindNewFragment extends AbsPortalFragment implements INetEventListener {
    /**
     * Set true in onInit once the views and adapter exist, and false in onDestroyView. It gates
     * freshPager so the pager and tab strip are only touched while a view exists.
     */
    boolean isViewInflated;
    private SlidingTabLayout mTlTitle;
    private ViewPager mVpContent;
    private String[] mTitleList;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    FragmentStatePagerAdapter mFragmentPagerAdapter;
    private ImageView mIvFindRight;
    private ImageView mIvCacheFind;
    HashMap<String, FindContentFragment> mFragmentHashMap = new HashMap<>();
    private InterestTagRequestData mInterestTagRequestData;
    /**
     * Last tag list received; null until the first response arrives.
     */
    List<Returnstruct> mReturnstructs;

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    /**
     * True only after a non-empty tag list. While false, toResume tries to load again.
     */
    private boolean mDataFlag;

    @Override
    protected final int getBody() {
        return R.layout.fragment_find_new;
    }

    @Override
    public final void onInit() {
        // The isRegistered check keeps a repeated onInit from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTlTitle = root.findViewById(R.id.stl_layout);
        mVpContent = root.findViewById(R.id.vp_content_find);
        mIvFindRight = root.findViewById(R.id.iv_find_right);
        mIvCacheFind = root.findViewById(R.id.iv_cache_find);
        mIvCacheFind.setOnClickListener(this);
        mIvFindRight.setOnClickListener(this);
        initViewPager();
        // Set before updateTabContentView so the stored list is pushed into the newly created
        // pager.
        isViewInflated = true;
        updateTabContentView(mReturnstructs);

        Glide.with(this).load(R.drawable.live_right).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvFindRight);


        initData();

    }


    @Override
    public void onDestroyView() {
        isViewInflated = false;
        super.onDestroyView();
    }


    /**
     * describe：viewPager初始化
     */

    private void initViewPager() {
        mFragmentPagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return ((mTitleList != null && position < mTitleList.length) ? mTitleList[position] : "");
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
                // swapping the fragments in mFragmentList shows the new pages.
                return PagerAdapter.POSITION_NONE;
            }
        };
        mVpContent.setAdapter(mFragmentPagerAdapter);
        mTlTitle.setViewPager(mVpContent);
    }

    /**
     * describe：初始化数据，间隔不足 MIN_CLICK_DELAY_TIME 时忽略
     */

    private void initData() {
        // lastClickTime starts at 0, so the first call always runs. Example: a call 800 ms after
        // the last accepted one is dropped and does not move lastClickTime; a call after 1200 ms
        // starts a new request.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;


            mInterestTagRequestData = new InterestTagRequestData(this, (short) 0);
            mInterestTagRequestData.start();
        }

    }

    @Override
    public void onTaskBack(short taskid) {

        switch (taskid) {

            // Task id 0 matches the id given to InterestTagRequestData in initData.
            case 0:
                List<Returnstruct> listChildren = null;
                if (mInterestTagRequestData != null) {
                    listChildren = mInterestTagRequestData.getSelectList();
                }
                mReturnstructs = listChildren;
                // An empty or null list still goes on to updateTabContentView, which clears the
                // pages and shows the retry image.
                if (listChildren == null || listChildren.size() == 0) {
                    mDataFlag = false;
                    mToastManager.show("数据有误，请点击任意位置刷新");
                    Logger logger = LoggerFactory.getLogger(FindNewFragment.class.getSimpleName());
                    logger.info("发现页面的标签数据有误，返回为空");
                } else {
                    mDataFlag = true;
                }
                updateTabContentView(listChildren);
                break;
        }

    }


    /**
     * describe：初始化fragment
     */

    private void updateTabContentView(List<Returnstruct> listChildren) {
        freshPageData(listChildren);
        if (isViewInflated) {
            freshPager();
        }

    }

    /**
     * describe：刷新TitleName 标题和 fragment数据
     */

    private void freshPageData(List<Returnstruct> listChildren) {

        // Titles and fragments are reset together so their counts cannot drift apart between
        // loads.
        mTitleList = null;
        mFragmentList.clear();

        if (listChildren != null && listChildren.size() > 0) {
            int size = listChildren.size();
            mTitleList = new String[size];

            for (int i = 0; i < size; i++) {
                Returnstruct subscribeBeanChild = listChildren.get(i);

                if (subscribeBeanChild != null) {
                    // Titles are indexed by the current fragment count, which keeps them aligned
                    // when null entries are skipped. Example: [A, null, B] gives titles [A, B,
                    // null] and two fragments.
                    mTitleList[mFragmentList.size()] = subscribeBeanChild.tagname;
                    mFragmentList.add(initFragment(subscribeBeanChild));
                }
            }
        }


    }

    private void freshPager() {
        // Tests the stored list, not the list just passed in. With no tags the retry image is
        // shown; otherwise the pager returns to the first tab and the retry image is hidden.
        if (mReturnstructs == null || mReturnstructs.size() <= 0) {

            mTlTitle.notifyDataSetChanged();
            mFragmentPagerAdapter.notifyDataSetChanged();
            mIvCacheFind.setVisibility(View.VISIBLE);
        } else {
            mFragmentPagerAdapter.notifyDataSetChanged();
            mVpContent.setCurrentItem(0);
            mTlTitle.setCurrentTab(0);
            mTlTitle.notifyDataSetChanged();
            mIvCacheFind.setVisibility(View.GONE);
        }

    }


    FindContentFragment initFragment(Returnstruct subscribeBeanChild) {
        FindContentFragment tempFind;

        // The key is the string concatenation of projectid, tagname and vid. A hit reuses the
        // fragment made by an earlier load.
        if (mFragmentHashMap.get(subscribeBeanChild.projectid + subscribeBeanChild.tagname + subscribeBeanChild.vid) != null) {
            tempFind = mFragmentHashMap.get(subscribeBeanChild.projectid + subscribeBeanChild.tagname + subscribeBeanChild.vid);
        } else {
            tempFind = FindContentFragment.newInstance(subscribeBeanChild);
            mFragmentHashMap.put(subscribeBeanChild.projectid + subscribeBeanChild.tagname + subscribeBeanChild.vid, tempFind);
        }

        return tempFind;
    }

    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        // Both events show the retry image and reload the tags. Other event codes are ignored.
        switch (eventCenter.getEventCode()) {
            case "FIND_REFRESH":
                mIvCacheFind.setVisibility(View.VISIBLE);
                initData();
                break;

            case "login_success":
                mIvCacheFind.setVisibility(View.VISIBLE);
                initData();
                break;


        }

    }


    private ArrayList initEventData(HashMap<String, TagBean> mHashMaps) {

        ArrayList<Returnstruct> list = new ArrayList<>();

        for (Map.Entry<String, TagBean> vo : mHashMaps.entrySet()) {
            Returnstruct returnstruct = new Returnstruct();
            returnstruct.projectid = vo.getValue().projectid;
            returnstruct.vid = vo.getValue().vid;
            returnstruct.tagname = vo.getValue().title;
            returnstruct.projectid = vo.getValue().projectid;
            list.add(returnstruct);
        }

        return list;
    }

    @SensorsDataInstrumented
    @Override
    public final void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.iv_cache_find:
                // A retry is only attempted when the network check passes; otherwise a no-network
                // toast is shown.
                if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
                    mToastManager.show(belrefen.common.R.string.no_network);
                } else {
                    initData();
                }

                break;
            case R.id.iv_find_right:
                Intent tagIntent = new Intent(getContext(), InterestTagActivity.class);
                getContext().startActivity(tagIntent);
                break;
        }

    }

    @Override
    public void onClose() {

    }

    @Override
    public void toResume() {
        if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
            mToastManager.show(belrefen.common.R.string.no_network);
        } else {
            // Reloads only while no non-empty tag list has been received. The one-second limit in
            // initData still applies.
            if (!mDataFlag) {
                initData();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onInit. onDestroyView does not unregister, so events can
        // still arrive while there is no view.
        EventBus.getDefault().unregister(this);
    }

}
