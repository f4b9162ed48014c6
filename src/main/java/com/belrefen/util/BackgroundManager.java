/*
 * Process-wide singleton that starts background network requests and tracks when each UI section
 * was last refreshed. setContext stores the application context that the requests and preference
 * reads use. checkOnBackground starts a study-state sync plus requests for locally stored sync
 * records of the current student, deviceToken sends the push registration id when it differs from
 * the saved one, and updateVersion starts a version check. Finished requests report through
 * onTaskBack, which clears the matching field so a new request may start. needRefresh, shouldDo
 * and resetTime share one timestamp array indexed by the REFRESH_ constants.
 */
package com.belrefen.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvoBex.question.request.TorvoBexSyncKeReq;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.request.OutdateCourseReq;
import com.belrefen.course.request.SyncEpKeReq;
import com.belrefen.course.request.SyncStudyStateReq;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.SyncEpData;
import com.belrefen.db.greendao.SyncEpDataDao;
import com.belrefen.db.greendao.SyncTorvoBexData;
import com.belrefen.db.greendao.SyncTorvoBexDataDao;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.option.fragment.UpdateVersionFragment;
import com.belrefen.option.task.UmengDeviceTokenReq;
import com.belrefen.option.task.UpdateVersionReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.pub.Utils;
import com.calriria.util.SaasRequestUtil;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;
import java.util.List;

/**
 * 后台执行任务
 *
 */
public class BackgroundManager implements INetEventListener {

    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static BackgroundManager mUpdateAppControl;
    /**
     * Every request and preference read below uses this, so setContext should run before them.
     */
    private Context mContext;
    /**
     * Non-null while a study-state sync is pending; checkOnBackground will not start another until
     * onTaskBack code 25 clears it.
     */
    private SyncStudyStateReq syncReq;// 记录学习状态

    private OutdateCourseReq outdateCourseReq;

    private UpdateVersionReq updateVersionReq;
    public int appVersionCode;
    public String versionInfo;
    public String versionTitle;
    public int updateType;
    public String downloadPath;
    private UmengDeviceTokenReq umengDeviceTokenReq;

    /**
     * Cleared each time showUpdateDialog runs.
     */
    public boolean isNeedDialog = false;

    /**
     * Last refresh time in epoch ms for each REFRESH_ index; 0 means never refreshed, which makes
     * needRefresh return true and shouldDo fire.
     */
    private long[] _refesh;
    /**
     * A short, matching the request codes that onTaskBack receives.
     */
    public static final short BACK_CODE_UMENG = -100; // 友盟设备号同步
    public static final int REFRESH_MINE_KE = 0; // 我的课程刷新
    public static final int REFRESH_MINE_ZB = 1;
    public static final int REFRESH_MINE_INFO = 2;
    public static final int REFRESH_UP_AVATAR = 3;
    public static final int REFRESH_UP_INFO = 4;
    public static final int REFRESH_STUDY_STATUS = 5;
    public static final int REFRESH_EXAMTIME = 6;
    public static final int REFRESH_EXERCISE_LIST = 7;
    public static final int REFRESH_SYNCLESSION = 8;
    public static final int REFRESH_LASTLIST = 9;
    public static final int REFRESH_ZHIBO_LIST = 10;
    public static final int REFRESH_ZHIBO_DETAIL = 11;
    public static final int REFRESH_FAQ_DETAIL = 12;
    public static final int REFRESH_MY_FAVORITE = 13;  //课堂笔记和精华刷新
    public static final int REFRESH_TIMELASTCOURSE = 14; // 历史课程
    public static final int REFRESH_TIMELASTORDER = 15; // 历史订单
    public static final int REFRESH_TIMELASTFAQDETIAL = 16; // 最新问题
    public static final int REFRESH_TIMELASTFAQ = 17; // 最新问题
    public static final int REFRESH_BBS = 18; // 进入论坛全部刷新
    public static final int REFRESH_COUPON = 19; // 刷新优惠券
    public static final int REFRESH_KE_DETAIL = 20; // 课程详情页刷新
    public static final int REFRESH_TASK_COURSE = 21;
    public static final int REFRESH_RECOMM_COURSE = 22; //刷新推荐课程
    public static final int REFRESH_TIMELASTCARD = 23; //点卡冲值提交成功刷新点卡列表
    public static final int REFRESH_EP_CHAPTER_HOME = 24; //刷新易章节易题库首页
    public static final int REFRESH_EP_DIR_HOME = 25; //刷新易考典首页
    public static final int REFRESH_EP_ANSWER_SHEET_SUB = 26; //刷新答题卡页面提交按钮
    public static final int REFRESH_EP_HOME = 27; //刷新题库首页
    public static final int REFRESH_BOOKINGLIST = 28; //刷新预约课程列表
    public static final int REFRESH_EXAM_DATE_LIST = 29; //刷新考试日期列表
    public static final int REFRESH_QR_INFO = 30; //刷新二维码
    public static final int REFRESH_MY_COLLECT_ARTICLE = 31; //刷新首页我的收藏文章
    /**
     * Sizes _refesh, so it must stay one above the largest REFRESH_ index; a higher index would
     * throw ArrayIndexOutOfBoundsException.
     */
    public static final int REFRESH_COUNT = 32; // 多少种刷新

    static public BackgroundManager getInstance() {
        if (mUpdateAppControl == null) {
            synchronized (BackgroundManager.class) {
                mUpdateAppControl = new BackgroundManager();
            }
        }
        return mUpdateAppControl;
    }

    /**
     * Avatar, info, lesson-sync and last-list start as just refreshed, so needRefresh stays false
     * for them for the first 30 minutes (60 for REFRESH_SYNCLESSION); every other slot starts at
     * 0.
     */
    private BackgroundManager() {
        _refesh = new long[REFRESH_COUNT];
        _refesh[REFRESH_UP_AVATAR] = System.currentTimeMillis();
        _refesh[REFRESH_UP_INFO] = _refesh[REFRESH_UP_AVATAR];
        _refesh[REFRESH_SYNCLESSION] = _refesh[REFRESH_UP_AVATAR];
        _refesh[REFRESH_LASTLIST] = _refesh[REFRESH_UP_AVATAR];
    }

    /**
     * Only the application context is kept, so the singleton does not hold an Activity; the
     * instance is returned to allow chaining.
     */
    public final BackgroundManager setContext(Context context) {
        if (context == null)
            mContext = null;
        else
            mContext = context.getApplicationContext();
        return mUpdateAppControl;
    }

    public void updateVersion() {
        // Any previous request reference is replaced by a fresh one, which is started at once.
        updateVersionReq = new UpdateVersionReq(null, (short) 0, mContext);
        updateVersionReq.start();
    }

    public void updateVersion(INetEventListener listener, short code) {
        updateVersionReq = new UpdateVersionReq(listener, code, mContext);
        updateVersionReq.start();
    }

    /**
     * Detaches the pending update request's callback and drops the reference; with no request
     * pending it does nothing.
     */
    public void removeUpdateReqCallBack() {
        if (updateVersionReq != null) {
            updateVersionReq.removeCallback();
            updateVersionReq = null;
        }
    }

    public void showUpdateDialog(Activity mActivity) {
        isNeedDialog = false;
        UpdateVersionFragment.showUpdateDialog(mActivity);
    }

    /**
     * Does nothing unless the user is logged in and a network is available.
     */
    public final void checkOnBackground() {
        if (!Customer.me().isLogin()) {
            return;
        }
        if (!WebUtil.isNetworkAvailable(mContext)) {
            return;
        }
        // Work starts only when no study-state sync is pending and getPassTime for
        // "last_sync_time" is at least 1; the two record syncs below run under the same condition.
        if (syncReq == null && Customer.me().getPassTime("last_sync_time") >= 1
                && WebUtil.isNetworkAvailable(mContext)) {
            syncReq = new SyncStudyStateReq(this, mContext);
            syncReq.start();
            // Exceptions from the queries or request setup are caught and printed, leaving the
            // already started study-state sync running.
            try {
                //同步自营课程数据
                List<SyncEpData> currentDatans = GreenDaoUtils.getSyncEpDao(mContext).queryBuilder().where(SyncEpDataDao.Properties.UserId.eq(Customer.me().getStudentId())).list();
                if (currentDatans != null && currentDatans.size() > 0) {
                    SyncEpKeReq req = new SyncEpKeReq(null, (short) 0, mContext, currentDatans);
                    req.start();
                }
                //同步新题库数据
                List<SyncTorvoBexData> currentDatans1 = GreenDaoUtils.getSyncTorvoBexDao(mContext).queryBuilder().where(SyncTorvoBexDataDao.Properties.UserId.eq(Customer.me().getStudentId())).list();
                if (currentDatans1 != null && currentDatans1.size() > 0) {
                    // The stored access_token (empty string by default) goes into the request,
                    // which is handed to SaasRequestUtil.judgeAuthorize rather than started
                    // directly.
                    String token = SharderManager.getSharedPreData(null, "access_token", "");
                    TorvoBexSyncKeReq epKeReq = new TorvoBexSyncKeReq(null, (short) 0, mContext, currentDatans1, token);
                    SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, epKeReq, mContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void deviceToken() {
        // Skipped while a token request is pending, so at most one runs at a time.
        if (umengDeviceTokenReq == null) {
            PushAgent mPushAgent = PushAgent.getInstance(mContext);
            String device_token = mPushAgent.getRegistrationId();
            if (AppConfig.IS_DEBUGMODE)
                MyLog.e("device_token--->" + device_token);
            // An empty registration id leaves everything unchanged; otherwise it is cached in
            // GdwxApplication.device_tokens for onTaskBack to save.
            if (!TextUtils.isEmpty(device_token)) {
                GdwxApplication.device_tokens = device_token;
                String savedToken = SharderManager.getSharedPreData(mContext, "deviceToken", "");//是否保存过
                // The token is sent only when it differs from the saved one, and it is saved only
                // after a reply, so a failed send is retried on a later call.
                if (!device_token.equals(savedToken)) {
                    umengDeviceTokenReq = new UmengDeviceTokenReq(this, BACK_CODE_UMENG, Utils.getIMEI(mContext));
                    umengDeviceTokenReq.start();
                }
            }
        }

    }

    /**
     * 返回方式
     */
    @Override
    public void onTaskBack(short reqCode) {
        switch (reqCode) {
            case BACK_CODE_UMENG:// 返回友盟同步
                // The token is saved only when getRet() is 100; the field is cleared either way so
                // deviceToken can start again.
                if (umengDeviceTokenReq.getRet() == 100)
                    SharderManager.setSharedPreData(mContext, "deviceToken", GdwxApplication.device_tokens);
                umengDeviceTokenReq = null;
                break;
            // Codes 7 and 25 clear their request fields so those requests can be started again.
            case 7:
                outdateCourseReq = null;
                break;
            case 25:// 学习状态同步
                syncReq = null;
                break;
        }
    }

    /**
     * true stamps the slot as just refreshed; false zeroes it so the next needRefresh and shouldDo
     * both return true. pos must be below REFRESH_COUNT.
     */
    public final void resetTime(int pos, boolean now) {
        if (now)
            _refesh[pos] = System.currentTimeMillis();
        else
            _refesh[pos] = 0;
    }

    /**
     * Returns true and stamps the current time when more than 30 minutes (60 for
     * REFRESH_SYNCLESSION) have passed: stamped at 10:00, a check at 10:20 returns false and one
     * at 10:31 returns true; a slot holding 0 always passes.
     */
    public final boolean needRefresh(int index) {
        final long _timerline;
        switch (index) {
            default:
                _timerline = 1000 * 60 * 30;
                break;
            case REFRESH_SYNCLESSION:
                _timerline = 1000 * 60 * 60;
                break;
        }
        final long _time = System.currentTimeMillis();
        if (AppConfig.IS_DEBUGMODE)
            System.err.println("needRefresh :: " + index + " # " + _time + " # " + _refesh[index] + " # " + _timerline);
        if (_time - _refesh[index] > _timerline) {
            _refesh[index] = _time;
            return true;
        }
        return false;
    }

    /**
     * Fires once per reset: a 0 slot is stamped with now and true returned; later calls return
     * false until resetTime(pos, false).
     */
    public final boolean shouldDo(int pos) {
        if (_refesh[pos] == 0) {
            _refesh[pos] = System.currentTimeMillis();
            return true;
        }
        return false;
    }

}
