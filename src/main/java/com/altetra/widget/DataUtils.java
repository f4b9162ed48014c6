/*
 * Turns cached home-page and discover responses into view models for list adapters. The banner,
 * menu and open-live methods each read the object stored under "home_top" in the application's
 * mACache, and getFindData reads "home_find". A missing cache entry yields null, while a cached
 * response without the relevant list yields an empty list, so callers can tell "not loaded" from
 * "nothing to show". getFiveItemDataByType searches the menu result, and getTabData splits it into
 * pages of five. getLiveData builds constant entries without touching the cache.
 */
package com.altetra.widget;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.altetra.bean.BannerResponse;
import com.altetra.bean.FindResponse;
import com.altetra.bean.HomeBeanChild;
import com.altetra.bean.HomeData;
import com.altetra.bean.HomeTab;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {

    /**
     * 首页接口数据
     */
    public static List<HomeBeanChild> getBannerData() {
        // Each call reads and casts the cached object again, so the result reflects whatever was
        // last stored under the key.
        GdwxApplication mApplication = GdwxApplication.getInstance();
        BannerResponse mBannerResponse = (BannerResponse) mApplication.mACache.getAsObject("home_top");
        List<HomeBeanChild> listChilds;
        if (mBannerResponse == null) {
            return null;
        } else {
            listChilds = new ArrayList<>();
            // Once a response exists, a missing result or advList gives a fresh empty list rather
            // than null.
            if (mBannerResponse.result == null || mBannerResponse.result.advList == null || mBannerResponse.result.advList.size() <= 0) {
                return listChilds;
            }
            for (int i = 0; i < mBannerResponse.result.advList.size(); i++) {
                // Null entries are skipped, so the output can be shorter than advList.
                if (mBannerResponse.result.advList.get(i) != null) {
                    HomeBeanChild mHomeBean = new HomeBeanChild();
                    mHomeBean.image = mBannerResponse.result.advList.get(i).image;//轮播图
                    mHomeBean.ext = mBannerResponse.result.advList.get(i).ext;
                    mHomeBean.action_type = mBannerResponse.result.advList.get(i).action_type;//跳转类型
                    mHomeBean.action = mBannerResponse.result.advList.get(i).action;//跳转方式
                    // The id source depends on action. LIVE_DESCRIPTION reads params.liveId,
                    // COURSE_DESCRIPTION and H5 both read params.courseId, and any other action
                    // leaves id unset. TextUtils.equals accepts a null action.
                    if (TextUtils.equals("LIVE_DESCRIPTION", mBannerResponse.result.advList.get(i).action)) {
                        mHomeBean.id = mBannerResponse.result.advList.get(i).params.liveId;
                    } else if (TextUtils.equals("COURSE_DESCRIPTION", mBannerResponse.result.advList.get(i).action)) {
                        mHomeBean.id = mBannerResponse.result.advList.get(i).params.courseId;
                    } else if (TextUtils.equals("H5", mBannerResponse.result.advList.get(i).action)) {
                        mHomeBean.id = mBannerResponse.result.advList.get(i).params.courseId;
                    }
                    listChilds.add(mHomeBean);
                }
            }
        }
        return listChilds;
    }

    /**
     * 根据title返回首页菜单item
     */
    public static HomeBeanChild getFiveItemDataByType(@NonNull String title) {
        // Rebuilds the whole menu list from the cache on every lookup. The first item whose title
        // equals the argument wins; a missing cache and no match both return null.
        List<HomeBeanChild> listChilds = getFiveItemData();
        if (listChilds != null && listChilds.size() > 0) {
            for (HomeBeanChild beanChild : listChilds) {
                // Calling equals on the non-null argument keeps an item with a null title from
                // throwing.
                if (title.equals(beanChild.title)) {
                    return beanChild;
                }
            }
        }
        return null;
    }

    /**
     * 首页5个item
     */
    public static List<HomeBeanChild> getFiveItemData() {
        GdwxApplication mApplication = GdwxApplication.getInstance();
        BannerResponse mBannerResponse = (BannerResponse) mApplication.mACache.getAsObject("home_top");
        List<HomeBeanChild> listChilds;
        if (mBannerResponse == null) {
            return null;
        } else {
            listChilds = new ArrayList<>();
            // Applies the same null-versus-empty rule as getBannerData, here to the menu list.
            if (mBannerResponse.result == null || mBannerResponse.result.menu == null || mBannerResponse.result.menu.size() <= 0) {
                return listChilds;
            }
            for (int i = 0; i < mBannerResponse.result.menu.size(); i++) {
                if (mBannerResponse.result.menu.get(i) != null) {
                    HomeBeanChild mHomeBean = new HomeBeanChild();
                    // The menu icon is stored in image. Unlike banner items, title is copied here,
                    // which lets getFiveItemDataByType match on it.
                    mHomeBean.image = mBannerResponse.result.menu.get(i).icon;//icon图
                    mHomeBean.ext = mBannerResponse.result.menu.get(i).ext;
                    mHomeBean.action_type = mBannerResponse.result.menu.get(i).action_type;//跳转类型
                    mHomeBean.action = mBannerResponse.result.menu.get(i).action;//跳转方式
                    mHomeBean.title = mBannerResponse.result.menu.get(i).title;//标题
                    listChilds.add(mHomeBean);
                }
            }
        }
        return listChilds;
    }

    /**
     * 首页item按每页5个转化为tab数据
     */
    public static List<HomeTab> getTabData(List<HomeBeanChild> beanItemList) {
        int fivePageCount = 0;
        if (beanItemList != null && beanItemList.size() > 0) {
            // The page count is the ceiling of size over five: 12 items give 12 / 5 = 2, plus one
            // for the remainder of 2, so three pages.
            fivePageCount = beanItemList.size() / 5;
            if (beanItemList.size() % 5 > 0) {
                fivePageCount = fivePageCount + 1;
            }
        }
        // With null or empty input the count stays 0 and an empty list comes back, so beanItemList
        // is never read in the loop.
        List<HomeTab> listChilds = new ArrayList<>();
        for (int i = 0; i < fivePageCount; i++) {
            HomeTab mHomeTab = new HomeTab();
            // Page i takes indices i*5 up to (i+1)*5, stopping at the list end: with 12 items the
            // last page holds indices 10 and 11.
            for (int j = i * 5; j < beanItemList.size() && j < (i + 1) * 5; j++) {
                mHomeTab.lists.add(beanItemList.get(j));
            }
            listChilds.add(mHomeTab);
        }
        return listChilds;
    }

    /**
     * 公开直播数据
     */
    public static HomeData getOpenLiveData() {
        GdwxApplication mApplication = GdwxApplication.getInstance();
        BannerResponse mBannerResponse = (BannerResponse) mApplication.mACache.getAsObject("home_top");
        HomeData mHomeData = null;
        // Returns null unless the response, its result, openLive and openLive's params are all
        // present.
        if (mBannerResponse == null || mBannerResponse.result == null || mBannerResponse.result.openLive == null || mBannerResponse.result.openLive.params == null) {
            return mHomeData;
        } else {
            mHomeData = new HomeData();
            // itemType 0 gives this entry the same type that getLiveData uses, while discover
            // entries use 1.
            mHomeData.itemType = 0;
            mHomeData.id = mBannerResponse.result.openLive.params.liveId;
            mHomeData.image = mBannerResponse.result.openLive.params.teacherAvatar;
            mHomeData.title = mBannerResponse.result.openLive.params.title;
            mHomeData.content = mBannerResponse.result.openLive.params.description;
        }
        return mHomeData;
    }

    /**
     * 发现数据
     */
    public static List<HomeData> getFindData() {
        GdwxApplication mApplication = GdwxApplication.getInstance();
        FindResponse mFindResponse = (FindResponse) mApplication.mACache.getAsObject("home_find");
        List<HomeData> lists;
        if (mFindResponse == null) {
            return null;
        } else {
            lists = new ArrayList<>();
            // Applies the same null-versus-empty rule as the home_top readers, here to the find
            // result list.
            if (mFindResponse.result == null || mFindResponse.result.size() <= 0) {
                return lists;
            }
            for (int i = 0; i < mFindResponse.result.size(); i++) {
                if (mFindResponse.result.get(i) != null) {
                    HomeData mHomeData = new HomeData();
                    // Each discover entry gets a fixed head, an isDiscover flag of "1" and
                    // itemType 1, so adapters can render it apart from the type 0 entries.
                    mHomeData.head = "发现";
                    mHomeData.isDiscover = "1";
                    mHomeData.itemType = 1;
                    mHomeData.title = mFindResponse.result.get(i).title;
                    mHomeData.content = mFindResponse.result.get(i).column_name;//分类
                    mHomeData.image = mFindResponse.result.get(i).litpic;
                    // article_id is concatenated with an empty string to store its text form in
                    // the String id field.
                    mHomeData.id = mFindResponse.result.get(i).article_id + "";
                    mHomeData.like_num = mFindResponse.result.get(i).like_num;
                    mHomeData.dede_aid = mFindResponse.result.get(i).dede_aid;
                    mHomeData.arcurl = mFindResponse.result.get(i).arcurl;
                    mHomeData.share_url = mFindResponse.result.get(i).share_url;
                    mHomeData.description = mFindResponse.result.get(i).description;
                    mHomeData.click_num = mFindResponse.result.get(i).click_num;
                    mHomeData.time = mFindResponse.result.get(i).time;
                    lists.add(mHomeData);
                }
            }
        }
        return lists;
    }

    /**
     * 模拟直播数据
     */
    public static List<HomeData> getLiveData() {
        List<HomeData> lists = new ArrayList<>();
        // Always builds five entries with the same title, time, counts and image. Indices 0 to 2
        // get isMoney "2" and indices 3 and 4 get "1".
        for (int i = 0; i < 5; i++) {
            HomeData mHomeData = new HomeData();
            mHomeData.itemType = 0;
            mHomeData.title = "课程标题课程标题";
            mHomeData.time = "2018年07月31日 19:30-21:00";
            mHomeData.numPre = "399";
            mHomeData.price = "399";
            mHomeData.image = "http://img5.imgtn.bdimg.com/it/u=3532743473,184108530&fm=200&gp=0.jpg";
            if (i > 2) {
                mHomeData.isMoney = "1";
            } else {
                mHomeData.isMoney = "2";
            }
            lists.add(mHomeData);
        }
        return lists;
    }


}
