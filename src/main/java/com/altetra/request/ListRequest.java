/*
 * Loads the home screen data as a chain of tagged requests whose completions meet in onTaskBack.
 * request() starts the top request (code 3). Its completion sends the banner and live lists to the
 * DataHomeListener and then requests the recommended articles (code 2). Code 2 fills the shared
 * lists and reports it with status 2 (data) or 1 (no more). Code 0 chains to the live request
 * (code 1), and code 1 in turn chains to the articles. A second, local path stores fetched
 * articles through mRecommendDAO and reads them back in pages of pageSize from startNum, skipping
 * ids already seen. Callers read and set the public flags isRefresh, isLoad and isLoadinng around
 * these calls.
 */
package com.altetra.request;

import android.os.Handler;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.INetEventListener;
import com.altetra.base.EventCenter;
import com.altetra.bean.FindResponse;
import com.altetra.bean.LiveBean;
import com.altetra.bean.LiveHomeResponseData;
import com.altetra.bean.Recommend;
import com.altetra.db.RecommendDAO;
import com.altetra.widget.CommonUtils;
import com.calriria.util.SaasRequestUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ListRequest implements INetEventListener {
    /**
     * The same list instance is handed to onDataBottomListener every time, and it is cleared and
     * refilled in place.
     */
    private List<Recommend> lists = new ArrayList<>();
    /**
     * Must be assigned by the caller before setDtaFind or loadLocateData runs, because both use it
     * without a null check.
     */
    public RecommendDAO mRecommendDAO;//推荐数据库
    public int page;
    public int pageSize = 50;//每页展示条数
    /**
     * Row offset passed to the database query. Nothing here changes it, so each load starts from
     * the same offset unless the caller moves it.
     */
    public int startNum;//limit 开始的起点
    private DataHomeListener mDataHomeListener;
    private HomeLiveRequest mHomeLiveRequest;
    private HomeFindRequest_re mHomeFindRequest;
    /**
     * Set back to false whenever an article result is delivered.
     */
    public boolean isLoadinng;
    /**
     * Number of articles in the last network reply, as a string, or "" when the reply had no list.
     * It is sent with the refresh-stop event.
     */
    public String numLists = "";
    public boolean isLoad;//是否有数据，再次加载是否还有数据
    /**
     * Copy of the last fetched batch, reversed before insertion. Its size marks where the fresh
     * items end after a refresh.
     */
    private List<Recommend> listSqs = new ArrayList<>();
    /**
     * Article ids already placed in lists, used to skip repeats while at most 1000 are tracked.
     */
    private List<String> ids = new ArrayList<>();
    /**
     * Set by the caller. It decides whether results replace the old list, where the refresh marker
     * goes, and whether the refresh-stop event is posted.
     */
    public boolean isRefresh;
    private HomeTopPrepareRequest mHomeTopPrepareRequest;
    private HomeLiveTopRequest mHomeLiveTopRequest;

    public ListRequest(DataHomeListener mDataHomeListener) {
        this.mDataHomeListener = mDataHomeListener;
    }

    public void request() {
        // Resets the page counter. The article request chained from here passes page 0 directly.
        page = 0;
        mHomeLiveTopRequest = new HomeLiveTopRequest(this, (short) 3);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mHomeLiveTopRequest, GdwxApplication.getInstance());
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0:
                if (mHomeTopPrepareRequest != null) {
                    // Banner data from the prepare request is delivered first, and the live
                    // request is chained whether or not that request exists.
                    mDataHomeListener.onDataTopTopListener(mHomeTopPrepareRequest.getFindData());
                }
                mHomeLiveRequest = new HomeLiveRequest(this, (short) 1);
                SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mHomeLiveRequest, GdwxApplication.getInstance());
                break;
            case 1:
                if (mHomeLiveRequest != null) {
                    List<Recommend> listFs = new ArrayList<>();
                    // All live entries are gathered inside one Recommend with itemType 0, which
                    // the list shows as a single item.
                    Recommend mHomeData = new Recommend();
                    mHomeData.itemType = 0;
                    if (mHomeLiveRequest.liveResponseData != null && mHomeLiveRequest.liveResponseData.result != null) {
                        if (mHomeLiveRequest.liveResponseData.result.TopOneLive != null && mHomeLiveRequest.liveResponseData.result.TopOneLive.size() > 0) {
                            for (int i = 0; i < mHomeLiveRequest.liveResponseData.result.TopOneLive.size(); i++) {
                                LiveHomeResponseData.Result.TopOneLive topOneLive = mHomeLiveRequest.liveResponseData.result.TopOneLive.get(i);
                                if (topOneLive != null) {
                                    LiveBean mLiveBean = new LiveBean();
                                    mLiveBean.imageUrl = topOneLive.imgUrl;
                                    mLiveBean.content = topOneLive.teacherName;
                                    mLiveBean.headTeacherImage = topOneLive.teacherPic;
                                    mLiveBean.title = topOneLive.title;
                                    // startTime must be a numeric string unless it is empty or the
                                    // text "null", otherwise Long.valueOf throws
                                    // NumberFormatException. The value is shown as "MM-dd HH:mm".
                                    if (!TextUtils.isEmpty(topOneLive.startTime) && !"null".equals(topOneLive.startTime)) {
                                        mLiveBean.number = "" + CommonUtils.getTimeWithFormat(Long.valueOf(topOneLive.startTime), "MM-dd HH:mm");
                                    }
                                    if (!TextUtils.isEmpty(topOneLive.countBespeak) && !"null".equals(topOneLive.countBespeak)) {
                                    }
                                    mLiveBean.projectID = topOneLive.project_id;
                                    mLiveBean.id = topOneLive.liveId;
                                    mHomeData.listLives.add(mLiveBean);
                                }
                            }
                        }
                        // zbList entries are added after the TopOneLive entries inside the same
                        // wrapper.
                        if (mHomeLiveRequest.liveResponseData.result.zbList != null && mHomeLiveRequest.liveResponseData.result.zbList.size() > 0) {
                            for (int i = 0; i < mHomeLiveRequest.liveResponseData.result.zbList.size(); i++) {
                                LiveHomeResponseData.Result.ZbList topOneLive = mHomeLiveRequest.liveResponseData.result.zbList.get(i);
                                if (topOneLive != null) {
                                    LiveBean mLiveBean = new LiveBean();
                                    mLiveBean.imageUrl = topOneLive.imgUrl;
                                    mLiveBean.content = topOneLive.teacherName;
                                    mLiveBean.headTeacherImage = topOneLive.teacherPic;
                                    mLiveBean.title = topOneLive.title;
                                    if (!TextUtils.isEmpty(topOneLive.startTime) && !"null".equals(topOneLive.startTime)) {
                                        mLiveBean.number = "" + CommonUtils.getTimeWithFormat(Long.valueOf(topOneLive.startTime), "MM-dd HH:mm");
                                    }
                                    if (!TextUtils.isEmpty(topOneLive.countBespeak) && !"null".equals(topOneLive.countBespeak)) {
                                    }
                                    mLiveBean.projectID = topOneLive.project_id;
                                    mLiveBean.id = topOneLive.liveId;
                                    mHomeData.listLives.add(mLiveBean);
                                }
                            }
                        }
                        if (mHomeData != null && mHomeData.listLives.size() > 0) {
                            // The last live entry gets type 3, which marks the end of the live
                            // row.
                            mHomeData.listLives.get(mHomeData.listLives.size() - 1).type = 3;
                        }
                        // The wrapper is sent only when it holds at least two lives. With zero or
                        // one, the listener still gets an empty list.
                        if (mHomeData.listLives.size() > 1) {
                            listFs.add(mHomeData);
                        }
                    }
                    mDataHomeListener.onDataTopListener(listFs);
                }
                // Always continues the chain with a refresh of the recommend article list at page
                // 0, even if the live request was missing.
                requestFindList("recommend", "refresh", 0);
                break;
            case 2:
                if (mHomeFindRequest != null) {
                    if (mHomeFindRequest.getFindData() != null) {
                        // getFindData is called again at each use, so the reply's own list is read
                        // several times.
                        numLists = mHomeFindRequest.getFindData().size() + "";
                    } else {
                        numLists = "";
                    }
                    if (mHomeFindRequest.getFindData() != null && mHomeFindRequest.getFindData().size() > 0) {
                        isLoad = true;
                        // Each reply replaces the contents of lists rather than appending to it,
                        // and null entries are dropped.
                        lists.clear();
                        for (int i = 0; i < mHomeFindRequest.getFindData().size(); i++) {
                            Recommend recommend = mHomeFindRequest.getFindData().get(i);
                            if (recommend != null) {
                                recommend.itemType = 1;
                                lists.add(recommend);
                            }
                        }
                        if (isRefresh) {
                            // Marks the last item of the reply with type 1 as the refresh
                            // boundary. With 10 returned and none null, lists.get(9) is marked.
                            // With 2 of them null, lists holds 8, index 9 fails the check and
                            // nothing is marked.
                            int refreshCurrentPosition = mHomeFindRequest.getFindData().size() - 1;
                            if (refreshCurrentPosition < lists.size()) {
                                lists.get(refreshCurrentPosition).type = 1;
                            }
                        }
                        mDataHomeListener.onDataBottomListener(lists, 2);
                    } else {
                        // An empty reply keeps isLoad true during a refresh and clears it
                        // otherwise. Either way the listener gets the unchanged list with status
                        // 1.
                        if (isRefresh) {
                            isLoad = true;
                        } else {
                            isLoad = false;
                        }
                        mDataHomeListener.onDataBottomListener(lists, 1);
                    }
                    isLoadinng = false;
                    if (isRefresh) {
                        // Posted only for refreshes, so the screen can stop its refresh indicator
                        // and read the count.
                        EventBus.getDefault().post(new EventCenter<String>("HOME_LIST_REFRESH_STOP_F", numLists));
                    }
                }
                break;
            case 3:
                if (mHomeLiveTopRequest != null) {
                    // One request supplies both the banner list and the live list, and then the
                    // article list is requested.
                    mDataHomeListener.onDataTopTopListener(mHomeLiveTopRequest.getFindData());
                    mDataHomeListener.onDataTopListener(mHomeLiveTopRequest.getLive());
                }
                requestFindList("recommend", "refresh", 0);
                break;
        }
    }

    /**
     * 请求文章列表
     *
     * @param tag   标签值
     * @param order 刷新还是加载
     * @param page  page
     */
    public void requestFindList(String tag, String order, int page) {
        String gdssidone = SharderManager.getSharedPreData(null, "gdssid", "");
        // Both branches build the same request. A logged-in user's request goes through
        // SaasRequestUtil.judgeAuthorize, while a guest's request is started directly.
        if (Customer.me().isLogin()) {
            mHomeFindRequest = new HomeFindRequest_re(this, (short) 2, GdwxApplication.getInstance(), "", gdssidone, tag, order, page);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mHomeFindRequest, GdwxApplication.getInstance());
        } else {
            mHomeFindRequest = new HomeFindRequest_re(this, (short) 2, GdwxApplication.getInstance(), "", gdssidone, tag, order, page);
            mHomeFindRequest.start();
        }
    }

    /**
     * 设置发现数据
     */
    private void setDtaFind(List<Recommend> findData) {
        // Stores a fetched batch, oldest first, through mRecommendDAO and, 400 ms later, reloads
        // the page from the database. An empty or null batch clears isLoad and reports status 1 at
        // once.
        if (findData != null && findData.size() > 0) {
            isLoad = true;
            listSqs.clear();
            listSqs.addAll(findData);
            Collections.reverse(listSqs);//倒置数据
            mRecommendDAO.insertBySql(listSqs);
            // Handler() with no arguments binds to the current thread's Looper, so this method
            // must run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isRefresh) {
                        lists.clear();
                        ids.clear();
                        // A refresh clears both the shown list and the seen ids first, so the
                        // reload rebuilds the list from the database.
                        loadLocateData();
                    } else {
                        loadLocateData();
                    }
                }

            }, 400);
        } else {
            isLoad = false;
            mDataHomeListener.onDataBottomListener(lists, 1);
        }
    }

    public void loadLocateData() {
        // Reads up to pageSize rows, starting at startNum, from the descending query. Rows are
        // appended to lists, so on a load more the page adds to what is already shown.
        List<Recommend> recommends1 = mRecommendDAO.queryLimitRecommendDataDesc(startNum, pageSize);
        if (recommends1 != null && recommends1.size() > 0) {
            // After more than 1000 ids have been tracked, the duplicate check is skipped, every
            // row is appended, and ids stops growing.
            if (ids.size() > 1000) {
                for (int i = 0; i < recommends1.size(); i++) {
                    recommends1.get(i).itemType = 1;
                    lists.add(recommends1.get(i));
                }
            } else {
                for (int i = 0; i < recommends1.size(); i++) {
                    if (!ids.contains(recommends1.get(i).id)) {
                        ids.add(recommends1.get(i).id);
                        recommends1.get(i).itemType = 1;
                        lists.add(recommends1.get(i));
                    }
                }
            }
            if (isRefresh) {
                // The newest batch sits at the top of the descending query, so after a refresh its
                // last item is at index listSqs.size() - 1. With 5 rows inserted and 50 loaded,
                // the item at index 4 gets type 1.
                int refreshCurrentPosition = listSqs.size() - 1;
                if (refreshCurrentPosition < lists.size()) {
                    Recommend recommend = lists.get(refreshCurrentPosition);
                    recommend.type = 1;
                }
            }
            mDataHomeListener.onDataBottomListener(lists, 2);
        } else {
            isLoad = false;
            mDataHomeListener.onDataBottomListener(lists, 1);
        }
        // Cleared on both the data and the no-data branches.
        isLoadinng = false;
    }

    /**
     * 获取缓存中发现数据
     */
    public List<Recommend> getFindData() {
        // A local list shadows the field, so this builds a separate list from the cached
        // "home_find" object and returns an empty list rather than null when the cache is missing.
        List<Recommend> lists = new ArrayList<>();
        FindResponse mFindResponse = (FindResponse) GdwxApplication.getInstance().mACache.getAsObject("home_find");
        if (mFindResponse != null && mFindResponse.result != null && mFindResponse.result.size() > 0) {
            for (int i = 0; i < mFindResponse.result.size(); i++) {
                FindResponse.Result resultF = mFindResponse.result.get(i);
                if (resultF != null) {
                    Recommend mHomeData = new Recommend();
                    mHomeData.title = mFindResponse.result.get(i).title;
                    mHomeData.content = mFindResponse.result.get(i).column_name;
                    mHomeData.image = mFindResponse.result.get(i).litpic;
                    // The numeric article, click and time fields are converted to strings by
                    // concatenation.
                    mHomeData.id = mFindResponse.result.get(i).article_id + "";
                    mHomeData.num = mFindResponse.result.get(i).click_num + "";
                    mHomeData.time = mFindResponse.result.get(i).atype_time + "";
                    mHomeData.itemType = 1;
                    lists.add(mHomeData);
                }
            }
        }
        return lists;
    }

    /**
     * 返回至主界面
     */
    public interface DataHomeListener {

        //轮播图数据
        void onDataTopTopListener(List<Recommend> recommends);

        //直播数据
        void onDataTopListener(List<Recommend> recommends);

        //文章数据,isSelect  1没有更多数据  2有数据
        void onDataBottomListener(List<Recommend> recommends, int isSelect);

    }
}
