/*
 * Runs the signed-in user's course home screen. It has a header with avatar, name, exam-day
 * countdown and sign-in button, a two-tab pager that lists up to ten owned courses and up to ten
 * live sessions, and a sliding bottom bar for resuming the last course or an upcoming live class.
 * toResume uses BackgroundManager slots to decide which requests to start, and each request
 * reports back through onTaskBack with its short code. A finished course load starts the
 * last-course lookup, the live-status or live-login request and the concentrate check. The courses
 * and lives lists back the two adapters, and two finish flags decide when the shared wait dialog
 * closes.
 */
package com.belrefen.course.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.account.request.GliveLoginReq;
import com.belrefen.account.task.SubmitCFAScoreReportReq;
import com.belrefen.account.task.SubmitKeReportReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.constant.UmentEventName;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.CourseViewAdapter;
import com.belrefen.course.adapter.HomeViewAdapter;
import com.belrefen.course.adapter.LiveViewAdapter;
import com.belrefen.course.cfaassign.view.CpaAssginManager;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.CheckExperienceKeAvailableTimeReq;
import com.belrefen.course.request.CourseDetailsReq;
import com.belrefen.course.request.EpActiveReq;
import com.belrefen.course.request.GetLastCourseOrZbReq;
import com.belrefen.course.request.MineCourseReq;
import com.belrefen.course.request.OutdateCourseReq;
import com.belrefen.course.request.SaveLastCourseReq;
import com.belrefen.course.request.SummaryInfoReq;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.glive.mode.GliveClass;
import com.belrefen.glive.req.GliveStatusReq;
import com.belrefen.option.adapter.CustPopManager;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.DateUtil;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.util.ui.adapter.AbsRecyclerViewAdapter;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.MineZhiboReq;
import com.altetra.activity.LiveActivity;
import com.altetra.activity.PersonalDataActivity;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.SignApp;
import com.altetra.widget.SignDialogUtil;
import com.news.login.LoginController;
import com.news.message.MessageActivity;
import com.news.message.MsgController;
import com.calriria.request.JudgeConcentrateReq;
import com.calriria.util.SaasRequestUtil;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/*
 ** 我的课程页面
 */
public final class MyKeListFragment extends AbsPortalFragment implements IUIEventExamListener, SignDialogUtil.SignCallback, INetEventListener, Runnable, AppBarLayout.OnOffsetChangedListener, AbsRecyclerViewAdapter.OnItemClickListener {

    /**
     * Header widgets. Every clickable one routes to onClick, which sends a logged-out user to
     * login before looking at which view was tapped.
     */
    private RoundImageView ivHeader;
    private ImageView ivQr;
    private ImageView ivMessage;

    private TextView tvName;
    private TextView tvTime;
    private TextView tvSign;
    private TextView tvFaq;
    private TextView tvDownload;
    private TextView tvQuestions;
    private AppBarLayout mAppBarLayout;

    /**
     * The current course-list request, replaced on each getMineKe call. onTaskBack, run() and the
     * CFA click cases read its course list and its rebuild, upgrade and current course ids, so it
     * must be non-null before those clicks arrive.
     */
    private MineCourseReq mCourseReq;

    private CourseViewAdapter courseViewAdapter;
    /**
     * Full course list from the last successful load. jump() hands it whole to the all-courses
     * screen, while the adapter only sees the capped courses list.
     */
    private List<MyCourse> courseList;
    private RelativeLayout rlDataTime;
    private TextView tvSetTime;
    private View vNotiMessage;  //消息按钮
    private View vNotiFaq;
    private CoordinatorLayout content;   //有数据的界面
    private RelativeLayout toLogin;   //未登陆的界面
    private TabLayout mTabLayout;
    private LayoutInflater layoutInflater;
    private RecyclerView recyclerCourse;
    private SwipeRefreshLayout mSwipeRefreshLayoutCourse;
    private SwipeRefreshLayout mSwipeRefreshLayoutLive;
    private RelativeLayout rlCourseEmpty;
    private RecyclerView recyclerLive;
    private RelativeLayout rlLiveEmpty;
    private ViewPager viewPager;

    private MineZhiboReq mZhiboReq;
    private LiveViewAdapter liveViewAdapter;
    /**
     * Completion flags for the header and course requests. Each request clears its own flag when
     * it starts and sets it in onTaskBack, and the wait dialog is dismissed by whichever reply
     * arrives second.
     */
    private boolean isFinishGetHeader = false;
    private boolean isFinishGetCourse = false;
    /**
     * Set to true by the first valid live-list reply and never reset in this class.
     */
    private boolean hasZhibo = false;   //是否含有直播

    private CustPopManager examFeedBackPopManager;
    /**
     * Course id picked by the rb_ke1 or rb_ke2 click and sent as openKeId when btn_commit submits
     * the report. It keeps the last choice, or 0 if neither option was ever clicked.
     */
    private long cfaChooseKeId;
    /**
     * Bound to the course RecyclerView. Its refresh listener reloads courses from the network, and
     * onDestroyView detaches it.
     */
    private CpaAssginManager mCpaAssginManager;

    /**
     * Bottom continue bar. Its tag holds the MyCourse that a tap on it opens, and either the
     * last-course reply or jumpSmall sets that tag.
     */
    private View conitnueView;
    private ImageView zhiboStatusBtn;
    private TextView tvContinueName;
    private TextView tvKeStatus;

    // 按下的x坐标
    int x1;

    /**
     * Created once in initBelrefenConcentrate and shown by onTaskBack when the concentrate check
     * reports no access.
     */
    private Dialog subPraviteDialog;

    /**
     * Bundle key under which jump() passes the full course list to the all-courses screen.
     */
    public final static String MY_COURSES = "MY_COURSES";
    public final static String MY_BIG_COURSES = "MY_BIG_COURSES";
    public final static String MY_COURSES_LISTENER = "MY_COURSES_LISTENER";

    /**
     * Callback codes given to requests and matched in onTaskBack. UIEVENT_JUMP_SMALL reuses the
     * value 34, but it arrives through update(), not onTaskBack, so the two never meet in one
     * switch.
     */
    public static final short REQ_HEADER_INFO = 32;
    public static final short REQ_MINE_COURSE = 33;
    public static final short REQ_MINE_ZHIBO = 34;

    public static final short REQ_CFA_KE = 36;
    public static final short REQ_CFA_KE_2 = 37;
    public static final short REQ_GLIVE_STATUS = 38;
    public static final short REQ_GLIVE_LOGIN = 39;
    public static final short REQ_GET_EXPERIENCE_TIME = 40;
    public static final short REQ_GET_KE_SYNC_TASK = 41;

    public static final short REQ_GET_GUIDE_INFO = 48;
    public static final short REQ_GET_USER_CONCENTRATE = 49;

    /** 小 ke 点击后处理 */
    public final static short UIEVENT_JUMP_SMALL = 34;
    /** 大 ke 点击后处理 */
    public final static short UIEVENT_JUMP_BIG = 17;
    /**
     * Fifteen minutes in milliseconds (1000 * 60 * 15 = 900000). Once a live class counts as
     * started, run is posted with this delay so the last-course lookup repeats.
     */
    public final static long BOTTOM_GONE_TIME = 1000 * 60 * 15;       // 刷新信息时间

    @Override
    protected final int getBody() {
        return R.layout.mine_fm_ke_list;
    }

    /**
     * Builds the views and wires the listeners once. Order matters: initViewPager creates
     * recyclerCourse, which the CpaAssginManager constructor needs. initZhiboBottomVp creates the
     * bottom-bar views that regstTimer, jumpSmall and closeZhiboTask touch later.
     */
    @Override
    public void onInit() {
        // Starts empty so jump() has a list to pass even before the first course reply.
        courseList = new ArrayList<>();
        initHeaderView();
        initViewPager();

        mCpaAssginManager = new CpaAssginManager(getActivity(), recyclerCourse);
        mCpaAssginManager.setCpaAssginListener(new CpaAssginManager.CpaAssginListener() {
            @Override
            public void onRefresh() {
                getMineKe(false);
            }
        });
        // Resets slot 9 only when a network is available. toResume reads the same slot through
        // shouldDo(9) when it chooses between the cached course file and a network load.
        if (WebUtil.isNetworkAvailable(mActivity)) {
            BackgroundManager.getInstance().resetTime(9, false);
        }
        // For a logged-in user, resets slots 0 and 2, which toResume checks before reloading
        // courses and fetching header info, plus slot 10.
        if (Customer.me().isLogin()) {
            BackgroundManager.getInstance().resetTime(0, false);
            BackgroundManager.getInstance().resetTime(2, false);
            BackgroundManager.getInstance().resetTime(10, false);
        }

        //刷新直播底部
        initZhiboBottomVp();
        //注册事件
        initEventBox();

        // 专注度获取和弹窗
        initBelrefenConcentrate();
    }

    /**
     * Listens for CHANGE_ACCOUNT so that the previous account's live countdowns and the delayed
     * last-course lookup stop firing after a switch.
     */
    private void initEventBox() {
        EventBox.getInstance().addEventListener("CHANGE_ACCOUNT", new EventBox.EventListener() {
            @Override
            public void onEventTriggered(Map<String, Object> params) {
                closeZhiboTask();

            }
        }, true);

    }

    /**
     * 请求最后学习的课程
     */
    private void getKeSyncTask() {
        // Each call replaces getLastReq. The reply arrives in onTaskBack as REQ_GET_KE_SYNC_TASK
        // and decides what the bottom continue bar shows.
        getLastReq = new GetLastCourseOrZbReq(this, REQ_GET_KE_SYNC_TASK, mActivity);
        getLastReq.start();

    }


    /*** 请求数据 */
    private final boolean getMineKe(boolean isGetLocal) {
        // Returns true only when a network request was started; toResume uses this to decide
        // whether to show the wait animation. Using the cached file returns false and shows no
        // animation.
        boolean state = false;
        // Detaching the previous request keeps a late reply from an older load from overwriting
        // the newer one.
        if (mCourseReq != null) {
            mCourseReq.removeCallback();
        }
        // The CPA assignment view is refreshed on every course reload, whether it comes from
        // resume, pull-to-refresh, btn_ok or the manager's own listener.
        mCpaAssginManager.refresh();
        this.mCourseReq = new MineCourseReq(this, mActivity);
        // 是否先读取本地数据
        if (isGetLocal) {
            if (mCourseReq.hasOfflineFile()) {
                MyLog.e("--------------------> mCourseReq ： 本地解析");
                // The cached file is parsed 512 ms later by run(), which calls loadData(false) on
                // mCourseReq. onDestroyView removes this pending callback if the view goes away
                // first.
                recyclerCourse.postDelayed(this, 512);
            } else {
                MyLog.e("--------------------> mCourseReq ： 网络请求");
                // Cleared so that a header reply arriving first does not close the wait dialog
                // before courses are in.
                isFinishGetCourse = false;
                mCourseReq.start();

                state = true;
            }
        } else {
            MyLog.e("--------------------> mCourseReq ： 网络请求");
            isFinishGetCourse = false;
            mCourseReq.start();
            state = true;
        }
        return state;
    }

    /**
     * Both callers ask for page 1 only. The previous request's callback is removed first, so only
     * the newest reply refills lives.
     */
    private final void getZbData(int pagenum) {
        if (mZhiboReq != null) {
            mZhiboReq.removeCallback();
        }

        mZhiboReq = new MineZhiboReq(this, mActivity, pagenum, false, REQ_MINE_ZHIBO);
        mZhiboReq.start();
    }


    /**
     * Looks up the header views and points most of them at onClick. The login button calls
     * LoginController directly instead, because onClick would treat any click from a logged-out
     * user the same way.
     */
    private void initHeaderView() {
        content = (CoordinatorLayout) root.findViewById(R.id.content);
        toLogin = (RelativeLayout) root.findViewById(R.id.rLayout_to_login);
        root.findViewById(R.id.btn_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginController.startLogin(getActivity());
            }
        });
        ivHeader = (RoundImageView) root.findViewById(R.id.iv_ke_list_header);

        ivHeader.setOnClickListener(this);
        GlideUtil.setHeadImageCircle(mActivity, Customer.me().getAvatar(), ivHeader);
        tvName = (TextView) root.findViewById(R.id.tv_user_name);
        tvName.setOnClickListener(this);
        View llTime = root.findViewById(R.id.ll_time);

        llTime.setOnClickListener(this);
        tvTime = (TextView) root.findViewById(R.id.tv_days);
        tvTime.setOnClickListener(this);
        tvSign = (TextView) root.findViewById(R.id.tv_sign);
        tvSign.setOnClickListener(this);
        ivQr = (ImageView) root.findViewById(R.id.ic_ke_list_qr);
        ivQr.setOnClickListener(this);
        ivMessage = (ImageView) root.findViewById(R.id.ic_ke_list_message);
        ivMessage.setOnClickListener(this);

        tvFaq = (TextView) root.findViewById(R.id.tv_ke_list_faq);
        tvFaq.setOnClickListener(this);
        tvDownload = (TextView) root.findViewById(R.id.tv_ke_list_download);
        tvDownload.setOnClickListener(this);
        tvQuestions = (TextView) root.findViewById(R.id.tv_ke_list_question);
        tvQuestions.setOnClickListener(this);

        vNotiMessage = root.findViewById(R.id.v_noti);
        vNotiFaq = root.findViewById(R.id.v_noti_faq);
        // Both notification dots get the same opaque red background.
        LayoutBuilder.changeViewBgcolor(vNotiMessage, 0xffd31e1e);

        mAppBarLayout = (AppBarLayout) root.findViewById(R.id.app_bar_scrolling);
        // Offset changes turn pull-to-refresh on only while the app bar is fully expanded; see
        // onOffsetChanged.
        mAppBarLayout.addOnOffsetChangedListener(this);

        rlDataTime = (RelativeLayout) root.findViewById(R.id.rl_data_time);
        tvSetTime = (TextView) root.findViewById(R.id.tv_set_time);
        tvSetTime.setOnClickListener(this);

        vNotiFaq = root.findViewById(R.id.v_noti_faq);
        LayoutBuilder.changeViewBgcolor(vNotiFaq, 0xffd31e1e);
    }

    /**
     * Builds two tabs, courses first and lives second. That order matches the page views and
     * titles given to HomeViewAdapter, so index 0 and 1 must stay aligned in all three.
     */
    private void initViewPager() {
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.my_ke_list_course));
        titles.add(getString(R.string.my_ke_list_live));

        mTabLayout = (TabLayout) root.findViewById(R.id.toolbar_tab);
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));
        // Stored for initCourse and initLive, so it has to be set before they are called below.
        layoutInflater = getActivity().getLayoutInflater();
        // 找控件
        viewPager = (ViewPager) root.findViewById(R.id.vp_course_and_live);
        // 加数据
        ArrayList<View> views = new ArrayList<>();
        // initCourse and initLive also create the recycler views, adapters and empty pages that
        // onTaskBack updates later.
        views.add(initCourse());
        views.add(initLive());

        HomeViewAdapter adapter = new HomeViewAdapter(views, titles);
        viewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);

    }

    /**
     * The adapter is bound to the courses field, not the full list, so onTaskBack refills courses
     * in place and calls notifyDataSetChanged. The local named courseList here is the inflated
     * page view, not the field.
     */
    private View initCourse() {
        View courseList = layoutInflater.inflate(R.layout.item_ke_recy_course, null);
        //listCourse
        recyclerCourse = (RecyclerView) courseList.findViewById(R.id.reycler_course);
        recyclerCourse.setHasFixedSize(true);//数据不变化
        recyclerCourse.setLayoutManager(new LinearLayoutManager(getActivity()));
        courseViewAdapter = new CourseViewAdapter(recyclerCourse, courses);

        recyclerCourse.setAdapter(courseViewAdapter);
        courseViewAdapter.setOnItemClickListener(this);

        mSwipeRefreshLayoutCourse = (SwipeRefreshLayout) courseList.findViewById(R.id.swipe_my_course);
        // Pull-to-refresh always loads from the network and never reads the cached file.
        mSwipeRefreshLayoutCourse.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayout mSwipeRefreshWidget, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
                getMineKe(false);
            }
        });

        //空白页面
        rlCourseEmpty = (RelativeLayout) courseList.findViewById(R.id.rl_empty);
        // The empty-page button opens the market screen with market-type 0.
        courseList.findViewById(R.id.btn_choose_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("market-type", 0);
                OptionsActivity.startMe(mActivity, OptionsActivity.FM_MY_MARKET, bundle);
            }
        });
        return courseList;
    }


    /**
     * lives is the live adapter's backing list. onTaskBack clears and refills it in place, so the
     * adapter must keep this same list object.
     */
    private View initLive() {
        View liveList = layoutInflater.inflate(R.layout.item_ke_recy_live, null);
        //listLive
        recyclerLive = (RecyclerView) liveList.findViewById(R.id.reycler_live);
        recyclerLive.setHasFixedSize(true);
        recyclerLive.setLayoutManager(new LinearLayoutManager(getActivity()));
        liveViewAdapter = new LiveViewAdapter(recyclerLive, lives);
        recyclerLive.setAdapter(liveViewAdapter);

        mSwipeRefreshLayoutLive = (SwipeRefreshLayout) liveList.findViewById(R.id.swipe_my_live);
        mSwipeRefreshLayoutLive.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayout mSwipeRefreshWidget, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
                getZbData(1); //加载第一页数据
            }
        });

        //空白页面
        rlLiveEmpty = (RelativeLayout) liveList.findViewById(R.id.rl_empty);
        liveList.findViewById(R.id.btn_choose_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is needed to build the Intent, so the live screen only opens while
                // the fragment is attached.
                if (isAdded()) {
                    Intent intent = new Intent(getContext(), LiveActivity.class);
                    startActivity(intent);
                }
            }
        });
        liveViewAdapter.setOnItemClickListener(new AbsRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, AbsRecyclerViewAdapter.ClickableViewHolder holder) {
                // A position at or past lives.size() opens the full live list. For example, with
                // 10 entries shown, position 10 opens it.
                if (pos >= lives.size()) {
                    UmentEventName.onEvent(mActivity, "click_home_zb_more");
                    CourseActivity.startMe(mActivity, CourseActivity.FM_MINE_ALL_LIVE);
                } else {
                    Zhibo zhibo = lives.get(pos);
                    // Entries whose id is "0" do nothing when tapped.
                    if (!zhibo.id.equals("0")) {
                        UmentEventName.onEvent(mActivity, "click_zb_detail");
                        ZhiboController.getLookInstance().setLookZb(zhibo);
                        LiveDetailsActivity.startActivity(mActivity);
                    }
                }
            }
        });
        return liveList;
    }


    /**
     * Runs on each return to the screen. It shows either the login prompt or the content,
     * refreshes avatar, name and sign button, and starts only the requests whose BackgroundManager
     * slot says a refresh is due: 0 for courses, 1 for lives and 2 for header info.
     */
    @Override
    public void toResume() {
        super.toResume();
        start();
        if (!Customer.me().isLogin()) {
            toLogin.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else {
            toLogin.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);

            SystemUtils.setHeaderImage((ImageView) root.findViewById(R.id.img_course_header));

            GlideUtil.setHeadImageCircle(mActivity, Customer.me().getAvatar(), ivHeader);
            tvName.setText(Customer.me().getNickName());
            signStatusReset();

            boolean isShowProgress = false;
            if (BackgroundManager.getInstance().needRefresh(0) && Customer.me().isLogin()) {
                // When shouldDo(9) is false, the cached course file may be used. The wait
                // animation is shown only if a network request actually started.
                isShowProgress = getMineKe(!BackgroundManager.getInstance().shouldDo(9)); // 首次请求数据（加载动画）
                //网络差，加载数据时显示等
                if (isShowProgress) {
                    CustDialogActivity.showWaitAnim(mActivity, 0);
                }
            }
            if (BackgroundManager.getInstance().needRefresh(1) && Customer.me().isLogin()) {
                getZbData(1); //加载第一页数据
            }
            // Header info is fetched only when slot 2 is due, and the sign button becomes visible
            // at the same time.
            if (BackgroundManager.getInstance().shouldDo(2) && Customer.me().isLogin()) {
                getMineInfo();
                tvSign.setVisibility(View.VISIBLE);
            }
            // Shown again after the other requests start so the wait window stays up. onTaskBack
            // closes it once both header and courses have replied, or as soon as a live-list reply
            // arrives.
            if (isShowProgress) {
                CustDialogActivity.showWaitAnim(mActivity, 0); // 保持 等待窗存在
            }

            if (Customer.me().isLogin()) {
                // The outdated-course check runs on every logged-in resume, with no refresh slot
                // gating it.
                OutdateCourseReq checkReq = new OutdateCourseReq(mActivity, this);
                checkReq.start();
            }

            //FAQ 提醒红点
            int num = SharderManager.getSharedPreInt(getActivity(), "faq_num", 0);
            if (num > 0) {
                vNotiFaq.setVisibility(View.VISIBLE);
            } else {
                vNotiFaq.setVisibility(View.GONE);
            }
            if (MsgController.getInstance().isUnreadMsgNum()) {
                vNotiMessage.setVisibility(View.VISIBLE);
            } else {
                vNotiMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears the inherited isStatistics flag on every resume.
     */
    private void start() {
        isStatistics = false;
    }

    @Override
    public void onClose() {
    }

    /**
     * 请求个人信息
     */
    private final void getMineInfo() {
        // Clears isFinishGetHeader so the course reply cannot close the wait dialog early. The
        // previous header request is detached before the new one starts.
        isFinishGetHeader = false;
        if (mHeaderInfoReq != null) {
            mHeaderInfoReq.removeCallback();
        }
        mHeaderInfoReq = new SummaryInfoReq(this, mActivity);
        mHeaderInfoReq.start();

    }

    /**
     * Set to null after each reply, so a non-null value means a header request is still pending.
     */
    private SummaryInfoReq mHeaderInfoReq;

    @Override
    public void onClick(View v) {
        // The login check comes first, so a logged-out user is sent to LoginActivity whatever view
        // was tapped. IDs with no case are ignored.
        if (!Customer.me().isLogin()) {
            LoginActivity.startLogin(getActivity());
        } else {
            switch (v.getId()) {
                case R.id.tv_user_name:  //name
                case R.id.iv_ke_list_header:
                    UmentEventName.onEvent(this.mActivity, "click_mine_headImg");
                    startActivity(new Intent(getActivity(), PersonalDataActivity.class));
                    break;

                case R.id.tv_days:
                case R.id.ll_time:
                    UmentEventName.onEvent(this.mActivity, "click_home_countdown");
                    AccountActivity.startMeByType(getActivity(), AccountActivity.FM_RESETEXAMTIME);
                    break;
                case R.id.tv_sign:
                    //签到
                    if (!(SignApp.getSignSingle().isTodaySign())) {
                        SignApp.getSignSingle().signGo(this.mActivity, root, 1, this);
                    } else {
                        UmentEventName.onEvent(this.mActivity, "click_sign_info");
                        OptionsActivity.startMe(this.mActivity, OptionsActivity.FM_SIGN_GET_FULI);
                    }
                    break;
                case R.id.ic_ke_list_qr:
                    UmentEventName.onEvent(this.mActivity, "Click_QRCode");
                    CourseActivity.startMe(this.mActivity, CourseActivity.FM_QR);
                    break;
                case R.id.ic_ke_list_message:
                    UmentEventName.onEvent(this.mActivity, "click_myke_message");
                    GdwxUtils.startActivity(this.mActivity, new Intent(this.mActivity, MessageActivity.class));
                    break;
                case R.id.tv_ke_list_faq:
                    UmentEventName.onEvent(this.mActivity, "click_home_faq");
                    FAQActivity.startMe(getActivity(), FAQActivity.FM_MY_FAQ);
                    break;
                case R.id.tv_ke_list_download:
                    UmentEventName.onEvent(this.mActivity, "click_home_donwload");

                    // Sets the static MyDownFragment.from before the download screen opens.
                    MyDownFragment.from = "all";
                    CourseActivity.startMe(getActivity(), CourseActivity.FM_MY_DOWNLOAD);
                    break;
                case R.id.tv_ke_list_question:
                    UmentEventName.onEvent(this.mActivity, "click_home_tiku");
                    TikuActivity.startMe(getActivity(), TikuProcCtrl.FM_TK_PORTAL);
                    break;

                case R.id.tv_set_time:
                    AccountActivity.startMeByType(getActivity(), AccountActivity.FM_RESETEXAMTIME);
                    break;

                case R.id.gp_zhibo_bottom:
                case R.id.btn_zhibo_status: //点击直播状态
                    UmentEventName.onEvent(mActivity, "Click_Continue_Study");
                    // The tapped view's tag holds the MyCourse to open. With no tag set, the click
                    // only logs the event.
                    MyCourse clickKe = (MyCourse) v.getTag();
                    if (clickKe != null) {
                        CourseCenterControl.viewMineCourse(mActivity, clickKe);
                    }
                    break;
                case R.id.rb_ke1: //重建 ke
                    // The two radio options record which course id the CFA report will open. Both
                    // ids come from the latest course reply, so mCourseReq must be set.
                    cfaChooseKeId = mCourseReq.getRebuildCourseId();
                    break;
                case R.id.rb_ke2: //提升ke
                    cfaChooseKeId = mCourseReq.getUpgradeCourseId();
                    break;
                case R.id.btn_ok:
                    examFeedBackPopManager.dismiss();
                    getMineKe(false);
                    break;
                case R.id.btn_commit:   //提交cfa考试科目评价
                    examFeedBackPopManager.dismiss();

                    // Submits the report for the current course with type true and the chosen id.
                    startCFACommitReq(mCourseReq.getCurrentCourseId(), true, cfaChooseKeId);

                    break;
            }
        }
    }

    private boolean canShowGuide() {
        int showCount = SharderManager.getSharedPreInt(getActivity(), "showAppHome", 0);
        return showCount <= 0;
    }


    @Override
    public boolean canBack() {

        return super.canBack();
    }

    /**
     * Passes the complete course list, not just the ten shown. It also registers this fragment,
     * whose update method handles the UIEVENT codes, as the course list screen's listener.
     */
    private void jump() {
        List<MyCourse> list = this.courseList;
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(MY_COURSES, (Serializable) list);
        CourseListFragment.me().setmEventListener(this);
        CourseActivity.startMe(this.mActivity, CourseActivity.FM_MINE_ALL_COURSE, mBundle);
    }

    private CheckExperienceKeAvailableTimeReq avaiableReq;
    /**
     * Delayed task that repeats the last-course lookup. It is posted on zhiboStatusBtn
     * BOTTOM_GONE_TIME after a live class counts as started, and closeZhiboTask removes it.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            getKeSyncTask();
        }
    };

    /**
     * Shared completion callback for every request started with this fragment as listener. The
     * course swipe indicator stops first even when the fragment is detached; after that nothing
     * else runs unless it is attached.
     */
    @Override
    public void onTaskBack(short which) {
        mSwipeRefreshLayoutCourse.setRefreshing(false);
        if (!this.isAdded()) return;
        switch (which) {
            case REQ_HEADER_INFO:
                isFinishGetHeader = true;
                if (mHeaderInfoReq != null) {
                    if (mHeaderInfoReq.isAvailable()) {
                        updateInfo();
                    } else {
                        Global.dealRequest(mActivity, mHeaderInfoReq);
                    }
                }
                // Cleared so the field reads null again until the next getMineInfo.
                mHeaderInfoReq = null;
                // Whichever of the header and course replies arrives second closes the wait
                // dialog.
                if (isFinishGetCourse) {
                    CustDialogActivity.dimissDialog();
                }
                break;
            case REQ_MINE_COURSE:
                isFinishGetCourse = true;
                if (mCourseReq != null) {
                    if (mCourseReq.isAvailable()) {

                        //更新直播
                        getKeSyncTask();
                        //更新课程
                        if (mCourseReq.courseList != null) {

                            // Any pending status request is cancelled before a new lookup, so at
                            // most one GliveStatusReq reports back.
                            if (gliveStatusReq != null) {
                                gliveStatusReq.cancel();
                            }

                            try {
                                // If either of the first two entries from getGliveInfo is empty, a
                                // live login starts first, and its REQ_GLIVE_LOGIN reply then
                                // starts the status request. Otherwise status is queried directly.
                                // A null or empty array starts neither request.
                                String[] ginfo = GliveConst.getGliveInfo(mActivity);
                                if (ginfo == null || ginfo.length == 0) {
                                    if (AppConfig.IS_DEBUGMODE) {
                                        MyLog.e("----------------getGliveInfo ---> token [] = " + ginfo);
                                    }
                                } else if (TextUtil.isEmpty(ginfo[1]) || TextUtil.isEmpty(ginfo[0])) {
                                    GliveLoginReq gliveLoginReq = new GliveLoginReq(this, REQ_GLIVE_LOGIN, mActivity);
                                    gliveLoginReq.setLogin(null, null);
                                    gliveLoginReq.start();
                                } else {
                                    gliveStatusReq = new GliveStatusReq(this, REQ_GLIVE_STATUS, mActivity);
                                    gliveStatusReq.start();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (mCourseReq.courseList.size() > 0) {
                                recyclerCourse.setVisibility(View.VISIBLE);
                                rlCourseEmpty.setVisibility(View.GONE);
                                // The full list is kept for jump(), while courses gets at most the
                                // first ten. For example, 14 courses fill items 0 to 9 and 6
                                // courses fill all 6.
                                this.courseList = mCourseReq.courseList;
                                if (courses.size() > 0) {
                                    courses.clear();
                                }
                                if (mCourseReq.courseList.size() >= 10) {
                                    courses.addAll(mCourseReq.courseList.subList(0, 10));
                                } else {
                                    courses.addAll(mCourseReq.courseList);
                                }
                                courseViewAdapter.notifyDataSetChanged();
                            } else {
                                recyclerCourse.setVisibility(View.GONE);
                                rlCourseEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // On a link failure the empty page appears with no message. Other failures
                        // go to Global.dealRequest. In both cases the list ends up hidden.
                        if (mCourseReq.isLinkFail()) {
                            recyclerCourse.setVisibility(View.GONE);
                            rlCourseEmpty.setVisibility(View.VISIBLE);
                        } else {
                            Global.dealRequest(mActivity, mCourseReq);
                        }
                        recyclerCourse.setVisibility(View.GONE);
                        rlCourseEmpty.setVisibility(View.VISIBLE);
                    }

                }

                // The wait dialog closes here only if the header reply has already come back.
                if (isFinishGetHeader) {
                    CustDialogActivity.dimissDialog();
                }
                // Runs after every course reply while attached, whether or not the load succeeded.
                judgeUserConcentrate();
                break;
            case REQ_MINE_ZHIBO:
                // A live-list reply closes the wait dialog straight away, whatever the two finish
                // flags say.
                CustDialogActivity.dimissDialog();
                mSwipeRefreshLayoutLive.setRefreshing(false);
                if (mZhiboReq != null) {
                    if (mZhiboReq.isAvailable()) {
                        hasZhibo = true;
                        if (mZhiboReq.list != null) {
                            // lives is cleared only when a list came back, so a reply without a
                            // list leaves the old entries on screen.
                            if (lives.size() > 0) {
                                lives.clear();
                            }
                            if (mZhiboReq.list.size() > 0) {
                                recyclerLive.setVisibility(View.VISIBLE);
                                rlLiveEmpty.setVisibility(View.GONE);
                                // Capped at ten like the course list. A reply of 12 entries adds
                                // subList(0, 10), and a reply of 9 adds all 9.
                                if (mZhiboReq.list.size() > 9) {
                                    lives.addAll(mZhiboReq.list.subList(0, 10));
                                } else {
                                    lives.addAll(mZhiboReq.list);
                                }
                                liveViewAdapter.notifyDataSetChanged();
                            } else {
                                recyclerLive.setVisibility(View.GONE);
                                rlLiveEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {

                        // On a link failure the empty page is shown. Other failures go to
                        // Global.dealRequest, and the list stays as it was.
                        if (mZhiboReq.isLinkFail()) {
                            recyclerLive.setVisibility(View.GONE);
                            rlLiveEmpty.setVisibility(View.VISIBLE);
                        } else {
                            Global.dealRequest(mActivity, mZhiboReq);
                        }
                    }
                }
                break;
            // 获取直播状态
            case REQ_GLIVE_STATUS:
                if (gliveStatusReq != null) {
                    Map<String, GliveClass> jsonMap = gliveStatusReq.getJsonMap();
                    if (jsonMap != null) {
                        // Applies the live status to the full course list, not only the ten shown,
                        // then redraws. setGliveStatus reads the map from gliveStatusReq again
                        // itself.
                        setGliveStatus(mCourseReq.courseList);
                        courseViewAdapter.notifyDataSetChanged();
                    }
                }

                break;

            case REQ_GET_EXPERIENCE_TIME:
                // Only a valid availability reply opens the start dialog, using the course that
                // jumpSmall built the request with.
                if (avaiableReq != null && avaiableReq.isAvailable()) {

                    showStartDialog(avaiableReq.course, avaiableReq);

                }
                break;

            case REQ_GET_KE_SYNC_TASK:
                // The bar stays visible only if the last-studied id matches a course in the
                // current list. With no match or a failed reply it is hidden.
                if (getLastReq != null && getLastReq.isAvailable()) {
                    conitnueView.setVisibility(View.VISIBLE);

                    MyCourse clickCourse = null;
                    if (mCourseReq != null && mCourseReq.courseList != null && mCourseReq.courseList.size() > 0) {
                        for (int i = 0; i < mCourseReq.courseList.size(); i++) {
                            MyCourse course = mCourseReq.courseList.get(i);
                            if (course.getId() == getLastReq.courseId) {
                                clickCourse = course;
                                break;
                            }
                        }
                    }

                    if (clickCourse != null) {
                        conitnueView.setTag(clickCourse);
                        // For type 1 with a GliveClass, regstTimer sets the live status label and
                        // may start a countdown. For any other type only the course name is shown.
                        if (getLastReq.type == 1) {
                            GliveClass gliveClass = getLastReq.gliveClass;
                            if (gliveClass != null) {
                                regstTimer(gliveClass, clickCourse);
                            }
                        } else {
                            tvContinueName.setText(clickCourse.getName());
                        }
                    } else {
                        conitnueView.setVisibility(View.GONE);
                    }
                } else {
                    conitnueView.setVisibility(View.GONE);
                }

                // Repeats the live status lookup, cancelling the pending status request first so
                // the newest one is the one that reports.
                if (gliveStatusReq != null) {
                    gliveStatusReq.cancel();
                }

                try {
                    String[] ginfo = GliveConst.getGliveInfo(mActivity);
                    if (ginfo == null || ginfo.length == 0) {
                        if (AppConfig.IS_DEBUGMODE) {
                            MyLog.e("----------------getGliveInfo ---> token [] = " + ginfo);
                        }
                    } else if (TextUtil.isEmpty(ginfo[1]) || TextUtil.isEmpty(ginfo[0])) {
                        GliveLoginReq gliveLoginReq = new GliveLoginReq(this, REQ_GLIVE_LOGIN, mActivity);
                        gliveLoginReq.setLogin(null, null);
                        gliveLoginReq.start();
                    } else {
                        gliveStatusReq = new GliveStatusReq(this, REQ_GLIVE_STATUS, mActivity);
                        gliveStatusReq.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            case REQ_GLIVE_LOGIN:
                // The status request starts whatever the login reply contained.
                gliveStatusReq = new GliveStatusReq(this, REQ_GLIVE_STATUS, mActivity);
                gliveStatusReq.start();
                break;
            case REQ_GET_USER_CONCENTRATE:

                // Saves the result under the student id: "1" when there is no access (the dialog
                // is also shown), "0" otherwise. judgeUserConcentrate re-checks a student who has
                // just switched in only while that value is "0".
                if (judgeConcentrateReq != null && judgeConcentrateReq.isAvailable()) {
                    String current_student = Customer.me().getStudentId();
                    if (!(judgeConcentrateReq.isConcentrate())) {
                        //没有权限
                        if (subPraviteDialog != null) {
                            subPraviteDialog.show();
                        }

                        SharderManager.setSharedPreData(null, current_student, "1");
                    } else {
                        SharderManager.setSharedPreData(null, current_student, "0");
                    }
                }
                break;
        }
    }

    /**
     * Decides whether to query concentrate access. For the same student as last time, the query
     * runs at most once per calendar day, tracked by record_time. After a switch to another
     * student, it runs only if that student's stored state is "0" or unset. For example, same
     * student with record_time from yesterday: query and store today; a second course reload today
     * skips it.
     */
    private void judgeUserConcentrate() {

        String last_student = SharderManager.getSharedPreData(null, "lastStudentId", "0");
        String current_student = Customer.me().getStudentId();
        // lastStudentId is overwritten before the comparison, so the next call always compares
        // against the current student.
        SharderManager.setSharedPreData(null, "lastStudentId", current_student);

        if (last_student.equals(current_student)) {

            String record_date = SharderManager.getSharedPreData(null, "record_time", "");
            // The timestamp is divided by 1000 so formatYearMouthDay receives seconds.
            String current_date = DateUtil.formatYearMouthDay(System.currentTimeMillis() / 1000);
            if (!record_date.equals(current_date)) {
                // The wait dialog is closed before the authorization request starts.
                CustDialogActivity.dimissDialog();
                String access_token = SharderManager.getSharedPreData(null, "access_token", "");
                judgeConcentrateReq = new JudgeConcentrateReq(this, REQ_GET_USER_CONCENTRATE, mActivity, access_token);
                SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, judgeConcentrateReq, mActivity);
                SharderManager.setSharedPreData(null, "record_time", current_date);
            }

        } else {
            String state = SharderManager.getSharedPreData(null, current_student, "0");
            if (state.equals("0")) {
                String access_token = SharderManager.getSharedPreData(null, "access_token", "");
                judgeConcentrateReq = new JudgeConcentrateReq(this, REQ_GET_USER_CONCENTRATE, mActivity, access_token);
                SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, judgeConcentrateReq, mActivity);
            }
        }

    }


    /**
     * Fills the exam countdown from Customer. It is hidden when the user cannot set an exam date,
     * replaced by a set-date prompt when no date is chosen, shows "?" for a non-positive exam
     * time, and otherwise shows the day count. The sign button is refreshed at the end.
     */
    public final void updateInfo() {
        Customer me = Customer.me();
        if (me.canSetTime) {  //是否可以设置考试时间
            if (me.hasTime) {
                if (me.examSec > 0) {
                    String day = String.valueOf(DateUtil.calcDays(me.getExamTime()));

                    //天数未变时直接设置，否则播放数字动画
                    if (tvTime.getText().equals(String.valueOf(DateUtil.calcDays(me.getExamTime())))) {
                        tvTime.setText(day);
                    } else {
                        /**
                         * 展示数值的动画
                         */
                        AnimationUtils.showAnimaNum(0, DateUtil.calcDays(me.getExamTime()), tvTime);
                    }

                } else {
                    tvTime.setText("?");
                }
                rlDataTime.setVisibility(View.VISIBLE);
                tvSetTime.setVisibility(View.GONE);

            } else {

                tvSetTime.setVisibility(View.VISIBLE);
                rlDataTime.setVisibility(View.GONE);
            }
        } else {
            rlDataTime.setVisibility(View.GONE);
            tvSetTime.setVisibility(View.GONE);
        }
        signStatusReset();
    }

    @Override
    public void signStatusReset() {
        if (!(SignApp.getSignSingle().isTodaySign())) {
            tvSign.setText(getString(R.string.my_ke_list_sign));
            tvSign.setBackgroundResource(R.drawable.shape_fill_blue_25);
            tvSign.setTextColor(mActivity.getResources().getColor(R.color.white));
        } else {
            tvSign.setText(getString(R.string.my_ke_list_has_sign));
            tvSign.setBackgroundResource(R.drawable.shape_fill_sign_light_blue);
            tvSign.setTextColor(mActivity.getResources().getColor(R.color.theme_color));
        }
    }

    @Override
    public void run() {
        if (mCourseReq != null) {
            mCourseReq.loadData(false);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset >= 0) {
            mSwipeRefreshLayoutCourse.setEnabled(true);
            mSwipeRefreshLayoutLive.setEnabled(true);
        } else {
            mSwipeRefreshLayoutCourse.setEnabled(false);
            mSwipeRefreshLayoutLive.setEnabled(false);
        }
    }

    /**
     * 底部直播信息
     */
    boolean isLeft = false;
    /**
     * Backing list of the course adapter, holding at most ten entries.
     */
    private List<MyCourse> courses = new ArrayList<>();
    private List<Zhibo> lives = new ArrayList<>();
    private ImageView imgPlayOutLine;
    private ImageView img_continue_point_gray;
    private ImageView img_continue_point_light;
    /**
     * Toggled on each bottomAnimation run so the two dot images swap drawables.
     */
    private boolean changeFlag = false;
    private SubmitCFAScoreReportReq submitScoreReq;
    private SubmitKeReportReq submitReportReq;
    private JudgeConcentrateReq judgeConcentrateReq;
    /**
     * Swaps the gray and light dot drawables and reposts itself every 300 ms. It keeps running
     * until onDestroyView removes it, and it stops on its own only if the gray dot view was never
     * found.
     */
    private Runnable bottomAnimation = new Runnable() {
        @Override
        public void run() {
            if (img_continue_point_gray == null) {
                return;
            }

            if (changeFlag) {
                changeFlag = false;
                img_continue_point_light.setImageResource(R.drawable.icon_continue_point_gray);
                img_continue_point_gray.setImageResource(R.drawable.icon_continue_point_light);
            } else {
                changeFlag = true;
                img_continue_point_gray.setImageResource(R.drawable.icon_continue_point_gray);
                img_continue_point_light.setImageResource(R.drawable.icon_continue_point_light);
            }
            img_continue_point_gray.postDelayed(this, 300);


        }
    };
    private GetLastCourseOrZbReq getLastReq;

    /**
     * Sets up the bottom continue bar: blinking dots, a spinning ring around the play icon, and a
     * horizontal swipe that slides the bar partly off screen or back. Taps on the bar and on its
     * status button go to onClick.
     */
    private void initZhiboBottomVp() {
        conitnueView = root.findViewById(R.id.gp_zhibo_bottom);
        conitnueView.setOnClickListener(this);

        img_continue_point_gray = (ImageView) root.findViewById(R.id.img_continue_point_gray);
        img_continue_point_light = (ImageView) root.findViewById(R.id.img_continue_point_light);

        img_continue_point_gray.postDelayed(bottomAnimation, 300);


        zhiboStatusBtn = (ImageView) conitnueView.findViewById(R.id.btn_zhibo_status);
        zhiboStatusBtn.setOnClickListener(this);
        imgPlayOutLine = (ImageView) conitnueView.findViewById(R.id.imgPlayOutLine);

        float density = getResources().getDisplayMetrics().density;
        //转动动画
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, 20 * density, 20 * density);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        imgPlayOutLine.startAnimation(rotateAnimation);

        //向右动画
        final ObjectAnimator gpneAnimation = ObjectAnimator.ofFloat(conitnueView, "translationX", 0, 235 * density);
        gpneAnimation.setDuration(200);
        gpneAnimation.start();

        //向左动画
        final ObjectAnimator vsbAnimation = ObjectAnimator.ofFloat(conitnueView, "translationX", 235 * density, 0);
        vsbAnimation.setDuration(200);
        conitnueView.setClickable(true);
        tvContinueName = (TextView) conitnueView.findViewById(R.id.tvZhiboName);
        tvKeStatus = (TextView) conitnueView.findViewById(R.id.tv_ke_status);

        conitnueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        int x2 = (int) event.getX();
                        // A move of more than 30 px to the left while the bar is out slides it in,
                        // and more than 30 px to the right while it is in slides it out. Consuming
                        // UP in those cases stops the click. Shorter moves fall through as an
                        // ordinary tap. For example, down at 200 and up at 150 gives 50, which is
                        // over 30, so the bar slides in.
                        if ((x1 - x2) > 30 && !(isLeft)) {
                            isLeft = true;
                            vsbAnimation.start();
                            return true;
                        } else if ((x2 - x1) > 30 && isLeft) {
                            isLeft = false;
                            gpneAnimation.start();
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClick(int pos, AbsRecyclerViewAdapter.ClickableViewHolder holder) {
        if (pos >= courses.size()) {
            jump();
            UmentEventName.onEvent(mActivity, "click_home_ke_more");
        } else {
            Object obj = courses.get(pos);
            if (obj instanceof MyCourse) {
                MyCourse item = (MyCourse) obj;
                if (item.getId() != 0) {
                    UmentEventName.onEvent(mActivity, "click_isbuy");
                    if (item.isBig()) {
                        if (item.isEliteNew() || item.isElite() || item.isCustomized()) {
                            jumpSmall(item);
                        } else {
                            jumpBig(item);
                        }
                    } else {
                        jumpSmall(item);
                    }
                }
            }
        }
    }

    /**
     * 跳转大课
     */
    private void jumpBig(MyCourse item) {
        // Passes the big course under the MY_BIG_COURSES key and registers this fragment as the
        // listener on BigCourseListFragment, whose choices can come back through update().
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MY_BIG_COURSES", item);
        BigCourseListFragment.me().setmEventListener(this);
        CourseActivity.startMe(this.mActivity, CourseActivity.FM_BIG_COURSE, mBundle);
    }

    /**
     * 跳转小课
     */
    private void jumpSmall(MyCourse item) {
        // Unless the last lookup found a type 1 item, the bottom bar is pointed at this course
        // with a continue-study label, so a later tap on the bar reopens it.
        if (getLastReq == null || getLastReq.type != 1) {
            conitnueView.setVisibility(View.VISIBLE);
            conitnueView.setTag(item);
            if (isAdded()) {
                tvContinueName.setText(item.getName());
                tvKeStatus.setText("继续学习");
            }
        }

        // A course not yet being learned first asks for its experience window, and the reply opens
        // showStartDialog. A course in progress is saved as last studied (skipped in debug mode),
        // then opened: live courses through LiveDetailsActivity, the rest through
        // CourseCenterControl.
        if (!(item.isLearning())) {

            avaiableReq = new CheckExperienceKeAvailableTimeReq(this, REQ_GET_EXPERIENCE_TIME, mActivity, item);
            avaiableReq.start();

        } else {
            if (!AppConfig.IS_DEBUGMODE) {
                new SaveLastCourseReq(null, (short) 0, mActivity, item.getId()).start();
            }
            if (item.isZhibo()) {
                Zhibo zb = new Zhibo();
                zb.id = item.getLiveId();
                zb.projectId = item.getProjectId();
                ZhiboController.getLookInstance().setLookZb(zb);
                LiveDetailsActivity.startActivity(mActivity);
            } else {
                CourseCenterControl.viewMineCourse(mActivity, item);
            }
        }
    }

    private void showStartDialog(final MyCourse myCourse, CheckExperienceKeAvailableTimeReq ceat) {
        // The message is built from the time, start time and end time carried in the availability
        // reply.
        String msg = getString(R.string.course_start_ke,
                ceat.time,
                ceat.startTime,
                ceat.endTime);
        CustDialogActivity.showConfirmMsg(getActivity(),
                msg,
                R.string.start_now_,
                R.string.I_ll_think_about_it_again);
        CustDialogActivity.setListener(new iCustDialogListener() {
            @Override
            public void onEvent(int state, int id, long param) {
                // State -1023 only closes the dialog. State -1021 sets the course end time to the
                // current time in milliseconds, then activates it through EpActiveReq or
                // CourseDetailsReq and opens the course when that reply arrives, whatever it
                // contains.
                switch (state) {
                    case -1023:
                        CustDialogActivity.dimissDialog();
                        break;
                    case -1021:
                        if (myCourse != null) {
                            avaiableReq.course.setEndTime(System.currentTimeMillis() + "");
                            if(myCourse.isJumpEp()){//跳转突破的接口
                                new EpActiveReq(
                                        new INetEventListener() {
                                            @Override
                                            public void onTaskBack(short type) {
                                                CourseCenterControl.viewMineCourse(mActivity, myCourse);
                                            }
                                        }, (short) 1234, mActivity, myCourse.getId()
                                ).start();
                            } else {
                                new CourseDetailsReq(new INetEventListener() {
                                    @Override
                                    public void onTaskBack(short type) {
                                        CourseCenterControl.viewMineCourse(mActivity, myCourse);
                                    }
                                }, myCourse.getId(), mActivity).start();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 关闭直播
     */
    private void closeZhiboTask() {
        // Stops the delayed last-course lookup and cancels every live countdown, then empties the
        // list. Called on account change and when the view is destroyed.
        if (zhiboStatusBtn != null) {
            zhiboStatusBtn.removeCallbacks(run);
        }

        if (countDownTimers != null) {
            for (int i = 0; i < countDownTimers.size(); i++) {
                CountDownTimer c = countDownTimers.get(i);
                c.cancel();
            }
        }

        countDownTimers.clear();
    }

    // 设置直播状态
    private void setGliveStatus(List<MyCourse> list) {

        // Gives the status map to each course whose getIsTask() is "4" and whose id is a key in
        // the map; for a big course this is checked for each of its small courses instead. Courses
        // that do not match keep whatever extend map they already had.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                MyCourse course = list.get(i);
                Map<String, GliveClass> jsonMap = gliveStatusReq.getJsonMap();
                if (jsonMap != null) {

                    if (course.isBig()) {
                        List<MyCourse> smalls = course.getSmallCourse();
                        for (int j = 0; j < smalls.size(); j++) {
                            MyCourse smallCourse = smalls.get(j);
                            boolean isHave = jsonMap.containsKey(String.valueOf(smallCourse.getId()));
                            if (smallCourse.getIsTask().equals("4") && isHave) {
                                smallCourse.setExtendMap(jsonMap);
                            }
                        }

                    } else {
                        boolean isHave = jsonMap.containsKey(String.valueOf(course.getId()));
                        if (course.getIsTask().equals("4") && isHave) {
                            course.setExtendMap(jsonMap);
                        }
                    }
                }
            }


        }
    }

    /**
     * The one live status request in flight; each lookup cancels it before replacing it.
     */
    private GliveStatusReq gliveStatusReq;
    /**
     * Timers started by regstTimer, kept so closeZhiboTask can cancel all of them.
     */
    private List<CountDownTimer> countDownTimers = new ArrayList<>();

    /**
     * Compares the class's next time in milliseconds with now. A next time not above 0 does
     * nothing. More than ten minutes ahead marks it not running and counts down to the start.
     * Within ten minutes, or already past, marks it running at once. For example, 25 minutes ahead
     * gives 1,500,000 ms, which is over 600,000, so a countdown runs. Either way the label is set
     * now, and run is scheduled 15 minutes after the class counts as started.
     */
    private void regstTimer(final GliveClass gliveClass, final MyCourse ke) {
        long keTime = gliveClass.getNextTime();
        if (keTime > 0) {
            final long systemTime = System.currentTimeMillis();
            final long countTime = keTime - systemTime;
            if (countTime > 600000L) { //超过10分钟，倒计时
                gliveClass.setRun(0);
                CountDownTimer countTimerTask = new CountDownTimer(countTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        gliveClass.setRun(1);
                        showZhiboStatusUI(gliveClass, ke);
                        zhiboStatusBtn.postDelayed(run, BOTTOM_GONE_TIME);
                    }
                }.start();
                countDownTimers.add(countTimerTask);
            } else {
                gliveClass.setRun(1);
                zhiboStatusBtn.postDelayed(run, BOTTOM_GONE_TIME);
            }
            showZhiboStatusUI(gliveClass, ke);
        }
    }

    /**
     * 展示直播开课状态
     *
     * @param gliveClass
     */
    private void showZhiboStatusUI(GliveClass gliveClass, MyCourse clickKe) {
        // Returns early once detached, since a countdown can finish after the view is gone.
        // Otherwise it writes the course name and either the started or about-to-start label.
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("onTick update UI。");
        }

        if (gliveClass != null && clickKe != null) {
            if (!isAdded()) {
                return;
            }
            tvContinueName.setText(clickKe.getName());
            if (gliveClass.isRun()) {
                tvKeStatus.setText(R.string.zhibo_class_starting);
            } else {
                tvKeStatus.setText(R.string.zhibo_about_start);
            }
        }
    }

    /**
     * 提交 选择科目报告
     */
    private void startCFACommitReq(long courseId, boolean type, long openKeId) {
        // The reply comes back to onTaskBack under REQ_CFA_KE.
        submitReportReq = new SubmitKeReportReq(this, REQ_CFA_KE, mActivity, courseId, type, openKeId);
        submitReportReq.start();
    }

    @Override
    public void update(short type, Object... args) {
        MyCourse mCourse = null;

        if (args != null && args.length > 0) {
            mCourse = (MyCourse) args[0];
        }
        switch (type) {
            case UIEVENT_JUMP_BIG:
                if (mCourse != null) {
                    if (!(mCourse.isEliteNew() || mCourse.isElite() || mCourse.isCustomized())) {
                        jumpBig(mCourse);
                    } else {
                        jumpSmall(mCourse);
                    }
                }
                break;
            case UIEVENT_JUMP_SMALL:
                if (mCourse != null) {
                    jumpSmall(mCourse);
                }
                break;
        }
    }


    /**
     * 初始化弹窗
     */
    private void initBelrefenConcentrate() {

        // Built once; later calls keep the existing dialog. The guide image hands off through
        // jumpToWx and the close image dismisses. The width is 85% of the screen, so 1080 px gives
        // 918.
        if (subPraviteDialog == null) {
            subPraviteDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.center_protected_dialog, null);
            subPraviteDialog.setContentView(contentView);
            contentView.findViewById(R.id.iv_protected_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToWx();
                }
            });

            contentView.findViewById(R.id.iv_protected_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (subPraviteDialog != null && subPraviteDialog.isShowing()) {
                        subPraviteDialog.dismiss();
                    }

                }
            });

            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            contentView.setLayoutParams(layoutParams);
            subPraviteDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * If the target package is installed, copies the name string to the clipboard and starts that
     * package's launcher activity. Otherwise it shows a toast and passes the package name to
     * GdwxUtils.shareAppShop. The dialog is dismissed in both cases.
     */
    private void jumpToWx() {

        if (Utils.isAppInstalled(mActivity, "com.tencent.mm")) {

            //获取剪贴板管理器：
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            cmb.setText(getString(R.string.gen_gdwx_weixin_name));
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK starts the other app's launcher activity in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
        } else {
            mToastManager.show(R.string.text_share_failed_weixin);
            GdwxUtils.shareAppShop(mActivity, "com.tencent.mm");
        }
        subPraviteDialog.dismiss();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCpaAssginManager.detach();
        closeZhiboTask();
        if (img_continue_point_gray != null) {
            img_continue_point_gray.removeCallbacks(bottomAnimation);
        }
        if (recyclerCourse != null) {
            recyclerCourse.removeCallbacks(this);
        }
    }
}
