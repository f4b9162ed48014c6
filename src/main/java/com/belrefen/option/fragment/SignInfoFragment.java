/*
 * Shows the daily sign-in screen: a seven-day streak strip, accumulated days, total points, a task
 * list and a notification prompt. Most of it is filled from the SignApp singleton and refreshed by
 * two network requests. onInit binds views once and draws the strip, and each resume re-queries
 * task status and re-checks notification permission. Signing in goes through SignApp.signGo with
 * this fragment as callback, after which signStatusReset redraws from SignApp and fetches the new
 * point total. Both requests report back through onTaskBack, where the short command id given when
 * each request is built picks which result to apply.
 */
package com.belrefen.option.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.constant.UmentEventName;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.option.view.SlideSwitcher;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.AbsPortalFragment;
import com.altetra.activity.IntegralActivity;
import com.altetra.activity.IntegralExplanationActivity;
import com.altetra.activity.LiveActivity;
import com.altetra.activity.PersonalDataActivity;
import com.altetra.base.EventCenter;
import com.altetra.bean.FiveItemPrepareResponse;
import com.altetra.request.IntegralTotalRequest;
import com.altetra.request.RequestGetEvents;
import com.altetra.utils.IntegralTestData;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.SignApp;
import com.altetra.widget.SignDialogUtil;
import com.altetra.widget.SignShareDialogUtil;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.calsario.util.AppStatisticsUtil;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Every bound view is registered with setOnClickListener(this), so all taps arrive in onClick;
 * network results arrive as INetEventListener and sign results as SignDialogUtil.SignCallback.
 */
public class SignInfoFragment extends AbsPortalFragment implements INetEventListener, SignDialogUtil.SignCallback {
    private ImageView iv_sign_shopping;
    private TextView tv_sign_task1, tv_sign_task5;
    private TextView tv_sign_total_day;
    private TextView iv_jf_total;
    private TextView tv_day1_jf, tv_day2_jf, tv_day3_jf, tv_day4_jf, tv_day5_jf, tv_day6_jf;
    private TextView tv_day1, tv_day2, tv_day3, tv_day4, tv_day5, tv_day6, tv_day7;
    private ImageView iv_day1, iv_day2, iv_day3, iv_day4, iv_day5, iv_day6, iv_day7;
    private View v1, v2, v3, v4, v5, v6;
    private LinearLayout lLayout_invite;
    /**
     * Invite entry found in the cached home banner list; while null the invite row is hidden and
     * the task6 tap does nothing. It is never reset, so a match from an earlier initViewData call
     * stays even if a later call finds none.
     */
    private FiveItemPrepareResponse.Result result;

    /**
     * Kept in a field so onTaskBack can read totalScore from the finished request; each
     * requestTotalScore call replaces it.
     */
    private IntegralTotalRequest mIntegralTotalRequest;
    /**
     * Kept so onTaskBack case 1 can read the task flags; replaced on every resume.
     */
    private RequestGetEvents mRequestGetEvent;

    @Override
    protected int getBody() {
        return R.layout.fm_sign_info;
    }

    /**
     * Views must be bound first, because initViewData writes straight into the fields initView
     * fills.
     */
    @Override
    public void onInit() {
        initView();
        initViewData();
    }

    private void initView() {
        root.findViewById(R.id.iv_back).setOnClickListener(this);
        root.findViewById(R.id.iv_sign_help).setOnClickListener(this);
        root.findViewById(R.id.btn_share_sign).setOnClickListener(this);
        root.findViewById(R.id.tv_shopping_mall).setOnClickListener(this);
        iv_sign_shopping = (ImageView) root.findViewById(R.id.iv_sign_shopping);
        iv_sign_shopping.setOnClickListener(this);
        tv_sign_task1 = (TextView) root.findViewById(R.id.tv_sign_task1);
        tv_sign_task5 = (TextView) root.findViewById(R.id.tv_sign_task5);
        tv_sign_task1.setOnClickListener(this);
        root.findViewById(R.id.tv_sign_task2).setOnClickListener(this);
        root.findViewById(R.id.tv_sign_task3).setOnClickListener(this);
        root.findViewById(R.id.tv_sign_task4).setOnClickListener(this);
        tv_sign_task5.setOnClickListener(this);
        root.findViewById(R.id.tv_sign_task6).setOnClickListener(this);
        iv_jf_total = (TextView) root.findViewById(R.id.iv_jf_total);
        iv_jf_total.setOnClickListener(this);
        tv_sign_total_day = (TextView) root.findViewById(R.id.tv_sign_total_day);
        // This field and switchNotify are declared further down, in the push settings section.
        mLayoutNotification = (LinearLayout) root.findViewById(R.id.rLayout_notification);
        switchNotify = (SlideSwitcher) root.findViewById(R.id.btn_switch_notify);
        switchNotify.setOnClickListener(this);
        root.findViewById(R.id.gp_notification).setOnClickListener(this);

        tv_day1_jf = (TextView) root.findViewById(R.id.tv_day1_jf);
        tv_day2_jf = (TextView) root.findViewById(R.id.tv_day2_jf);
        tv_day3_jf = (TextView) root.findViewById(R.id.tv_day3_jf);
        tv_day4_jf = (TextView) root.findViewById(R.id.tv_day4_jf);
        tv_day5_jf = (TextView) root.findViewById(R.id.tv_day5_jf);
        tv_day6_jf = (TextView) root.findViewById(R.id.tv_day6_jf);

        tv_day1 = (TextView) root.findViewById(R.id.tv_day1);
        tv_day2 = (TextView) root.findViewById(R.id.tv_day2);
        tv_day3 = (TextView) root.findViewById(R.id.tv_day3);
        tv_day4 = (TextView) root.findViewById(R.id.tv_day4);
        tv_day5 = (TextView) root.findViewById(R.id.tv_day5);
        tv_day6 = (TextView) root.findViewById(R.id.tv_day6);
        tv_day7 = (TextView) root.findViewById(R.id.tv_day7);

        iv_day1 = (ImageView) root.findViewById(R.id.iv_day1);
        iv_day2 = (ImageView) root.findViewById(R.id.iv_day2);
        iv_day3 = (ImageView) root.findViewById(R.id.iv_day3);
        iv_day4 = (ImageView) root.findViewById(R.id.iv_day4);
        iv_day5 = (ImageView) root.findViewById(R.id.iv_day5);
        iv_day6 = (ImageView) root.findViewById(R.id.iv_day6);
        iv_day7 = (ImageView) root.findViewById(R.id.iv_day7);

        v1 = root.findViewById(R.id.v1);
        v2 = root.findViewById(R.id.v2);
        v3 = root.findViewById(R.id.v3);
        v4 = root.findViewById(R.id.v4);
        v5 = root.findViewById(R.id.v5);
        v6 = root.findViewById(R.id.v6);

        lLayout_invite = (LinearLayout) root.findViewById(R.id.lLayout_invite);
    }

    /**
     * Runs at init and again from signStatusReset, so it redraws the strip, counters and invite
     * row from SignApp's current state each time.
     */
    private void initViewData() {
        iv_jf_total.setText(SignApp.getSignSingle().getTotalIntegral() + "积分");
        // Animates the accumulated day count from 0 up to the stored value rather than setting it
        // directly.
        AnimationUtils.showAnimaNum(0, SignApp.getSignSingle().getAccumulateSignDay(), tv_sign_total_day);
        // The same reward value goes on all six day labels; day 7 has no points label and shows
        // the gif set below instead.
        setEveryDayJf(IntegralTestData.getRewardsScoreData(22));
        // Lights days and connectors for the current position in the 7-day cycle; setSignDayByWeek
        // then only changes the day captions.
        continueSign(SignApp.getSignSingle().getContinueSignDay());
        setSignDayByWeek(SignApp.getSignSingle().getContinueSignWeek());

        GlideUtil.setImage(GdwxApplication.getInstance(), R.drawable.bg_sign_shopping, iv_sign_shopping);
        GlideUtil.setImageGif(GdwxApplication.getInstance(), R.drawable.dialog_sign_7day_gif, iv_day7);

        // Takes the first cached entry whose Name is exactly "邀请好友"; a missing cache object or
        // null result list leaves result as it was.
        FiveItemPrepareResponse home_banner_top = (FiveItemPrepareResponse) GdwxApplication.getInstance().mACache.getAsObject("home_banner_top");
        if (home_banner_top != null && home_banner_top.result != null) {
            for (int i = 0; i < home_banner_top.result.size(); i++) {
                String name = home_banner_top.result.get(i).Name;
                if (name != null && (name.equals("邀请好友"))) {
                    result = home_banner_top.result.get(i);
                    break;
                }
            }
        }
        if (result == null) {
            lLayout_invite.setVisibility(View.GONE);
        } else {
            lLayout_invite.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void toResume() {
        super.toResume();
        // Set true on every resume and false in onPause, so it is true only while this screen is
        // in the foreground.
        SignApp.getSignSingle().setHintSign(true);
        // Re-queried on each resume, so the task buttons are refreshed when the user comes back
        // from screens opened here.
        requestGetEvent();
        // Runs on resume so the switch and prompt row update after the user returns from the
        // system settings opened by goToSet.
        checkNotification();
    }

    @Override
    public void onPause() {
        super.onPause();
        SignApp.getSignSingle().setHintSign(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 推送设置模块 ----------------------------------------------

    private LinearLayout mLayoutNotification;
    private SlideSwitcher switchNotify;

    /**
     * Three outcomes: notifications allowed hides the prompt and shows the switch on; not allowed
     * but Utils.notificationEnabled set shows the prompt with the switch off; otherwise the prompt
     * is hidden. The first two also record the state through AppStatisticsUtil.
     */
    private void checkNotification() {
        if (Utils.isNotificationEnabled(mActivity)) {
            switchNotify.setOpen(true);
            AppStatisticsUtil.getApp().start(109, true);
            mLayoutNotification.setVisibility(View.GONE);
        } else if (Utils.notificationEnabled) {
            AppStatisticsUtil.getApp().start(109, false);
            mLayoutNotification.setVisibility(View.VISIBLE);
            switchNotify.setOpen(false);
        } else {
            mLayoutNotification.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.iv_back://返回
                finishSelf();
                break;
            case R.id.btn_share_sign://立即签到/每日签到分享 按钮
                // Before today's sign-in the button signs in, and signStatusReset redraws
                // afterwards; once signed it opens the share dialog instead.
                if (!SignApp.getSignSingle().isTodaySign()) {
                    SignApp.getSignSingle().signGo(mActivity, root, 1, this);
                } else {
                    SignShareDialogUtil signShareDialogUtil = new SignShareDialogUtil(SignInfoFragment.this.mActivity);
                    signShareDialogUtil.init();
                }
                break;
            // Neither view toggles anything itself; both open system settings, and
            // checkNotification on the next resume reflects what the user chose.
            case R.id.btn_switch_notify:
            case R.id.gp_notification:
                Utils.goToSet(getActivity());
                break;
            case R.id.iv_sign_shopping:
            case R.id.tv_shopping_mall:
                Intent intentIntegral = new Intent(getContext(), IntegralExplanationActivity.class);
                intentIntegral.putExtra("explanation_title", "积分商城");
                startActivity(intentIntegral);
                break;
            case R.id.tv_sign_task1: //去签到
                SignApp.getSignSingle().signGo(mActivity, root, 1, this);
                break;
            case R.id.tv_sign_task2:
            case R.id.tv_sign_task4:
                // Both events are posted before finish(), so whatever listens for them switches
                // the home screen while this screen closes.
                EventBus.getDefault().post(new EventCenter<>("GO_HOME_ONE"));
                EventBus.getDefault().post(new EventCenter<>("go_home"));
                finish();
                break;
            case R.id.tv_sign_task3:
                startActivity(new Intent(getContext(), LiveActivity.class));
                break;
            case R.id.tv_sign_task5: //去完成（个人信息完成）
                UmentEventName.onEvent(mActivity, "xinwanshangerenziliao");
                startActivity(new Intent(getActivity(), PersonalDataActivity.class));
                break;
            case R.id.tv_sign_task6: //去完成(邀请)
                if (result != null) {
                    UmentEventName.onEvent(mActivity, "xinyaoqinghaoyou");

                    WebInfo webinfo = new WebInfo();
                    // title
                    webinfo.title = result.Name;
                    // url
                    webinfo.url = result.Address;
                    // url type
                    webinfo.type = 0;
                    // The web screen gets its page through the static WebControl.info, so it must
                    // be set before startMe.
                    WebControl.info = webinfo;
                    WebViewActivity.startMe(getActivity(), WebViewActivity.FM_ID_X5_WEB);
                }
                break;
            case R.id.iv_sign_help: //签到说明
                Intent intent = new Intent(mActivity, IntegralExplanationActivity.class);
                intent.putExtra("explanation_title", "签到说明");
                intent.putExtra("explanation_url", "file:///android_asset/h5/task_ep.html");
                startActivity(intent);
                break;
            case R.id.iv_jf_total:
                startActivity(new Intent(getContext(), IntegralActivity.class));
                break;
        }
    }


    /**
     * 每天签到分数
     */
    private void setEveryDayJf(int jf) {
        tv_day1_jf.setText("+" + jf);
        tv_day2_jf.setText("+" + jf);
        tv_day3_jf.setText("+" + jf);
        tv_day4_jf.setText("+" + jf);
        tv_day5_jf.setText("+" + jf);
        tv_day6_jf.setText("+" + jf);
    }

    /**
     * @param continueDay 连续签到天数
     */
    private void continueSign(int continueDay) {
        // Zero only greys day 1; the other days keep whatever the layout or an earlier call gave
        // them.
        if (continueDay == 0) {
            continueSignDay0();
            return;
        }

        // Position inside the 7-day cycle, e.g. continueDay 9 gives 9 % 7 = 2, so continueSignDay2
        // lights days 1 and 2 and connector v1. A negative value gives a negative remainder that
        // matches no branch, and nothing is changed.
        int currentDay = continueDay % 7;
        if (currentDay == 1) {
            continueSignDay1();
            return;
        }
        if (currentDay == 2) {
            continueSignDay2();
            return;
        }
        if (currentDay == 3) {
            continueSignDay3();
            return;
        }
        if (currentDay == 4) {
            continueSignDay4();
            return;
        }
        if (currentDay == 5) {
            continueSignDay5();
            return;
        }
        if (currentDay == 6) {
            continueSignDay6();
            return;
        }
        // Multiples of 7 such as 7 or 14: if today is already signed the full week is shown;
        // otherwise the streak is drawn as day 0.
        if (currentDay == 0) {//连续7天，次日会变到0天
            if (SignApp.getSignSingle().isTodaySign()) {
                continueSignDay7();
            } else {
                continueSignDay0();
            }
        }

    }

    /**
     * Grey icon and grey points text for day 1 only.
     */
    private void continueSignDay0() {
        iv_day1.setImageResource(R.drawable.dialog_sign_day_gray);
        tv_day1_jf.setTextColor(getResources().getColor(R.color.sign_tv_day_gray));
    }

    /**
     * Each continueSignDayN calls the one before it, so day N lights days 1 to N and connectors v1
     * to v(N-1).
     */
    private void continueSignDay1() {
        iv_day1.setImageResource(R.drawable.dialog_sign_day);
        tv_day1_jf.setTextColor(getResources().getColor(R.color.sign_tv_orange));
    }

    /**
     * Connector v1 joins days 1 and 2 and appears only once day 2 is reached.
     */
    private void continueSignDay2() {
        continueSignDay1();
        iv_day2.setImageResource(R.drawable.dialog_sign_day);
        tv_day2_jf.setTextColor(getResources().getColor(R.color.sign_tv_orange));
        v1.setVisibility(View.VISIBLE);
    }

    private void continueSignDay3() {
        continueSignDay2();
        iv_day3.setImageResource(R.drawable.dialog_sign_day);
        tv_day3_jf.setTextColor(getResources().getColor(R.color.sign_tv_orange));
        v2.setVisibility(View.VISIBLE);
    }

    private void continueSignDay4() {
        continueSignDay3();

        iv_day4.setImageResource(R.drawable.dialog_sign_day);
        tv_day4_jf.setTextColor(getResources().getColor(R.color.sign_tv_orange));
        v3.setVisibility(View.VISIBLE);
    }

    private void continueSignDay5() {
        continueSignDay4();

        iv_day5.setImageResource(R.drawable.dialog_sign_day);
        tv_day5_jf.setTextColor(getResources().getColor(R.color.sign_tv_orange));
        v4.setVisibility(View.VISIBLE);
    }

    private void continueSignDay6() {
        continueSignDay5();

        iv_day6.setImageResource(R.drawable.dialog_sign_day);
        tv_day6_jf.setTextColor(getResources().getColor(R.color.sign_tv_orange));
        v5.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves iv_day7 alone, so it keeps the gif set in initViewData; only the last connector v6 is
     * added.
     */
    private void continueSignDay7() {
        continueSignDay6();

        v6.setVisibility(View.VISIBLE);
    }

    /**
     * 设置 连续签到天
     */
    public void setSignDayByWeek(int continueSignWeek) {
        // Captions run over the given week, e.g. week 2 gives 第8天 to 第14天 via (2 - 1) * 7 + 1 = 8;
        // week 0 would give -6 to 0.
        tv_day1.setText("第" + ((continueSignWeek - 1) * 7 + 1) + "天");
        tv_day2.setText("第" + ((continueSignWeek - 1) * 7 + 2) + "天");
        tv_day3.setText("第" + ((continueSignWeek - 1) * 7 + 3) + "天");
        tv_day4.setText("第" + ((continueSignWeek - 1) * 7 + 4) + "天");
        tv_day5.setText("第" + ((continueSignWeek - 1) * 7 + 5) + "天");
        tv_day6.setText("第" + ((continueSignWeek - 1) * 7 + 6) + "天");
        tv_day7.setText("第" + ((continueSignWeek - 1) * 7 + 7) + "天");
    }

    /**
     * 签到控件回调
     */
    @Override
    public void onClose() {
    }


    /**
     * Called by the sign flow after a sign attempt; it redraws from SignApp and then asks the
     * server for the new total.
     */
    @Override
    public void signStatusReset() {
        initViewData();
        requestTotalScore();  //获取积分总分
    }

    /**
     * 请求总分
     */
    private void requestTotalScore() {
        // Command id 0 is the one onTaskBack case 0 matches; the request goes through
        // SaasRequestUtil.judgeAuthorize with an empty parameter map.
        mIntegralTotalRequest = new IntegralTotalRequest(this,
                (short) 0, mActivity);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mIntegralTotalRequest, mActivity);
    }

    /**
     * 查询任务完成状态
     */
    private void requestGetEvent() {
        // Command id 1 routes this result to onTaskBack case 1.
        mRequestGetEvent = new RequestGetEvents(this,
                (short) 1, mActivity, 1);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mRequestGetEvent, mActivity);
    }


    @Override
    public void onTaskBack(short commandId) {
        switch (commandId) {
            // Shows the new total and writes it back to SignApp, so a later initViewData shows the
            // same figure.
            case 0: {
                if (mIntegralTotalRequest != null) {
                    int totalScore = mIntegralTotalRequest.totalScore;
                    iv_jf_total.setText(totalScore + "积分");
                    SignApp.getSignSingle().setTotalIntegral(totalScore);
                }
            }
            break;
            // Updates the sign-in task (task1) and the personal data task (task5); the other task
            // buttons are never changed.
            case 1:
                if (mRequestGetEvent != null) {
                    // When the result is not available both buttons keep their previous look and
                    // clickability.
                    if (mRequestGetEvent.isAvailable()) {
                        if (mRequestGetEvent.isSignIn) {
                            tv_sign_task1.setClickable(false);
                            tv_sign_task1.setText("已获得");
                            tv_sign_task1.setTextColor(Color.parseColor("#A7A7A7"));
                            tv_sign_task1.setBackgroundResource(R.drawable.round_layout_task_normal);
                        } else {
                            tv_sign_task1.setClickable(true);
                            tv_sign_task1.setText("去完成");
                            tv_sign_task1.setTextColor(Color.parseColor("#FFA226"));
                            tv_sign_task1.setBackgroundResource(R.drawable.round_layout_task_select);
                        }

                        // Task5 counts as done only when both completion flags are true; either
                        // false leaves it clickable as 去完成.
                        if (mRequestGetEvent.isComplete1 && mRequestGetEvent.isComplete2) {
                            tv_sign_task5.setClickable(false);
                            tv_sign_task5.setText("已获得");
                            tv_sign_task5.setTextColor(Color.parseColor("#A7A7A7"));
                            tv_sign_task5.setBackgroundResource(R.drawable.round_layout_task_normal);
                        } else {
                            tv_sign_task5.setClickable(true);
                            tv_sign_task5.setText("去完成");
                            tv_sign_task5.setTextColor(Color.parseColor("#FFA226"));
                            tv_sign_task5.setBackgroundResource(R.drawable.round_layout_task_select);
                        }
                    }
                }
                break;
        }
    }

}
