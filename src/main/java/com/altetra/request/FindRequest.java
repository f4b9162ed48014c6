/*
 * Coordinates three discovery page requests: header, courses with live sessions, and teachers.
 * Each reports back to this object as listener with event code 0, 1 or 2. The header result is
 * passed on as soon as it arrives. The course, live and teacher lists are passed on together once
 * all three requests have reported. A three-flag array gates refresh, so a new round starts only
 * after every request of the previous round has reported.
 */
package com.altetra.request;

import android.util.Log;

import com.belrefen.account.model.Customer;
import com.belrefen.account.task.GetGdssidTask;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.bean.FindCourseBean;
import com.altetra.bean.FindExamBean;
import com.altetra.bean.FindTeacherListResponse;
import com.altetra.bean.HomeBeanChild;
import com.altetra.bean.HomeTab;
import com.calriria.util.SaasRequestUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;
import java.util.List;

/**
 * className:FindRequest
 * description : 发现页面 请求总类
 **/
public class FindRequest implements INetEventListener {

    /**
     * Read from storage at construction and replaced by the task's value on event 7.
     */
    public String gdssid;

    private FindHeaderRequest mFindHeaderRequest;
    private FindCourseAndLiveRequest mFindCourseAndLiveRequest;
    private FindTeacherListRequest mFindTeacherListRequest;

    private DataFindListener mDataFindListener;

    /**
     * Only read on event 7; while it is null, the stored gdssid is kept.
     */
    private GetGdssidTask gdssidTask;
    private String vId;
    private String projectId;

    /**
     * 判断头部数据、课程和直播数据、师资力量数据否已经请求成功成功
     */
    private boolean[] mRequestSuccessFlags = new boolean[]{true, true, true};

    /**
     * 构造函数
     */
    public FindRequest(DataFindListener dataFindListener, String projectId, String vId) {
        // Only stores the arguments; no request starts until refresh or one of the request methods
        // is called.
        this.mDataFindListener = dataFindListener;
        this.projectId = projectId;
        this.vId = vId;
        this.gdssid = SharderManager.getSharedPreData(null,"gdssid","");
    }

    /**
     * 刷新发现页数据
     */
    public void refresh() {
        // The flags start true, so the first refresh runs. While any request of the last round has
        // not reported, refresh does nothing. Index 0 is the header, 1 is courses and live, and 2
        // is teachers.
        if (mRequestSuccessFlags[0] && mRequestSuccessFlags[1] && mRequestSuccessFlags[2]) {
            mRequestSuccessFlags[0] = false;
            mRequestSuccessFlags[1] = false;
            mRequestSuccessFlags[2] = false;
            requestHeader();
            requestCourse();
            requestTeacher();
        }
    }

    /**
     * 请求接口回调
     */
    @Override
    public void onTaskBack(short eventCode) {
        // The event codes match the short codes each request below is built with. No request in
        // this class is built with code 7.
        switch (eventCode) {

            case 0:
                // The header flag is set before its data is checked, so a header reply without
                // data still counts toward the combined callback.
                dataSuccess(0);
                if (mFindHeaderRequest.getFindHeaderResponse() == null || mFindHeaderRequest.getFindHeaderResponse().result == null) {
                    Log.e("sever", "服务器数据错误");
                    // A missing response or result is reported as three nulls.
                    mDataFindListener.onHeaderFindListener(null, null, null);
                    return;
                }
                mDataFindListener.onHeaderFindListener(mFindHeaderRequest.getBannerData(), mFindHeaderRequest.getTabData(), mFindHeaderRequest.getExamInfo());
                break;

            case 1:
                dataSuccess(1);
                break;

            case 2:
                dataSuccess(2);
                break;

            case 7:
                if (gdssidTask != null) {
                    gdssid = gdssidTask.getGdssid();
                }
                // Starts a fresh header request without touching the flags.
                requestHeader();
                break;

            default:
                break;
        }
    }

    /**
     * 请求接口成功回调
     */
    void dataSuccess(int successFlag) {
        // Each event sets only its own flag. The combined callback fires on the call that makes
        // all three true, and any of the three lists it passes may be null.
        mRequestSuccessFlags[successFlag] = true;
        if (mRequestSuccessFlags[0] && mRequestSuccessFlags[1] && mRequestSuccessFlags[2]) {
            mDataFindListener.onTeacherAndCourseFindListener(mFindCourseAndLiveRequest.getLiveList(), mFindCourseAndLiveRequest.getCourseList(), mFindTeacherListRequest.getResponce());
        }
    }

    /**
     * 头部数据请求
     */
    public void requestHeader() {
        // Logged-in users go through SaasRequestUtil.judgeAuthorize with an empty parameter map,
        // and guests start the request directly. Both branches build the same request.
        if (Customer.me().isLogin()) {
            mFindHeaderRequest = new FindHeaderRequest(this, (short) 0, projectId);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mFindHeaderRequest, GdwxApplication.getInstance());
        } else {
            mFindHeaderRequest = new FindHeaderRequest(this, (short) 0, projectId);
            mFindHeaderRequest.start();
        }
    }

    /**
     * 直播和课程请求
     */
    public void requestCourse() {
        if (Customer.me().isLogin()) {
            mFindCourseAndLiveRequest = new FindCourseAndLiveRequest(this, (short) 1, vId);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mFindCourseAndLiveRequest, GdwxApplication.getInstance());
        } else {
            mFindCourseAndLiveRequest = new FindCourseAndLiveRequest(this, (short) 1, vId);
            mFindCourseAndLiveRequest.start();
        }
    }

    /**
     * 名师搭配请求
     */
    public void requestTeacher() {
        // The teacher request is always started directly, whatever the login state.
        mFindTeacherListRequest = new FindTeacherListRequest(this, (short) 2, projectId);
        mFindTeacherListRequest.start();
    }

    /**
     * 数据接口回调
     */
    public interface DataFindListener {

        /**
         * 请求头部数据回调
         */
        void onHeaderFindListener(List<HomeBeanChild> bannerData,
                                  List<HomeTab> tabData, FindExamBean exam);


        /**
         * 请求直播、课程及名师数据回调
         */
        void onTeacherAndCourseFindListener(List<Zhibo> zhiboList, List<FindCourseBean> courseList, List<FindTeacherListResponse.Result> teacherList);

    }

}
