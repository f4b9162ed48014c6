/*
 * Runs the app's main screen, where a bottom category bar switches among four tab fragments that
 * share one content container. Each fragment is created on first use, and the others are hidden
 * rather than removed. Only one instance is kept alive through the static lastMain, which exit()
 * and jumpTo also go through. Background requests started here report back through onTaskBack,
 * keyed by the short type code given to each task. EventBus events drive the refresh indicator and
 * the return to home. Push intents and an "origin-uri" extra are routed both on create and on each
 * new intent.
 */
package com.garbenor.gdwx3;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.Customer;
import com.belrefen.account.task.GetGdssidTask;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.UmentEventName;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.fragment.MyKeListFragment;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.request.RecCourseReq;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.faq.task.PermissionTask;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.option.task.BottomIconReq;
import com.belrefen.option.task.ClearCacheTask;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.DateUtil;
import com.belrefen.util.Global;
import com.belrefen.util.LocationUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.localpush.ReceiverCtrl;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.receiver.ConnectionChangeReceiver;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.util.ui.CategoryBarLayout;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.weex.WeexCallNative;
import com.galtaren.controller.IntegralRuleManager;
import com.altetra.activity.InfoTagActivity;
import com.altetra.base.EventCenter;
import com.altetra.fragment.FindNewFragment;
import com.altetra.fragment.HomeFragment;
import com.altetra.fragment.MineFragment;
import com.altetra.request.RequestGetEvent;
import com.altetra.snackbar.TSnackbar;
import com.altetra.widget.SignApp;
import com.news.message.MsgController;
import com.news.widget.GiftDialog;
import com.fendarel.interceptor.FragmentInterceptor;
import com.calriria.util.SaasRequestUtil;
import com.calsario.util.AppStatisticsUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.push.PushHandler;
import com.garbenor.gdwx3.push.ThirdPushEvent;
import com.garbenor.gdwx3.router.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reachable by router path, and implements the callbacks that the category bar (onUpdate) and the
 * request tasks (onTaskBack) call back into.
 */
@Route(path = "/gd/home")
public final class MainActivity extends FragmentActivity implements
        IViewEventListener, INetEventListener {

    private Logger mLogger = LoggerFactory.getLogger(MainActivity.class.getSimpleName());

    private int count;
    /**
     * Tab index restored from the cache in onPostCreate, kept as a field so that the delayed
     * runnable there can read it.
     */
    int mPosition;
    private CategoryBarLayout catebar;
    /**
     * Type code handed to BottomIconReq and matched in onTaskBack.
     */
    public static final short REQ_BOTTOM_ICON = 2;

    /**
     * Static pending tab set by jumpTo from any caller. onResume applies it once and resets it to
     * -1, and while it is 0 or more changeFragment skips the fade animation.
     */
    private static int instancforcejumpPage;

    public static final int FMID_MINE = 0;

    public static final int FMID_BUYCOURSE = 1;
    /**
     * The single live main instance: onCreate finishes any earlier one before taking its place.
     */
    public static MainActivity lastMain;
    /**
     * One slot per tab, indexed 0..FM_COUNT-1, null until createFragment fills it on first
     * display.
     */
    private AbsPortalFragment[] fragments;
    public final int FM_COUNT = 4;

    private Window window;

    private BottomIconReq iconReq;

    private RecCourseReq recCourseReq;

    private RequestGetEvent mRequestGetEvent;
    private GetGdssidTask gdssidTask;
    private ConnectionChangeReceiver mReceiver;

    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * exits.
     */
    private long exitTime = 0;
    private ProgressBar mProgressBar;
    RelativeLayout main_root;
    private ImageView imageView;

    /**
     * Last tab shown other than index 2, updated in changeFragment.
     */
    private int fromIndex = -1;
    private String guid;
    boolean isHome;
    /**
     * -1 means no tab is current, which makes the next changeFragment always switch.
     */
    public int tabIsResume; //标志哪个模块在显示
    /**
     * Set by onNewIntent and consumed in onPostResume, where it makes choosePage read the intent's
     * "TO" extra instead of the cached page.
     */
    private boolean isRedirect;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in destoryApp. Because onThirdPushEvent is sticky, a push event posted
        // before this point is delivered as soon as registration happens.
        EventBus.getDefault().register(this);
        window = this.getWindow();
        WeexCallNative.setContext(this);
        // Finishing the previous instance before replacing it ensures exit() and static callers
        // always reach the newest activity.
        if (lastMain != null) {
            lastMain.finish();
            lastMain = null;
        }
        lastMain = this;
        // Must come before every findViewById call below.
        setContentView(R.layout.activity_main);
        // Its result arrives in onTaskBack as type 99 and may open the sign-in dialog.
        requestGetEvent(22);
        // 获取gdssid
        gdssidTask = new GetGdssidTask(this, (short) 7, this);
        // Type 7 routes completion to onTaskBack, which then reads the id from this task.
        gdssidTask.start();
        main_root = findViewById(R.id.main_root);
        Global.checkAccount = true;
        // Starting at -1 guarantees the first changeFragment builds a transaction.
        tabIsResume = -1;

        new ClearCacheTask(this).execute();
        // Slots stay null until a tab is first shown, so no fragment is built up front.
        fragments = new AbsPortalFragment[FM_COUNT];
        //新手指引
        imageView = findViewById(R.id.home_guide_one);
        imageView.setVisibility(View.GONE);
        catebar = findViewById(R.id.gp_category);
        catebar.setEventListener(this);

        // The layout holds two progress bars, and the one used depends on whether the API level is
        // at least 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressBar = findViewById(R.id.progress_bar_home);

        } else {
            mProgressBar = findViewById(R.id.progress_bar_home_a);
        }
        // Launch counter: reads the stored value (default 0) and writes it back plus one, so the
        // third creation stores 3.
        SharderManager.put("updateMessage", (int) SharderManager.get("updateMessage", 0) + 1);
        // Any tab requested through jumpTo before this instance was created is discarded here.
        instancforcejumpPage = -1;
        registerReceiver();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // 推送相关处理
        new ReceiverCtrl(this, this.getIntent()).getUmengPushMsg();
        // The background timer for tag 22 is reset only once the home guide has already been
        // shown, as reported by canShowGuide.
        if (!canShowGuide()) {
            BackgroundManager.getInstance().resetTime(22, false);
        }
        LocationUtil.getLocation().initLocation(this, 0);

        // Listeners, statistics and messages are set up before redirectRouter, which may navigate
        // to another screen.
        initEventBox();
        initStatistics();
        initMessage();
        redirectRouter();
    }

    @Override
    protected void onPostResume() {
        // The sign hint turned off in onPause is turned back on here, and a day rollover triggers
        // a fresh event request.
        super.onPostResume();
        SignApp.getSignSingle().setHintSign(true);
        if (!IntegralRuleManager.getInstance().isInit()) {
            IntegralRuleManager.getInstance().requestGetIntegral();
        }
        if (SignApp.getSignSingle().isNextDay()) {
            SignApp.getSignSingle().dismiss();
            requestGetEvent(22);
        }
        newcomer();
        // choosePage reads isRedirect before it is cleared, so the page comes from the new
        // intent's "TO" extra.
        if (isRedirect) {
            choosePage(false);
            isRedirect = false;
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A missing value or the literal "null" means no page was saved. A non-numeric value makes
        // Integer.valueOf throw.
        String pageNo = GdwxApplication.getInstance().mACache.getAsString("choose_home_page");

        if (!TextUtils.isEmpty(pageNo) && !"null".equals(pageNo)) {
            mPosition = Integer.valueOf(pageNo);

            jumpFragment(mPosition, true);
            // The content switches immediately, but the bar focus, highlight and title colour are
            // applied 200 ms later through main_root's message queue.
            main_root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    catebar.updateFocus(mPosition);
                    catebar.changeNormal(mPosition);
                    catebar.changeHighLight(mPosition);
                    changeTitleBg(mPosition);

                }
            }, 200);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void requestGetEvent(int tag) {
        // Each call replaces the field, so onTaskBack only checks the newest request. It is sent
        // through judgeAuthorize with an empty parameter map.
        mRequestGetEvent = new RequestGetEvent(this, (short) 99, this, tag);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mRequestGetEvent, this);
    }

    private void initEventBox() {
        // Weex pages switch tabs through this event without forcing. A missing "position" or a
        // non-numeric one throws, and the exception is printed and ignored.
        EventBox.getInstance().addEventListener("CHANGE_PAGE_WEEX", new EventBox.EventListener() {
            @Override
            public void onEventTriggered(Map<String, Object> event) {
                if (event != null) {
                    try {
                        jumpFragment(Integer.valueOf(event.get("position").toString()), false);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }, true);
    }

    private void choosePage(boolean isChoose) {

        String pageNo = GdwxApplication.getInstance().mACache.getAsString("choose_home_page");

        // With cached page "2" and no redirect this jumps to tab 2. After onNewIntent carrying
        // TO=1 it jumps to tab 1, and with no extra it jumps to 0.
        jumpFragment((isRedirect || TextUtils.isEmpty(pageNo) || "null".equals(pageNo)) ? this.getIntent().
                getShortExtra("TO", (short) 0) : Integer.valueOf(pageNo), isChoose);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the later getIntent calls in choosePage and
        // redirectRouter see the new extras.
        setIntent(intent);
        new ReceiverCtrl(this, intent).getUmengPushMsg();
        // The page switch is deferred to onPostResume, while routing happens right away.
        isRedirect = true;
        redirectRouter();
    }

    private void registerReceiver() {
        // Connectivity changes go to ConnectionChangeReceiver. unRegisterReceiver removes it on
        // destroy.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mReceiver = new ConnectionChangeReceiver();
        this.registerReceiver(mReceiver, filter);
    }

    private void unRegisterReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

    }

    @Override
    public final void onUpdate(View from, int value) {
        if (from != null) {
            if (from == catebar) {
                // The bar reports tabs as 1-based positive values. Zero or negative values request
                // bottom icons instead.
                if (value > 0) {
                    // 切换FM
                    value--;
                    // Tapping the tab already shown refreshes it in place, and for tab 0 it also
                    // posts "home_refresh", instead of switching.
                    if (value == tabIsResume) {
                        if (fragments[value] != null) {
                            fragments[value].updateView();
                        }
                        if (value == 0)
                            EventBus.getDefault().post(new EventCenter("home_refresh"));

                    } else {
                        changeFragment(value);
                    }
                    // The value is back to the tapped number here, so tapping the second button
                    // (index 1) opens the interest-tag flow.
                    if (value + 1 == 2) {
                        enterTag();
                    }
                    // Every tab tap sends a logged-out user to the login screen.
                    startLogin(true);
                } else {
                    // 请求底图
                    iconReq = new BottomIconReq(this, REQ_BOTTOM_ICON, this);
                    // A cached icon file is loaded locally, and only without one does a network
                    // request start.
                    if (iconReq.hasOfflineFile()) {
                        iconReq.loadData(true);
                    } else {
                        iconReq.start();
                    }

                    // -2 additionally restores the saved or requested page, with forceJump set.
                    if (value == -2) {
                        choosePage(true);
                    }
                }

            }
        }
    }

    @Override
    protected final void onResume() {
        if (AppConfig.HAS_UMENG) {
            MobclickAgent.onResume(this);
        }
        BackgroundManager.getInstance().setContext(this).deviceToken();
        // Keeps each fragment's shown flag in sync with the current tab after returning to the
        // activity.
        for (int i = 0; i < FM_COUNT; i++) {
            if (fragments[i] != null) {
                fragments[i].setShown(tabIsResume == i);
            }
        }
        catebar.updateKeTagName();

        // A pending jumpTo is applied without animation, because instancforcejumpPage is still 0
        // or more while changeFragment runs.
        if (instancforcejumpPage >= 0) {
            catebar.updateFocus(instancforcejumpPage);
            changeFragment(instancforcejumpPage);
        }
        instancforcejumpPage = -1;

        new PermissionTask(this).start();

        // A recommended-course request (type 37) starts only when the background manager allows
        // tag 22. onTaskBack clears it afterwards.
        if (BackgroundManager.getInstance().shouldDo(22)) {
            recCourseReq = new RecCourseReq(this, (short) 37, this);
            recCourseReq.start();
        }
        super.onResume();
    }

    protected void initReLogin() {
        Customer me = Customer.me();
        if (me.isLogin()) {
            String loginDate = me.getLoginDate();
            // Both times are converted to seconds. The absolute difference means a clock set back
            // 15 days also counts: 1296000 is greater than 1209600, which is 14 × 86400.
            long loginTimeLong = DateUtil.formatDate2Long(loginDate) / 1000;
            long sysTime = System.currentTimeMillis() / 1000;
            long readyloginTime = (sysTime - loginTimeLong);
            // 登录超过14天则退出登录
            if (Math.abs(readyloginTime) > 1209600) {
                GdwxUtils.loginOut(this);
            }
        } else {
            // A logged-out user who is on tab 0, once the bar no longer needs initialising, is
            // forced to tab 2.
            if (!catebar.isNeedInit() && tabIsResume == 0) {
                jumpFragment(2, true);
            }
        }
    }

    @Override
    protected final void onPause() {
        if (AppConfig.HAS_UMENG) {
            MobclickAgent.onPause(this);
        }
        SignApp.getSignSingle().setHintSign(false);
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        // Press at 0 ms shows the toast, a press at 1500 ms exits, and a press at 2500 ms would
        // show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            GdwxUtils.getToastManger(this).show(R.string.press_again_exit);
            exitTime = System.currentTimeMillis();
        } else {
            exit();
        }
    }

    private void destoryApp() {
        // Undoes the receiver and EventBus registrations made in onCreate.
        unRegisterReceiver();
        EventBus.getDefault().unregister(this);
        SignApp.getSignSingle().dismiss();
    }

    @Override
    protected final void onDestroy() {
        destoryApp();
        super.onDestroy();
    }

    public final static void jumpTo(int fmid) {
        // Only stores the index. Nothing changes until an instance's next onResume.
        instancforcejumpPage = fmid;
    }

    public final void jumpFragment(int fmid, boolean forceJump) {
        if (forceJump) {// 强制跳转
            // Resetting the current tab makes changeFragment run even when fmid is already
            // showing, so that tab is shown and resumed again.
            tabIsResume = -1;
        }
        catebar.updateFocus(fmid);
        changeFragment(fmid);
    }

    private final void changeFragment(int fmid) {
        // fmid must lie in 0..FM_COUNT-1 because it indexes fragments. Calls for the current tab
        // do nothing.
        if (tabIsResume != fmid) {
            if (fmid == 0) {
                isHome = true;
            } else {
                isHome = false;
                //停止刷新中的发布资讯动画
                EventBus.getDefault().post(new EventCenter("HOME_LIST_REFRESH_STOP"));

            }
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (instancforcejumpPage < 0) {// 自已切换
                // Fades apply only to switches made in-app, not to pending jumpTo jumps.
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            // One transaction shows the target tab, or creates and adds it on first use, and hides
            // every other fragment that already exists.
            for (int i = 0; i < FM_COUNT; i++) {
                if (i == fmid) {
                    if (i == 0) {
                        checkMineFragment();
                    }
                    if (fragments[i] == null) {
                        fragments[i] = createFragment(i);
                        ft.add(R.id.content, fragments[i]);
                    } else {
                        fragments[i].setShown(true);
                        ft.show(fragments[i]);
                    }
                } else if (fragments[i] != null) {
                    fragments[i].toHide();
                    ft.hide(fragments[i]);
                }
            }
            // Allowing state loss lets a switch go through even after instance state is saved, for
            // example from event callbacks. Such a change may not survive recreation.
            ft.commitAllowingStateLoss();
            tabIsResume = fmid;
            if (fmid != 2) {
                fromIndex = fmid;
            }
            // The fragment's onResume is called by hand on each switch, so hidden-then-shown
            // fragments also refresh.
            if (fragments[fmid] != null) {
                fragments[fmid].onResume();
            }

            // 设置状态栏颜色
            changeTitleBg(tabIsResume);
        }
    }

    /**
     * 切换fragment时登录
     */
    private void startLogin(boolean flag) {
        /**
         * 未登录直接去登录界面
         */
        if (!Customer.me().isLogin()) {
            // The flag decides whether the login screen opens at all.
            if (flag) {
                LoginActivity.startLogin(MainActivity.this);
            }
        }
    }

    /**
     * 改变标题栏颜色
     */
    private void changeTitleBg(int fmId) {
        // All four tab indices pass opaque black. Other values leave the title bar untouched.
        switch (fmId) {
            case 0:
                LayoutBuilder.setTitleBg(window, 0xFF000000);
                break;

            case 1:
                LayoutBuilder.setTitleBg(window, 0xFF000000);
                break;
            case 2:
                LayoutBuilder.setTitleBg(window, 0xFF000000);
                break;
            case 3:
                LayoutBuilder.setTitleBg(window, 0xFF000000);
                break;

        }
    }

    private final AbsPortalFragment createFragment(int fmid) {
        AbsPortalFragment rslt;
        // Tab index to fragment class mapping: 0 home, 1 discovery, 2 course list, 3 mine. Any
        // other index yields null.
        switch (fmid) {
            case 0:
                rslt = new HomeFragment();
                break;
            case 1:
                rslt = new FindNewFragment();
                break;
            case 2:
                rslt = new MyKeListFragment();
                break;
            case 3:
                rslt = new MineFragment();
                break;
            default:
                rslt = null;
                break;
        }
        return rslt;
    }

    private final void checkMineFragment() {
        if (fragments[FMID_MINE] == null) {
        }
    }

    /**
     * Removes a tab's fragment and clears its slot, so the next changeFragment for that tab builds
     * a new instance.
     */
    private final void removeFragment(int fmid) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragments[fmid]);
        ft.commit();
        fragments[fmid] = null;
    }

    @Override
    public void onTaskBack(short type) {
        // Dispatches on the short type each task was constructed with: REQ_BOTTOM_ICON, 7, 37 and
        // 99.
        switch (type) {
            case REQ_BOTTOM_ICON:
                if (iconReq != null) {
                    // 更新下载成功
                    if (iconReq.resultCode == 1) {
                        if (iconReq.getHightLightList().size() > 0) {

                        }
                    }
                }
                break;
            case 7:
                if (gdssidTask != null) {
                    gdssidTask.getGdssid();
                }
                break;
            case 37:
                // On resultCode 1 the list goes into CourseCenterControl for shared use. The field
                // is cleared on any outcome.
                if (recCourseReq != null) {
                    switch (recCourseReq.resultCode) {
                        case 1:
                            List<CourseInfo> reclist = recCourseReq.getList();
                            CourseCenterControl.mine().recCourse = reclist;
                            break;

                    }
                    recCourseReq = null;
                }
                break;
            case 99:
                // The sign dialog opens only when the request is available, the user is not a
                // newcomer, and the date/student check passes.
                if (mRequestGetEvent != null && mRequestGetEvent.isAvailable()) {
                    if (!GdwxUtils.isNewComer() && SignApp.getSignSingle().isShowSignDialogByDateAndStudentId()) {
                        SignApp.getSignSingle().signGo(this, main_root, 0, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 新手指引
     */
    private boolean canShowGuide() {

        // True only when "showAppHome" is absent or 0.
        int showCount = SharderManager.getSharedPreInt(this, "showAppHome", 0);
        return showCount > 0 ? false : true;

    }

    private void initStatistics() {
        // Runs off the main thread. start() sets guid before anything can read it, and stop()
        // later reuses the same guid.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppStatisticsUtil.getApp().statisticsData(MainActivity.this, 0);
                start();
                checkNotificationEnabled();// 监测打开通知权限
            }
        }).start();
    }

    private void start() {
        // A fresh random id per session pairs code 100 here with code 101 in stop().
        guid = UUID.randomUUID().toString();
        AppStatisticsUtil.getApp().start(100, guid);
    }


    private void stop() {
        AppStatisticsUtil.getApp().stop(101, guid);
    }

    /**
     * 检查是否开启通知权限
     */
    private void checkNotificationEnabled() {
        // Reports the notification-permission state as a boolean under code 109.
        if (!Utils.isNotificationEnabled(this)) {
            // 通知栏权限没有打开
            AppStatisticsUtil.getApp().start(109, false);
        } else {
            //通知栏权限打开
            AppStatisticsUtil.getApp().start(109, true);
        }
    }


    private void enterTag() {
        UmentEventName.onEvent(this, "xinpindao");
        // The tag-selection screen opens only until the "interset_tag" flag is set.
        if (SharderManager.getSharedPreDataBoolean(this, "interset_tag", false)) {

        } else {
            Intent inteste = new Intent(this, InfoTagActivity.class);
            startActivity(inteste);
        }

    }

    @Subscribe(sticky = true)
    public void onThirdPushEvent(ThirdPushEvent thirdPushEvent) {
        mLogger.info("onThirdPushEvent triggered " + thirdPushEvent.getThirdPushMessage());
        PushHandler.handleCustomAction(this, thirdPushEvent.getThirdPushMessage());
        // Removing the sticky copy after handling stops a later registration from replaying the
        // same push.
        ThirdPushEvent currentThirdPushEvent = EventBus.getDefault().getStickyEvent(ThirdPushEvent.class);
        mLogger.info("the thrid push event is :" + currentThirdPushEvent);
        if (currentThirdPushEvent != null) {
            EventBus.getDefault().removeStickyEvent(currentThirdPushEvent);
            mLogger.info("EventBus has removed the third push event");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        mLogger.info("onEventMainThread triggered " + eventCenter.getEventCode());
        switch (eventCenter.getEventCode()) {

            case "HOME_LIST_REFRESH":

                // The first bar icon is swapped for the progress bar while the home list
                // refreshes.
                catebar.ivs[0].setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case "HOME_LIST_REFRESH_STOP_F":
                String toast = (String) eventCenter.getData();
                // Data is the new-item count as a string. Empty, "0" or "null" shows the
                // up-to-date message, and anything else shows the count.
                if (TextUtils.isEmpty(toast) || ("0".equals(toast)) || "null".equals(toast)) {
                    TSnackbar snackbar = TSnackbar.make(main_root, "已经是最新数据了", -1);
                    snackbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
                    snackbar.show();
                } else {
                    TSnackbar snackbar = TSnackbar.make(main_root, "更新了" + toast + "条资讯", -1);
                    snackbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
                    snackbar.show();
                }
                catebar.ivs[0].setVisibility(View.VISIBLE);

                mProgressBar.setVisibility(View.GONE);
                // After restoring the icon, a follow-up event is posted for other listeners.
                EventBus.getDefault().post(new EventCenter("HOME_LIST_REFRESH_STOP_F_A"));

                break;

            case "HOME_LIST_REFRESH_STOP":
                if (catebar.ivs[0] != null) {
                    catebar.ivs[0].setVisibility(View.VISIBLE);
                }

                mProgressBar.setVisibility(View.GONE);
                break;

            // 回到首页
            case "go_home":
                // Switches without forcing, then syncs the bar's focus and highlight to tab 0.
                changeFragment(0);
                catebar.updateFocus(0);
                catebar.changeNormal(0);
                catebar.changeHighLight(0);
                break;
        }
    }

    public static void exit() {
        try {
            if (lastMain != null) {
                // Closes the statistics session, lets the current fragment react through canBack,
                // and finishes. Any exception is ignored.
                lastMain.stop();
                lastMain.fragments[lastMain.tabIsResume].canBack();
                lastMain.finish();
                lastMain = null;
            }
        } catch (Exception e) {

        }
    }

    private void initMessage() {
        //获取所有消息
        MsgController.getInstance().updateUnreadMsg(null);
        MsgController.getInstance().updateSysMsg(null);

    }


    private void newcomer() {
        // Runs on every resume, so the gift dialog reappears while the user still counts as a
        // newcomer.
        if (GdwxUtils.isNewComer()) {
            GiftDialog.show(this);
        }
    }


    private void redirectRouter() {
        mLogger.info("redirectRouter method was invoked");
        try {
            // Navigates to the URI carried in "origin-uri", with "origin-bundle" as arguments,
            // through FragmentInterceptor.
            if (this.getIntent() != null && this.getIntent().hasExtra("origin-uri")) {
                mLogger.info("getIntent() method has extra info, the origin uri is " + this.getIntent().getStringExtra("origin-uri"));

                Router.build(Uri.parse(this.getIntent().getStringExtra("origin-uri")), new FragmentInterceptor())
                        .with(this.getIntent().getBundleExtra("origin-bundle"))

                        .navigation(this);

                // Clearing the extras stops a later call from repeating the same navigation.
                // Exceptions are printed and ignored.
                this.getIntent().removeExtra("origin-uri");
                this.getIntent().removeExtra("origin-bundle");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
