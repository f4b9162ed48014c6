/*
 * Builds the live home screen's list items through three chained network steps: the today/preview
 * request (code 0), then the special-topics request (code 1), then the first page of replays (code
 * 2). Each step's onTaskBack branch starts the next one. Each branch turns its parsed response
 * into LiveBean rows, led by an itemType 0 header, and hands them to the DataHomeListener. The
 * single lists field is cleared and refilled for each callback, so the listener receives the same
 * List object every time. requestCallBack fetches further replay pages outside that chain.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.CallBackResponseData;
import com.altetra.bean.LiveBean;
import com.altetra.bean.LiveResponseData;
import com.altetra.bean.SpecialResponse;
import com.altetra.widget.CommonUtils;
import com.altetra.widget.LogUtil;
import com.calriria.util.SaasRequestUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveRequest implements INetEventListener {
    /**
     * Replay page number last requested. request() and the code-1 branch reset it to 1,
     * requestCallBack sets it, and the code-2 branch adds its header only while it is 1.
     */
    public int page;
    /**
     * Output buffer shared by every listener callback. Each branch clears it before refilling, so
     * what an earlier callback received is gone once the next branch starts.
     */
    private List<LiveBean> lists = new ArrayList<>();
    private DataHomeListener mDataHomeListener;
    private CallBackRequest mCallBackRequest;
    private SpecialListRequest mSpecialListRequest;
    private LiveTopPrepareRequest mLiveTopPrepareRequest;
    /**
     * Row currently being built; it is reassigned for every item and header, so it only holds
     * meaning inside one branch.
     */
    private LiveBean liveBean;

    public LiveRequest(DataHomeListener mDataHomeListener) {
        this.mDataHomeListener = mDataHomeListener;
        // Construction alone sends the first request; no separate call is needed to start loading
        // the screen.
        request();
    }

    public void request() {
        LogUtil.e("网络请求开始时间", System.currentTimeMillis());
        page = 1;
        mLiveTopPrepareRequest = new LiveTopPrepareRequest(this, (short) 0);
        // judgeAuthorize gets an empty parameter map and the request object. The response comes
        // back through onTaskBack with code 0, the code given to LiveTopPrepareRequest above.
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mLiveTopPrepareRequest, GdwxApplication.getInstance());
    }

    @Override
    public void onTaskBack(short which) {
        // Each code matches the short passed when the request was built: 0 for
        // LiveTopPrepareRequest, 1 for SpecialListRequest, 2 for CallBackRequest.
        switch (which) {
            case 0:
                //今日直播、 预告推荐
                LogUtil.e("网络结束开始时间", System.currentTimeMillis());
                // Without a parsed response or its data block, both the today and the preview
                // sections are skipped and neither of their callbacks fires. The special-topics
                // request below is still sent.
                if (mLiveTopPrepareRequest != null && mLiveTopPrepareRequest.liveResponseData != null && mLiveTopPrepareRequest.liveResponseData.data != null) {
                    // An empty or missing TopOneLive list skips only the today section and its
                    // callback; the preview section is checked on its own.
                    if (mLiveTopPrepareRequest.liveResponseData.data.TopOneLive != null && mLiveTopPrepareRequest.liveResponseData.data.TopOneLive.size() > 0) {
                        lists.clear();
                        liveBean = new LiveBean();
                        liveBean.itemType = 0;
                        liveBean.title = "今日直播";
                        lists.add(liveBean);
                        // Null entries are skipped, so the list holds the header plus one itemType
                        // 1 row per non-null entry.
                        for (int i = 0; i < mLiveTopPrepareRequest.liveResponseData.data.TopOneLive.size(); i++) {
                            LiveResponseData.Data.TopOneLive topOneLive = mLiveTopPrepareRequest.liveResponseData.data.TopOneLive.get(i);
                            if (topOneLive != null) {
                                liveBean = new LiveBean();
                                liveBean.itemType = 1;
                                liveBean.projectID = topOneLive.project_id;
                                liveBean.imageUrl = topOneLive.imgUrl;
                                liveBean.headTeacherImage = topOneLive.teacherPic;
                                liveBean.title = topOneLive.title;
                                liveBean.content = topOneLive.teacherName;

                                // Only an empty string or the literal text "null" is filtered out;
                                // any other non-numeric text makes Long.valueOf throw
                                // NumberFormatException. Here the start time is shown as hour and
                                // minute followed by " 开始".
                                if (!TextUtils.isEmpty(topOneLive.startTime) && !"null".equals(topOneLive.startTime)) {
                                    liveBean.time = CommonUtils.getTimeWithFormat(Long.valueOf(topOneLive.startTime), "HH:mm") + " 开始";
                                }
                                if (!TextUtils.isEmpty(topOneLive.countBespeak) && !"null".equals(topOneLive.countBespeak)) {
                                    // The booking count becomes a delimited number with " 人"
                                    // appended; when it is blank or "null", number stays unset.
                                    liveBean.number = CommonUtils.numberWithDelimiter(Long.valueOf(topOneLive.countBespeak)) + " 人";
                                }
                                liveBean.id = topOneLive.liveId;
                                lists.add(liveBean);
                            }
                        }
                        if (mDataHomeListener != null) {
                            // Receives the header plus today's rows; the preview section clears
                            // the same list right after.
                            mDataHomeListener.onDataTopTopListener(lists);
                        }
                    }

                    if (mLiveTopPrepareRequest.liveResponseData.data.zbList != null && mLiveTopPrepareRequest.liveResponseData.data.zbList.size() > 0) {
                        lists.clear();
                        liveBean = new LiveBean();
                        liveBean.itemType = 0;
                        liveBean.title = "预告推荐";
                        lists.add(liveBean);
                        //单双栏
                        if (mLiveTopPrepareRequest.liveResponseData.data.zbList.size() >= 4) {
                            for (int k = 0; k < mLiveTopPrepareRequest.liveResponseData.data.zbList.size(); k++) {
                                LiveResponseData.Data.ZbList zbList = mLiveTopPrepareRequest.liveResponseData.data.zbList.get(k);
                                if (zbList != null) {
                                    liveBean = new LiveBean();
                                    liveBean.type = 1;
                                    liveBean.itemType = 2;

                                    // Only even indices start a row, taking entry k and, when
                                    // present, entry k+1; odd indices serve as the second card.
                                    // For 5 entries the rows are (0,1), (2,3) and (4) alone.
                                    if (k % 2 == 0) {
                                        // j is 0 for the left card, built from entry k, and 1 for
                                        // the right card, built from entry k+1.
                                        for (int j = 0; j < 2; j++) {
                                            LiveBean mLiveBean = new LiveBean();
                                            if (j == 0) {
                                                mLiveBean.imageUrl = zbList.imgUrl;
                                                mLiveBean.headTeacherImage = zbList.teacherPic;
                                                mLiveBean.projectID = zbList.project_id;
                                                mLiveBean.title = zbList.title;
                                                mLiveBean.content = zbList.teacherName;
                                                if (!TextUtils.isEmpty(zbList.startTime) && !"null".equals(zbList.startTime)) {
                                                    // In the two-column layout the time shows month,
                                                    // day, hour and minute with no " 开始" suffix, unlike
                                                    // the single-column branch.
                                                    mLiveBean.time = CommonUtils.getTimeWithFormat(Long.valueOf(zbList.startTime), "MM月dd日 HH:mm");
                                                }

                                                if (!TextUtils.isEmpty(zbList.countBespeak) && !"null".equals(zbList.countBespeak)) {
                                                    mLiveBean.number = CommonUtils.numberWithDelimiter(Long.valueOf(zbList.countBespeak)) + " 人";
                                                }
                                                mLiveBean.id = zbList.liveId;
                                                liveBean.listLives.add(mLiveBean);

                                            } else if (k + 1 < mLiveTopPrepareRequest.liveResponseData.data.zbList.size()) {
                                                // The right card is filled only when entry k+1
                                                // exists and is non-null; otherwise the row holds a
                                                // single card.
                                                LiveResponseData.Data.ZbList zbLists = mLiveTopPrepareRequest.liveResponseData.data.zbList.get(k + 1);
                                                if (zbLists != null) {
                                                    mLiveBean.imageUrl = zbLists.imgUrl;
                                                    mLiveBean.headTeacherImage = zbLists.teacherPic;
                                                    mLiveBean.title = zbLists.title;
                                                    mLiveBean.content = zbLists.teacherName;
                                                    if (!TextUtils.isEmpty(zbLists.startTime) && !"null".equals(zbLists.startTime)) {
                                                        mLiveBean.time = CommonUtils.getTimeWithFormat(Long.valueOf(zbLists.startTime), "MM月dd日 HH:mm");
                                                    }

                                                    if (!TextUtils.isEmpty(zbLists.countBespeak) && !"null".equals(zbLists.countBespeak)) {
                                                        mLiveBean.number = CommonUtils.numberWithDelimiter(Long.valueOf(zbLists.countBespeak)) + " 人";
                                                    }
                                                    mLiveBean.id = zbLists.liveId;
                                                    mLiveBean.projectID = zbLists.project_id;
                                                    liveBean.listLives.add(mLiveBean);
                                                }
                                            }
                                        }
                                        // Added once per even index, after both cards have been
                                        // tried.
                                        lists.add(liveBean);
                                    }
                                }
                            }
                        } else {
                            // With one to three previews, each becomes its own itemType 1 row,
                            // formatted like today's rows but with the date included and " 开始"
                            // appended.
                            for (int i = 0; i < mLiveTopPrepareRequest.liveResponseData.data.zbList.size(); i++) {
                                LiveResponseData.Data.ZbList zbLists = mLiveTopPrepareRequest.liveResponseData.data.zbList.get(i);
                                if (zbLists != null) {
                                    liveBean = new LiveBean();
                                    liveBean.itemType = 1;
                                    liveBean.imageUrl = zbLists.imgUrl;
                                    liveBean.headTeacherImage = zbLists.teacherPic;
                                    liveBean.title = zbLists.title;
                                    liveBean.content = zbLists.teacherName;
                                    if (!TextUtils.isEmpty(zbLists.startTime) && !"null".equals(zbLists.startTime)) {
                                        liveBean.time = CommonUtils.getTimeWithFormat(Long.valueOf(zbLists.startTime), "MM月dd日 HH:mm") + " 开始";
                                    }
                                    if (!TextUtils.isEmpty(zbLists.countBespeak) && !"null".equals(zbLists.countBespeak)) {
                                        liveBean.number = CommonUtils.numberWithDelimiter(Long.valueOf(zbLists.countBespeak)) + " 人";
                                    }
                                    liveBean.id = zbLists.liveId;
                                    liveBean.projectID = zbLists.project_id;
                                    lists.add(liveBean);
                                }
                            }
                        }
                        if (mDataHomeListener != null) {
                            // Receives the preview header followed by either paired rows or single
                            // rows.
                            mDataHomeListener.onDataTopListener(lists);
                        }
                    }
                }

                //热点专题
                mSpecialListRequest = new SpecialListRequest(this, (short) 1, 1, 100);
                // Sent whatever case 0 found, so a missing or empty today/preview response still
                // moves the chain on to special topics.
                SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mSpecialListRequest, GdwxApplication.getInstance());

                break;
            case 1:
                // Resets the replay page, so the replay request this branch sends is always page
                // 1.
                page = 1;
                // Every level must be present and the list non-empty; otherwise no special section
                // or callback is produced, but the replay request below still goes out.
                if (mSpecialListRequest != null && mSpecialListRequest.specialResponse != null && mSpecialListRequest.specialResponse.result != null &&
                        mSpecialListRequest.specialResponse.result.list != null && mSpecialListRequest.specialResponse.result.list.size() > 0) {
                    lists.clear();
                    liveBean = new LiveBean();
                    liveBean.itemType = 0;
                    liveBean.title = "热点专题";
                    liveBean.content = "为您汇总特色专题";
                    lists.add(liveBean);

                    liveBean = new LiveBean();
                    // All topics go into this one itemType 3 row through listSpecials, not into
                    // one row per topic.
                    liveBean.itemType = 3;
                    for (int i = 0; i < mSpecialListRequest.specialResponse.result.list.size(); i++) {
                        SpecialResponse.Result.AA specialTopic = mSpecialListRequest.specialResponse.result.list.get(i);
                        if (specialTopic != null) {
                            LiveBean mLiveBeanF = new LiveBean();
                            mLiveBeanF.imageUrl = specialTopic.bannaurl;
                            mLiveBeanF.title = specialTopic.title;
                            mLiveBeanF.content = specialTopic.introduction;
                            mLiveBeanF.id = specialTopic.id;
                            // Marks the entry at the last list position with type 3; if that last
                            // entry is null, no card gets the mark.
                            if (i == mSpecialListRequest.specialResponse.result.list.size() - 1) {
                                mLiveBeanF.type = 3;
                            }
                            liveBean.listSpecials.add(mLiveBeanF);
                        }
                    }
                    lists.add(liveBean);
                    if (mDataHomeListener != null) {
                        mDataHomeListener.onDataSpecialListener(lists);
                    }
                }

                //精彩回放
                mCallBackRequest = new CallBackRequest(this, (short) 2, page);
                // Goes out under code 2 with page, which this branch has just set to 1.
                SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mCallBackRequest, GdwxApplication.getInstance());
                break;
            case 2:
                // Without a replay request object, neither form of the replay callback fires.
                if (mCallBackRequest != null) {
                    if (mCallBackRequest.callBackResponseData != null && mCallBackRequest.callBackResponseData.data != null &&
                            mCallBackRequest.callBackResponseData.data.list != null && mCallBackRequest.callBackResponseData.data.list.size() > 0) {
                        // True here means the requested page came back with at least one item.
                        isBottom = true;
                        lists.clear();
                        // The header is added only for page 1, so later pages carry item rows
                        // only.
                        if (page == 1) {
                            liveBean = new LiveBean();
                            liveBean.itemType = 0;
                            liveBean.title = "精彩回放";
                            lists.add(liveBean);
                        }

                        for (int i = 0; i < mCallBackRequest.callBackResponseData.data.list.size(); i++) {
                            CallBackResponseData.Data.AA data = mCallBackRequest.callBackResponseData.data.list.get(i);
                            if (data != null) {
                                liveBean = new LiveBean();
                                liveBean.itemType = 2;
                                liveBean.type = 2;
                                // Same pairing as the preview layout: an even i starts a two-card
                                // row with entries i and i+1. For 3 items the rows are (0,1) and
                                // (2).
                                if (i % 2 == 0) {
                                    for (int j = 0; j < 2; j++) {
                                        LiveBean mLiveBean = new LiveBean();
                                        if (j == 0) {
                                            mLiveBean.imageUrl = data.imgUrl;
                                            mLiveBean.headTeacherImage = data.teacherPic;
                                            mLiveBean.title = data.title;
                                            mLiveBean.content = data.teacherName;
                                            if (!TextUtils.isEmpty(data.countBespeak) && !"null".equals(data.countBespeak)) {
                                                // The learner count goes into the time field with "
                                                // 人学习" appended, and number is left unset for replay
                                                // cards.
                                                mLiveBean.time = CommonUtils.numberWithDelimiter(Long.valueOf(data.countBespeak)) + " 人学习";
                                            }
                                            mLiveBean.id = data.liveId;
                                            mLiveBean.projectID = data.project_id;
                                            liveBean.listBacks.add(mLiveBean);

                                        } else if (i + 1 < mCallBackRequest.callBackResponseData.data.list.size()) {
                                            CallBackResponseData.Data.AA dataF = mCallBackRequest.callBackResponseData.data.list.get(i + 1);
                                            if (dataF != null) {
                                                mLiveBean.imageUrl = dataF.imgUrl;
                                                mLiveBean.headTeacherImage = dataF.teacherPic;
                                                mLiveBean.title = dataF.title;
                                                mLiveBean.content = dataF.teacherName;
                                                if (!TextUtils.isEmpty(dataF.countBespeak) && !"null".equals(dataF.countBespeak)) {
                                                    mLiveBean.time = CommonUtils.numberWithDelimiter(Long.valueOf(dataF.countBespeak)) + " 人学习";
                                                }
                                                mLiveBean.id = dataF.liveId;
                                                mLiveBean.projectID = dataF.project_id;
                                                liveBean.listBacks.add(mLiveBean);
                                            }
                                        }
                                    }
                                    lists.add(liveBean);
                                }
                            }
                        }
                        if (mDataHomeListener != null) {
                            // True tells the listener that this page had items.
                            mDataHomeListener.onDataCallBackListener(lists, true);
                        }
                    } else {
                        // For an empty or missing page, lists is not cleared. The listener gets
                        // the same list, still holding what the previous callback left in it,
                        // together with false.
                        isBottom = false;
                        if (mDataHomeListener != null) {
                            mDataHomeListener.onDataCallBackListener(lists, false);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Set by the code-2 branch: true after a page with items, false after an empty or missing one.
     * It stays at the default false until the first replay response arrives.
     */
    boolean isBottom;

    /**
     * Loads replay page pageF, and the result arrives in the code-2 branch. page must be stored
     * first because that branch reads it to decide whether to add the header (only when pageF is
     * 1).
     */
    public void requestCallBack(int pageF) {
        page = pageF;
        mCallBackRequest = new CallBackRequest(this, (short) 2, pageF);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mCallBackRequest, GdwxApplication.getInstance());
    }

    /**
     * Callbacks in chain order: today rows, preview rows, special topics, then replays with a flag
     * that tells whether the page had items.
     */
    public interface DataHomeListener {
        void onDataTopTopListener(List<LiveBean> listLives);

        void onDataTopListener(List<LiveBean> listLives);

        void onDataSpecialListener(List<LiveBean> listLives);

        void onDataCallBackListener(List<LiveBean> listLives, boolean isNum);
    }
}
