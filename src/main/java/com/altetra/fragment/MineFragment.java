/*
 * Drives the account "mine" tab: it binds the header, sign-in button, entry rows and medal strip,
 * then on each resume refreshes them from Customer, the SignApp singleton and several network
 * requests. Each request is built with this fragment as listener and a short id (0 score, 1
 * booking entry, 2 version switch, 99 sign event), so onTaskBack can route the reply by that id.
 * Medal and VIP requests use their own anonymous listeners with ids 10001 and 10002, so their
 * replies never reach this onTaskBack. onClick maps each row to a screen, mostly behind a login
 * check, and sends login first when the user is signed out.
 */
package com.altetra.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.UmentEventName;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.option.task.PrivateOrderEntryReq;
import com.belrefen.personaltrainer.req.VersionSwitchReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.utils.GdwxUtils;
import com.dorretia.adapter.MedalAdapter;
import com.dorretia.request.MedalReq;
import com.altetra.activity.CollectionActivity;
import com.altetra.activity.IntegralActivity;
import com.altetra.activity.IntegralExplanationActivity;
import com.altetra.activity.PersonalDataActivity;
import com.altetra.request.IntegralTotalRequest;
import com.altetra.request.RequestGetEvent;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.SharePopupWindow;
import com.altetra.widget.ShareUtil;
import com.altetra.widget.SignApp;
import com.altetra.widget.SignDialogUtil;
import com.news.login.LoginController;
import com.news.message.MessageActivity;
import com.news.message.MsgController;
import com.news.request.VipInfoReq;
import com.fendarel.interceptor.FragmentInterceptor;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.calsario.util.AppStatisticsUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.router.Router;

import java.util.HashMap;

public final class MineFragment extends AbsPortalFragment implements INetEventListener, SignDialogUtil.SignCallback {

    /**
     * Base for the member and medal pages; onClick appends a path plus studentId and title query
     * parameters, so the host prefix from AppConfig decides which server is used.
     */
    private String mMedalUrl = "https://" + AppConfig.getHostPrefix() + "mp.school.example";

    @Override
    protected final int getBody() {
        return R.layout.fragment_mine;
    }

    ImageView ivSetting, ivMessage;
    /**
     * noti is the unread-message dot next to the message icon, toggled on every resume.
     */
    View line, noti;
    RoundImageView iv_mine_head;
    TextView tv_username, tv_integral, tv_coupon_num;
    RelativeLayout mLayoutNotification;
    RelativeLayout rl_mine_sign;
    TextView tv_sign;
    TextView tv_days;

    RecyclerView mLayoutMedal;
    private MedalAdapter mMedalAdapter;
    private MedalReq mMedalReq;

    /**
     * Binds every view from root and registers this fragment as click listener; it must run before
     * toResume, whose steps write into these fields.
     */
    @Override
    public final void onInit() {
        ivSetting = (ImageView) root.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);
        ivMessage = (ImageView) root.findViewById(R.id.iv_message);
        ivMessage.setOnClickListener(this);
        line = root.findViewById(R.id.spite_line);
        noti = root.findViewById(R.id.v_noti);

        iv_mine_head = (RoundImageView) root.findViewById(R.id.iv_mine_head);
        iv_mine_head.setOnClickListener(this);
        tv_username = (TextView) root.findViewById(R.id.tv_username);

        tv_username.setOnClickListener(this);
        tv_integral = (TextView) root.findViewById(R.id.tv_integral);
        tv_integral.setOnClickListener(this);
        tv_coupon_num = (TextView) root.findViewById(R.id.tv_7_num);
        // The coupon count starts blank; nothing in this class fills it later.
        tv_coupon_num.setText("");
        mLayoutNotification = (RelativeLayout) root.findViewById(R.id.layout_notification);
        root.findViewById(R.id.btn_open_notification).setOnClickListener(this);
        root.findViewById(R.id.img_close).setOnClickListener(this);

        rl_mine_sign = (RelativeLayout) root.findViewById(R.id.rl_mine_sign);
        rl_mine_sign.setOnClickListener(this);
        tv_sign = (TextView) root.findViewById(R.id.tv_sign);

        root.findViewById(R.id.rl_mine_jfsc).setOnClickListener(this);
        root.findViewById(R.id.rl_mine_jfzx).setOnClickListener(this);
        root.findViewById(R.id.rl_mine_member).setOnClickListener(this);
        root.findViewById(R.id.layout_medal).setOnClickListener(this);
        // The booking row starts hidden and unclickable; onTaskBack shows it for id 1 and enables
        // clicks only after the version switch reply for id 2, so a tap can never read a missing
        // version.
        privateOrder = (RelativeLayout) root.findViewById(R.id.rLayout_mine_private_order);
        privateOrder.setOnClickListener(this);
        privateOrder.setClickable(false);
        privateOrder.setVisibility(View.GONE);
        root.findViewById(R.id.rLayout_mine_collect).setOnClickListener(this);
        root.findViewById(R.id.rLayout_mine_order).setOnClickListener(this);
        root.findViewById(R.id.rLayout_mine_coupon).setOnClickListener(this);
        root.findViewById(R.id.rLayout_mine_study_card).setOnClickListener(this);
        root.findViewById(R.id.rLayout_mine_invite).setOnClickListener(this);
        root.findViewById(R.id.rLayout_mine_tucao).setOnClickListener(this);
        root.findViewById(R.id.rLayout_mine_about).setOnClickListener(this);
        root.findViewById(R.id.rLayout_mine_review).setOnClickListener(this);
        View gpDebug = root.findViewById(R.id.rLayout_mine_debug);
        // The debug row is shown and clickable only when AppConfig.IS_DEBUGMODE is set, so its
        // onClick case cannot fire in other builds.
        if (AppConfig.IS_DEBUGMODE) {
            gpDebug.setVisibility(View.VISIBLE);
            gpDebug.setOnClickListener(this);
        } else {
            gpDebug.setVisibility(View.GONE);
        }


        tv_days = (TextView) root.findViewById(R.id.tv_days);
    }

    /**
     * Runs on each return to the tab: it resets statistics, updates header and badges, and starts
     * the score, medal, booking, sign event and VIP requests whose replies finish the update.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final void toResume() {
        super.toResume();
        start();
        CustDialogActivity.dimissDialog();
        // Shows the dot only when MsgController reports unread messages, so it clears again once
        // they are read.
        if (MsgController.getInstance().isUnreadMsgNum()) {
            noti.setVisibility(View.VISIBLE);
        } else {
            noti.setVisibility(View.GONE);
        }
        tv_username.setText(Customer.me().getNickName());
        GlideUtil.setHeadImageCircle(getActivity(), Customer.me().getAvatar(), iv_mine_head);

        checkNotification();
        // Besides restyling the sign button, this starts the score request and a medal request.
        signStatusReset();
        // Starts the booking-entry request; its reply (id 1) may in turn start the version switch
        // request, so the two arrive in that order.
        personalTrainer();

        // The sign event is fetched only when the IS_LOGINOUT preference is true or the SignApp
        // singleton is not yet initialised; otherwise the cached sign state is reused.
        boolean isLoginOut = SharderManager.getSharedPreDataBoolean(getActivity(), "IS_LOGINOUT", false);
        if (isLoginOut || !SignApp.getSignSingle().isInit()) {
            //判断是不是刚进入登录状态
            requestGetEvent(22);
        }
        // Builds the medal adapter and starts another medal request; loadMedalInfo's callback
        // reads mMedalAdapter, which is first assigned here.
        initMedal();
        loadVipInfo();
    }

    /**
     * Restyles the sign button from SignApp: signed-out today gives the blue "签到" style, signed-in
     * gives the light style with the running day count, e.g. 5 accumulated days shows "已签到5天".
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void signStatusReset() {
        // Skips all work when onInit has not bound the views yet, since this callback can be
        // reached from SignApp and from onTaskBack as well as from toResume.
        if (rl_mine_sign != null) {
            if (!SignApp.getSignSingle().isTodaySign()) {//没签到
                rl_mine_sign.setBackgroundResource(R.drawable.shape_fill_blue_25);
                tv_sign.setText("签到");
                tv_sign.setTextColor(mActivity.getResources().getColor(R.color.white));
            } else {//已签到
                rl_mine_sign.setBackgroundResource(R.drawable.shape_fill_sign_light_blue);
                tv_sign.setText("已签到" + SignApp.getSignSingle().getAccumulateSignDay() + "天");
                tv_sign.setTextColor(mActivity.getResources().getColor(R.color.theme_color));
            }
            // Each reset also refreshes the score and medals, because signing can change both.
            requestTotalScore();
            loadMedalInfo();
        }
    }

    /**
     * Routes each tap by view id after reporting it to the analytics helper; most cases open their
     * screen only when GdwxUtils.isFastClick() returns true, and only for logged-in users.
     */
    @SensorsDataInstrumented
    @Override
    public final void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.rLayout_mine_debug:
                //测试中心
                //跳转测试模式界面
                StackTraceElement element = new Throwable().getStackTrace()[0];
                // Shows a toast built from the current stack frame's line number, then opens the
                // debug options screen.
                String show = GdwxUtils.getMessage("调试行数：", 9999, element.getLineNumber());
                GdwxUtils.getToastManger(mActivity).show(show);
                OptionsActivity.startMe(mActivity, OptionsActivity.FM_DEBUG);
                break;
            case R.id.tv_username://姓名
            case R.id.iv_mine_head:
                // Head and name share this case; a logged-in user opens personal data, others are
                // sent to LoginController.
                if (GdwxUtils.isFastClick()) {
                    if (Customer.me().isLogin()) {
                        UmentEventName.onEvent(mActivity, "click_mine_headImg");
                        startActivity(new Intent(getActivity(), PersonalDataActivity.class));
                    } else {
                        LoginController.startLogin(mActivity);
                    }
                }
                break;
            case R.id.img_close:
                //关闭消息提示
                UmentEventName.onEvent(mActivity, "click_mine_close_notification");
                // Clearing the flag on Utils makes checkNotification hide the banner now and on
                // later resumes while permission stays off, as long as nothing sets the flag
                // again.
                Utils.notificationEnabled = false;
                checkNotification();
                break;
            case R.id.rl_mine_sign:
                //点击签到，如果未签到点击跳转签到页面，已签到跳转签到记录
                if (!SignApp.getSignSingle().isTodaySign()) {
                    // Not signed today: starts the sign flow with this fragment as SignCallback;
                    // already signed: opens the sign reward screen instead.
                    SignApp.getSignSingle().signGo(mActivity, root, 1, this);
                } else {
                    OptionsActivity.startMe(mActivity, OptionsActivity.FM_SIGN_GET_FULI);
                    UmentEventName.onEvent(mActivity, "click_sign_info");
                }
                break;
            case R.id.btn_open_notification:
                //马上开启
                UmentEventName.onEvent(mActivity, "click_mine_open_notification");
                Utils.goToSet(mActivity);
                break;
            case R.id.rl_mine_member:
                // The member page gets the current studentId and the "会员中心" title as query
                // parameters and is opened through the Router with a FragmentInterceptor.
                Router.build(mMedalUrl + "/member?studentId=" + Customer.me().getStudentId() + "&title=会员中心", new FragmentInterceptor()).navigation(mActivity);
                break;
            case R.id.rl_mine_jfzx:
            case R.id.tv_integral://跳转积分中心
                UmentEventName.onEvent(mActivity, "click_integral_centre");
                Intent intent = new Intent(getContext(), IntegralActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_jfsc://跳转积分商城
                UmentEventName.onEvent(mActivity, "click_integral_shop");
                Intent intent1 = new Intent(getContext(), IntegralExplanationActivity.class);
                intent1.putExtra("explanation_title", "积分商城");
                startActivity(intent1);
                break;
            case R.id.layout_medal:
                UmentEventName.onEvent(mActivity, "click_mine_medal");
                Router.build(mMedalUrl + "/medal?studentId=" + Customer.me().getStudentId() + "&title=勋章成就", new FragmentInterceptor()).navigation(mActivity);
                break;
            case R.id.rLayout_mine_private_order:
                if (GdwxUtils.isFastClick()) {
                    if (Customer.me().isLogin()) {
                        // Version 1 from the switch request opens the new booking screen; any
                        // other value, or a missing request, opens the old one.
                        if (versionSwitchReq != null && versionSwitchReq.getVersion() == 1) {
                            UmentEventName.onEvent(mActivity, "click_mine_new_personaltrainer");
                            OptionsActivity.startMe(mActivity, OptionsActivity.FM_MY_PRIVATE_ORDER_NEW);
                        } else {
                            UmentEventName.onEvent(mActivity, "click_mine_old_personaltrainer");
                            OptionsActivity.startMe(mActivity, OptionsActivity.FM_MY_PRIVATE_ORDER);
                        }
                        // Each entry into booking stores the incremented in-memory count under the
                        // enteryBooking preference.
                        SharderManager.setSharedPreDataInt(mActivity, "enteryBooking", ++count);
                    } else {
                        LoginActivity.startLogin(mActivity);
                    }
                }
                break;
            case R.id.rLayout_mine_collect:
                // 收藏
                if (GdwxUtils.isFastClick()) {
                    if (Customer.me().isLogin()) {
                        UmentEventName.onEvent(mActivity, "click_mine_collect");
                        startActivity(new Intent(mActivity, CollectionActivity.class));
                    } else {
                        LoginActivity.startLogin(mActivity);
                    }
                }
                break;

            case R.id.rLayout_mine_coupon:
                // 学习券
                if (GdwxUtils.isFastClick()) {
                    if (Customer.me().isLogin()) {
                        UmentEventName.onEvent(mActivity, "click_mine_study_coupon");
                        OptionsActivity.startMe(mActivity, OptionsActivity.FM_MY_COUPON);
                    } else {
                        LoginActivity.startLogin(mActivity);
                    }
                }
                break;
            case R.id.rLayout_mine_study_card: {
                // 学习卡
                if (GdwxUtils.isFastClick()) {
                    if (Customer.me().isLogin()) {
                        UmentEventName.onEvent(mActivity, "click_mine_study_card");
                        OptionsActivity.startMe(mActivity, OptionsActivity.FM_MY_CARD);
                    } else {
                        LoginActivity.startLogin(mActivity);
                    }
                }
                break;
            }
            case R.id.rLayout_mine_order:
                // 订单
                if (GdwxUtils.isFastClick()) {
                    if (Customer.me().isLogin()) {
                        UmentEventName.onEvent(mActivity, "click_mine_order");
                        OptionsActivity.startMe(mActivity, OptionsActivity.FM_MY_ORDER);
                    } else {
                        LoginActivity.startLogin(mActivity);
                    }
                }
                break;
            case R.id.rLayout_mine_invite:
                // 邀请好友
                if (GdwxUtils.isFastClick()) {
                    // Invite builds a share model from fixed title, text, image and page values
                    // and shows the share popup anchored on the activity's decor view; it needs no
                    // login.
                    ShareUtil.ShareModel model = SharePopupWindow.getShareModel("示例学堂·我的终身财经大学", "我想你此刻需要我！！！",
                            "https://ss1.baidu.com/9vo3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=a919d7dfe524b899c13c7f385e071d59/d52a2834349b033bda94010519ce36d3d439bdd5.jpg", "https://www.school.example/");
                    model.other = 0;
                    SharePopupWindow.getPopupWindow(mActivity)
                            .setContext(mActivity.getWindow().getDecorView(), null)
                            .initPopView(model);
                }
                break;
            case R.id.rLayout_mine_tucao:
                // 吐槽
                if (GdwxUtils.isFastClick()) {
                    if (Customer.me().isLogin()) {
                        UmentEventName.onEvent(mActivity, "click_mine_roast");
                        OptionsActivity.startMe(mActivity, OptionsActivity.FM_FEEDBACK);
                    } else {
                        LoginActivity.startLogin(mActivity);
                    }
                }
                break;
            case R.id.rLayout_mine_about:
                // 关于我们
                if (GdwxUtils.isFastClick()) {
                    UmentEventName.onEvent(mActivity, "click_mine_about_belrefen");
                    OptionsActivity.startMe(mActivity, OptionsActivity.FM_ABOUT);
                }
                break;
            case R.id.rLayout_mine_review:
                // 给个好评
                try {
                    // Opens the store listing for this package through a market: VIEW intent; if
                    // no app handles it, the exception is caught and the tap does nothing.
                    UmentEventName.onEvent(mActivity, "click_mine_high_praise");
                    String mAddress = "market://details?id=" + mActivity.getPackageName();
                    Intent marketIntent = new Intent("android.intent.action.VIEW");
                    marketIntent.setData(Uri.parse(mAddress));
                    mActivity.startActivity(marketIntent);
                } catch (Exception e) {
                }
                break;
            case R.id.iv_message:
                // 消息
                if (GdwxUtils.isFastClick()) {//避免多次连续点击
                    if (Customer.me().isLogin()) {
                        UmentEventName.onEvent(mActivity, "click_mine_message");
                        GdwxUtils.startActivity(mActivity, new Intent(mActivity, MessageActivity.class));
                    } else {
                        LoginActivity.startLogin(mActivity);
                    }
                }
                break;
            case R.id.iv_setting:
                // 设置
                if (GdwxUtils.isFastClick()) {
                    UmentEventName.onEvent(mActivity, "click_mine_setting");
                    OptionsActivity.startMe(mActivity, OptionsActivity.FM_SETTING);
                }
                break;
        }
    }

    private RequestGetEvent mRequestGetEvent;
    RelativeLayout privateOrder;
    /**
     * Clears the inherited isStatistics flag at the start of every resume.
     */
    private void start() {
        isStatistics = false;
    }

    @Override
    public void onClose() {
    }

    /**
     * Starts the sign event request with id 99 and the given tag, routed through
     * SaasRequestUtil.judgeAuthorize with an empty parameter map.
     */
    private void requestGetEvent(int tag) {
        mRequestGetEvent = new RequestGetEvent(this, (short) 99, mActivity, tag);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mRequestGetEvent, mActivity);
    }

    private IntegralTotalRequest mIntegralTotalRequest;
    private VersionSwitchReq versionSwitchReq;

    /**
     * 获取积分余额
     */
    private void requestTotalScore() {
        // Id 0 makes onTaskBack write totalScore into tv_integral and into SignApp; the request
        // goes through SaasRequestUtil.judgeAuthorize.
        mIntegralTotalRequest = new IntegralTotalRequest(this, (short) 0, mActivity);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mIntegralTotalRequest, mActivity);
    }

    private PrivateOrderEntryReq enteryReq;

    /**
     * Id 1 reply decides whether the booking row is shown.
     */
    private void personalTrainer() {
        enteryReq = new PrivateOrderEntryReq(this, (short) 1, mActivity);
        enteryReq.start();
    }

    /**
     * Started only from the id 1 reply when booking is shown; its id 2 reply enables clicks on
     * that row.
     */
    private void versionSwitch() {
        versionSwitchReq = new VersionSwitchReq(this, (short) 2, mActivity);
        versionSwitchReq.start();
    }

    /**
     * Handles replies for ids 0, 1, 2 and 99; each case first checks its request field, and ids 1,
     * 2 and 99 also need isAvailable(), otherwise the reply is ignored.
     */
    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0:
                //获取总积分数目处理
                if (mIntegralTotalRequest != null) {
                    // The score is written twice: to the label and to SignApp so other screens
                    // read the same balance.
                    int totalScore = mIntegralTotalRequest.totalScore;
                    tv_integral.setText(totalScore + "");
                    SignApp.getSignSingle().setTotalIntegral(totalScore);//设置我的界面上的积分余额
                }
                break;
            case 1:
                //显示预约入口
                if (enteryReq != null && enteryReq.isAvailable()) {
                    // Hiding the row on a negative answer means a row shown on an earlier resume
                    // disappears again.
                    if (enteryReq.isBookingShow()) {
                        privateOrder.setVisibility(View.VISIBLE);
                        versionSwitch();
                    } else {
                        privateOrder.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                //版本开关返回后才可点击
                if (versionSwitchReq != null && versionSwitchReq.isAvailable()) {
                    // Clicks are only ever turned on here; onInit is the only place that turns
                    // them off.
                    privateOrder.setClickable(true);
                }
                break;
            case 99:
                //签到处理
                if (mRequestGetEvent != null && mRequestGetEvent.isAvailable()) {
                    //判断显示签到弹框
                    if (!GdwxUtils.isNewComer() && SignApp.getSignSingle().isShowSignDialogByDateAndStudentId()) {
                        // Pops the sign dialog automatically only for users that
                        // GdwxUtils.isNewComer() rejects and when SignApp says the dialog is due
                        // for this date and student.
                        SignApp.getSignSingle().signGo(getActivity(), root, 0, null);
                    }
                    // Refreshes the button afterwards so it reflects the sign state just loaded.
                    signStatusReset();
                }
                break;
        }
    }

    /**
     * Three outcomes: permission on hides the banner and reports 109 with true; permission off
     * with Utils.notificationEnabled set shows it and reports false; permission off after the user
     * closed it keeps it hidden.
     */
    private void checkNotification() {
        if (Utils.isNotificationEnabled(mActivity)) {
            AppStatisticsUtil.getApp().start(109, true);//开启
            mLayoutNotification.setVisibility(View.GONE);
        } else {
            if (Utils.notificationEnabled) {
                AppStatisticsUtil.getApp().start(109, false);//没开启
                mLayoutNotification.setVisibility(View.VISIBLE);
            } else {
                mLayoutNotification.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts booking entries for the lifetime of this fragment instance; written to preferences on
     * each entry.
     */
    private int count;

    /**
     * Uses a horizontal LinearLayoutManager so medals scroll sideways; a fresh adapter is built on
     * every resume and only attached to the RecyclerView when medal data arrives.
     */
    private void initMedal() {
        mLayoutMedal = (RecyclerView) root.findViewById(R.id.recycler_medal);
        mLayoutMedal.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mMedalAdapter = new MedalAdapter(mActivity);
        loadMedalInfo();
    }

    /**
     * The callback reads mMedalReq at delivery time, so it always uses the most recently started
     * request's result, even if an earlier request is the one replying.
     */
    private void loadMedalInfo() {
        mMedalReq = new MedalReq(new INetEventListener() {
            @Override
            public void onTaskBack(short which) {
                // Data is set before the adapter is attached, so the list appears populated on
                // first layout.
                mMedalAdapter.setData(mMedalReq.result);
                mLayoutMedal.setAdapter(mMedalAdapter);
            }
        }, (short) 10001, mActivity);
        mMedalReq.start();
    }

    /**
     * The reply does not read the request; it shows the day count from Customer.me(), e.g. 30 days
     * gives "已加入示例学堂30天".
     */
    private void loadVipInfo() {
        VipInfoReq req = new VipInfoReq(new INetEventListener() {
            @Override
            public void onTaskBack(short which) {
                tv_days.setText("已加入示例学堂" + Customer.me().getDays() + "天");
            }
        }, (short) 10002, mActivity);
        req.start();
    }
}
