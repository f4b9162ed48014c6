/*
 * Shows a bottom sign-in dialog that draws the user's streak on a seven-slot weekly track and lets
 * the user sign in and then share a snapshot. init() must run first: it builds the dialog, binds
 * the views, wires the buttons and fills them from the SignApp singleton's streak data. Signing in
 * starts a medal lookup, then two requests whose answers come back through onTaskBack, told apart
 * by the mode 0 or 1 each was built with. A successful mode 0 reply updates SignApp, relights the
 * track and shows a snackbar on the view given to setRootView. After 800 ms it swaps the sign
 * button for the share button and notifies the SignCallback.
 */
package com.altetra.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.constant.UmentEventName;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.share.ShareResultListener;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.MyLog;
import com.belrefen.util.NetUtil;
import com.belrefen.util.ShowUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.dorretia.bean.MedalResponse;
import com.dorretia.controller.MedalController;
import com.dorretia.util.MedalManager;
import com.altetra.bean.ScoreBean;
import com.altetra.request.RequestIntegral;
import com.altetra.request.RequestSignImg;
import com.altetra.utils.IntegralTestData;
import com.altetra.utils.RequestJsonUtil;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.List;

public class SignDialogUtil implements INetEventListener, ShareResultListener {

    /**
     * Host activity, used for resources, colours, toasts, analytics events and the medal popup.
     */
    private Activity mContext;
    /**
     * Set by init() and nulled by dismiss(); dismiss() does nothing while it is null or not
     * showing.
     */
    private Dialog dialog;

    // 控件
    private TextView tv_sign_day, tv_jf_num, tv_sign_hint;
    private ImageView iv_dialog_close, iv_day1, iv_day2, iv_day3, iv_day4, iv_day5, iv_day6, iv_day7;
    private SignShareView mSignShareView;
    private Button btn_sign, btn_sign_share;
    /**
     * Only slots 1 to 6 have a points label, so setEveryDayIntegral fills six and slot 7 has none.
     */
    private TextView tv_day1_jf, tv_day2_jf, tv_day3_jf, tv_day4_jf, tv_day5_jf, tv_day6_jf;
    private TextView tv_day1, tv_day2, tv_day3, tv_day4, tv_day5, tv_day6, tv_day7;
    /**
     * Connector lines between neighbouring slots; initSign animates view_3_4 and view_6_7 top to
     * bottom, view_1_2 and view_2_3 left to right, and view_4_5 and view_5_6 right to left.
     */
    private View view_1_2, view_2_3, view_3_4, view_4_5, view_5_6, view_6_7;

    // 网络请求
    private RequestIntegral mRequestIntegral;
    private RequestSignImg mRequestSignImg;

    /**
     * Streak length read from SignApp in initViewData and raised by one after each successful
     * points reply, so initSign and the score lookup see the new value.
     */
    private int count = 0; // 连续打卡
    private View rootView;
    /**
     * Decides whether the dismiss listener pops up MedalManager's medals; only the share button
     * clears it.
     */
    private boolean isShowMedal = true; // 是否弹出勋章
    // 签到回调
    private SignCallback callback;

    /**
     * Only stores the activity; nothing is built until init() is called.
     */
    public SignDialogUtil(Activity context) {
        this.mContext = context;
    }

    /**
     * Views are bound before listeners are attached, and the dialog is shown before initViewData
     * starts its number and slot animations. Each call builds a new dialog and replaces the old
     * reference.
     */
    public void init() {
        dialog = ShowUtil.getShowInit().createDlg(
                R.style.BottomDialogStyle,
                R.layout.dialog_sign, false, 0.84, 0.8,
                mContext);
        // 初始化视图
        initView(dialog);
        // 初始化视图行为
        initViewAction();
        dialog.show();
        // 初始化数据
        initViewData();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Nulling the reference makes a second dismiss() call a no-op.
            dialog = null;
        }
    }

    /**
     * 设置底部显示view
     */
    public void setRootView(View view) {
        // The snackbar after a successful sign-in is shown on this view, so set it before the user
        // can sign in.
        this.rootView = view;
    }

    // 初始化控件
    private void initView(Dialog view) {
        // Views are looked up on the dialog, so this must run after createDlg and before any field
        // is touched.
        mSignShareView = (SignShareView) view.findViewById(R.id.partial_sign_share);
        iv_dialog_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
        tv_sign_day = (TextView) view.findViewById(R.id.tv_sign_day);
        tv_jf_num = (TextView) view.findViewById(R.id.tv_jf_num);
        btn_sign = (Button) view.findViewById(R.id.btn_sign);
        btn_sign_share = (Button) view.findViewById(R.id.btn_sign_share);
        tv_sign_hint = (TextView) view.findViewById(R.id.tv_sign_hint);
        iv_day1 = (ImageView) view.findViewById(R.id.iv_day1);
        iv_day2 = (ImageView) view.findViewById(R.id.iv_day2);
        iv_day3 = (ImageView) view.findViewById(R.id.iv_day3);
        iv_day4 = (ImageView) view.findViewById(R.id.iv_day4);
        iv_day5 = (ImageView) view.findViewById(R.id.iv_day5);
        iv_day6 = (ImageView) view.findViewById(R.id.iv_day6);
        iv_day7 = (ImageView) view.findViewById(R.id.iv_day7);
        tv_day1_jf = (TextView) view.findViewById(R.id.tv_day1_jf);
        tv_day2_jf = (TextView) view.findViewById(R.id.tv_day2_jf);
        tv_day3_jf = (TextView) view.findViewById(R.id.tv_day3_jf);
        tv_day4_jf = (TextView) view.findViewById(R.id.tv_day4_jf);
        tv_day5_jf = (TextView) view.findViewById(R.id.tv_day5_jf);
        tv_day6_jf = (TextView) view.findViewById(R.id.tv_day6_jf);
        tv_day1 = (TextView) view.findViewById(R.id.tv_day1);
        tv_day2 = (TextView) view.findViewById(R.id.tv_day2);
        tv_day3 = (TextView) view.findViewById(R.id.tv_day3);
        tv_day4 = (TextView) view.findViewById(R.id.tv_day4);
        tv_day5 = (TextView) view.findViewById(R.id.tv_day5);
        tv_day6 = (TextView) view.findViewById(R.id.tv_day6);
        tv_day7 = (TextView) view.findViewById(R.id.tv_day7);
        view_1_2 = view.findViewById(R.id.view_1_2);
        view_2_3 = view.findViewById(R.id.view_2_3);
        view_3_4 = view.findViewById(R.id.view_3_4);
        view_4_5 = view.findViewById(R.id.view_4_5);
        view_5_6 = view.findViewById(R.id.view_5_6);
        view_6_7 = view.findViewById(R.id.view_6_7);
    }

    // 初始化视图行为
    private void initViewAction() {
        // Fires on every dismissal, including from the close icon and the share button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Shows whatever medal list onMedalData stored, unless the share button cleared
                // the flag first.
                if(isShowMedal){
                    MedalManager.getIntence().show(mContext);
                }
            }
        });
        // 关闭
        iv_dialog_close.setOnClickListener(view -> {
            dismiss();
        });

        btn_sign.setOnClickListener(view -> {
            // The handler goes on only when isFastClick() returns true; the medal request uses the
            // same 22 and "eventsignin" values that requestIntegral sends.
            if (GdwxUtils.isFastClick()) {
                // 添加勋章弹框
                MedalController.getInstance().requestMedal(22, "eventsignin")
                        .setmOnMedalDataListener(new MedalController.OnMedalDataListener() {
                            @Override
                            public void onMedalData(List<MedalResponse.Medal> medals) {
                                if(medals != null && medals.size() > 0){
                                    MedalManager.getIntence().setMedalList(medals);
                                }
                                // Both sign-in requests are sent only after the medal lookup
                                // answers. If it fails, a log line is written and the sign-in
                                // is still sent. An empty or null medal list leaves MedalManager's list
                                // unchanged.
                                requestIntegral();
                                requestSignImg();
                            }

                            @Override
                            public void onFailure() {
                                MyLog.e("签到勋章预测失败");
                                requestIntegral();
                                requestSignImg();
                            }
                        });
            }
        });

        btn_sign_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GdwxUtils.isFastClick()) {
                    // Cleared before dismiss() so the dismiss listener skips the medal popup on
                    // the share path.
                    isShowMedal = false;
                    dismiss();
                    // With no network, the share flow stops early with a toast.
                    shareSignImg();
                }
            }
        });
    }

    // 初始化数据
    private void initViewData() {
        // 累计签到天数 (end = SignApp.getSignSingle().getAccumulateSignDay())
        AnimationUtils.showAnimaNum(0, SignApp.getSignSingle().getAccumulateSignDay(), tv_sign_day);
        // 连续签名 = 7*n + m(0 = 7, 1,2,3,4,5,6)
        count = SignApp.getSignSingle().getContinueSignDay();
        // initSign maps the streak onto the slots, e.g. a streak of 9 lights slots 1 and 2.
        initSign(count);

        // 连续签到所在周次(n)
        int weekCount = SignApp.getSignSingle().getContinueSignWeek();
        // 设置n周的签到天数(第1天到第7天)
        setSignDayByWeek(weekCount);
        // tv_sign_hint 7 + 7*(n-1)

        // 是否显示签到,显示隐藏
        // jf_num 签到积分 = 签到+额外积分
        // 普通积分
        int jfNum = IntegralTestData.getRewardsScoreData(22);
        // 奖励积分
        int exJf = IntegralTestData.getExtraScoreData(22, count);
        // The headline amount adds the regular score to the extra score for the current streak,
        // both looked up with the same 22.
        tv_jf_num.setText("+" + (jfNum + exJf));
        // 每天都可以获得积分
        setEveryDayIntegral(jfNum);
        // Slot 7 gets an animated image here, and setSevenDay never replaces it, so it keeps this
        // image even when lit.
        GlideUtil.setImageGif(GdwxApplication.getInstance(), R.drawable.dialog_sign_7day_gif, iv_day7);
        //设置签到分享
        if (!SignApp.getSignSingle().isTodaySign()) {
            // Before today's sign-in only the sign button shows; after it only the share button
            // shows.
            btn_sign_share.setVisibility(View.GONE);
            btn_sign.setVisibility(View.VISIBLE);
        } else { // 当天签到后显示
            btn_sign_share.setVisibility(View.VISIBLE);
            btn_sign.setVisibility(View.GONE);
        }
    }

    // 签到初始化
    private void initSign(int count) {
        // For a nonzero streak, count % 7 picks the newest slot: 1 to 6 map to slots 1 to 6 and 0
        // to slot 7. Only that slot and the line leading into it animate, and its setter also
        // lights all earlier slots. For example, 9 gives key 2, so view_1_2 and iv_day2 animate
        // and setTwoDay lights slots 1 and 2.
        if (count == 0) { // 未签到
            // 没有点亮的白点
            firstDay();
        } else {
            // n
            int key = count % 7;
            // 1
            if (key == 1) {
                setOneDay();
                AnimationUtils.signInAnim1(iv_day1);
                // 2
            } else if (key == 2) {
                AnimationUtils.anim_left2right(view_1_2);
                AnimationUtils.signInAnim1(iv_day2);
                setTwoDay();
                // 3
            } else if (key == 3) {
                AnimationUtils.anim_left2right(view_2_3);
                AnimationUtils.signInAnim1(iv_day3);
                setThreeDay();
                // 4
            } else if (key == 4) {
                AnimationUtils.anim_up2down(view_3_4);
                AnimationUtils.signInAnim1(iv_day4);
                setFourDay();
                // 5
            } else if (key == 5) {
                AnimationUtils.anim_right2left(view_4_5);
                AnimationUtils.signInAnim1(iv_day5);
                setFiveDay();
                // 6
            } else if (key == 6) {
                AnimationUtils.anim_right2left(view_5_6);
                AnimationUtils.signInAnim1(iv_day6);
                setSixDay();
                // 7
            } else if (key == 0) {
                // Key 0 lights the full week only if today is signed. A streak of 14 not yet
                // signed today shows slot 1 unlit, the same as a zero streak.
                if (SignApp.getSignSingle().isTodaySign()) { // 今天签到的情况下
                    setSevenDay();
                    AnimationUtils.anim_up2down(view_6_7);
                } else { // 今天没签到,直接进入第一天未签到状态
                    firstDay();
                }
            }
        }
    }

    // 第一天未签到状态
    private void firstDay() {
        // Gray icon and gray texts mark slot 1 as not yet signed; the other slots are left
        // untouched.
        iv_day1.setImageResource(R.drawable.dialog_sign_day_gray);
        tv_day1_jf.setTextColor(mContext.getResources().getColor(R.color.sign_tv_gray));
        tv_day1.setTextColor(mContext.getResources().getColor(R.color.sign_tv_day_gray));
    }

    // 第一天
    private void setOneDay() {
        iv_day1.setImageResource(R.drawable.dialog_sign_day);
        tv_day1_jf.setTextColor(mContext.getResources().getColor(R.color.sign_tv_orange));
        tv_day1.setTextColor(mContext.getResources().getColor(R.color.black));
    }

    // 第二天
    private void setTwoDay() {
        // Each setter first calls the one for the previous slot, so setting slot n lights slots 1
        // to n and the lines between them.
        setOneDay();
        view_1_2.setBackgroundResource(R.drawable.sign_line_orange);
        iv_day2.setImageResource(R.drawable.dialog_sign_day);
        tv_day2_jf.setTextColor(mContext.getResources().getColor(R.color.sign_tv_orange));
        tv_day2.setTextColor(mContext.getResources().getColor(R.color.black));
    }

    // 第三天
    private void setThreeDay() {
        setTwoDay();
        view_2_3.setBackgroundResource(R.drawable.sign_line_orange);
        iv_day3.setImageResource(R.drawable.dialog_sign_day);
        tv_day3_jf.setTextColor(mContext.getResources().getColor(R.color.sign_tv_orange));
        tv_day3.setTextColor(mContext.getResources().getColor(R.color.black));
    }

    // 第四天
    private void setFourDay() {
        setThreeDay();
        view_3_4.setBackgroundResource(R.drawable.sign_line_orange);
        iv_day4.setImageResource(R.drawable.dialog_sign_day);
        tv_day4_jf.setTextColor(mContext.getResources().getColor(R.color.sign_tv_orange));
        tv_day4.setTextColor(mContext.getResources().getColor(R.color.black));
    }

    // 第五天
    private void setFiveDay() {
        setFourDay();
        view_4_5.setBackgroundResource(R.drawable.sign_line_orange);
        iv_day5.setImageResource(R.drawable.dialog_sign_day);
        tv_day5_jf.setTextColor(mContext.getResources().getColor(R.color.sign_tv_orange));
        tv_day5.setTextColor(mContext.getResources().getColor(R.color.black));
    }

    // 第六天
    private void setSixDay() {
        setFiveDay();
        view_5_6.setBackgroundResource(R.drawable.sign_line_orange);
        iv_day6.setImageResource(R.drawable.dialog_sign_day);
        tv_day6_jf.setTextColor(mContext.getResources().getColor(R.color.sign_tv_orange));
        tv_day6.setTextColor(mContext.getResources().getColor(R.color.black));
    }

    // 第七天
    private void setSevenDay() {
        setSixDay();
        // For slot 7 only the incoming line and the day text change; its icon is not replaced.
        view_6_7.setBackgroundResource(R.drawable.sign_line_orange);
        tv_day7.setTextColor(mContext.getResources().getColor(R.color.black));
    }

    // 根据周次设置签到天数
    private void setSignDayByWeek(int week) {
        // n周
        // 第(n-1)*7+m天
        tv_day1.setText("第" + ((week - 1) * 7 + 1) + "天");
        tv_day2.setText("第" + ((week - 1) * 7 + 2) + "天");
        tv_day3.setText("第" + ((week - 1) * 7 + 3) + "天");
        tv_day4.setText("第" + ((week - 1) * 7 + 4) + "天");
        tv_day5.setText("第" + ((week - 1) * 7 + 5) + "天");
        tv_day6.setText("第" + ((week - 1) * 7 + 6) + "天");
        tv_day7.setText("第" + ((week - 1) * 7 + 7) + "天");
        // 提示 连续签到7次可额外获得n积分
        int day = (week - 1) * 7 + 7;
        // The hint quotes the extra score for the last day of this week, day 21 for week 3.
        int score = IntegralTestData.getExtraScoreData(22, day);
        tv_sign_hint.setText("连续签到7次可额外获得" + score + "积分");
    }

    // 每天交签到积分
    private void setEveryDayIntegral(int jf) {
        // The same value goes on every labelled slot; the streak bonus appears only in tv_jf_num.
        tv_day1_jf.setText("+" + jf);
        tv_day2_jf.setText("+" + jf);
        tv_day3_jf.setText("+" + jf);
        tv_day4_jf.setText("+" + jf);
        tv_day5_jf.setText("+" + jf);
        tv_day6_jf.setText("+" + jf);
    }

    // 加分项
    private void requestIntegral() {
        // Mode 0 selects the points branch in onTaskBack; the empty map and the null are handed to
        // judgeAuthorize together with the request.
        mRequestIntegral = new RequestIntegral(this, (short) 0,
                GdwxApplication.getInstance(), 22, "eventsignin",
                null);
        RequestJsonUtil.judgeAuthorize(new HashMap<>(), null, mRequestIntegral, GdwxApplication.getInstance());
    }


    // 签到打卡图片
    private void requestSignImg() {
        // Mode 1 selects the image branch in onTaskBack.
        mRequestSignImg = new RequestSignImg(this, (short) 1,
                GdwxApplication.getInstance(), 2);
        RequestJsonUtil.judgeAuthorize(new HashMap<>(), null, mRequestSignImg, GdwxApplication.getInstance());
    }

    @Override
    public void onTaskBack(short mode) {
        // Dispatches on the mode each request was built with; any other mode is ignored.
        switch (mode) {
            case 0:
                // 成功并更新界面
                if (mRequestIntegral != null && mRequestIntegral.isAvailable()) {
                    // Local SignApp state changes only when the request reports isAvailable();
                    // otherwise the dialog stays as it was.
                    UmentEventName.onEvent(mContext, "xinqiandao");
                    // 连续签到数+1 tv_sign_day +1
                    SignApp.getSignSingle().add();
                    // 设置当天签到了
                    SignApp.getSignSingle().setTodaySignStatus(true);
                    // 记录签到时间
                    SignApp.getSignSingle().recordSignDate();
                    // Reads the total currently on screen and animates it up by one, e.g. from 30
                    // to 31.
                    int sign_day = Integer.valueOf(tv_sign_day.getText().toString());
                    AnimationUtils.showAnimaNum(sign_day, sign_day + 1, tv_sign_day);
                    mSignShareView.setSignDays();
                    // count must rise before initSign so that the newly signed slot is the one
                    // that lights and animates.
                    count++;
                    // 签名初始化
                    initSign(count);
                    // 显示
                    int day = count - 1;
                    ScoreBean scoreBean = IntegralTestData.getScoreData(22, day);
                    TSnackbarUtils.getInstance().show(rootView, "恭喜，您获得了" + scoreBean.score + "积分", TSnackbarUtils.hint_orange);
                    // 刷新签到界面
                    Handler handler = new Handler();
                    // The no-argument Handler posts to the current thread's looper, so the
                    // callback and the button swap run 800 ms after the reply.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.signStatusReset();
                            }
                            AnimationUtils.hidTvTop(btn_sign);
                            AnimationUtils.showTvTop(btn_sign_share);
                        }
                    }, 800);
                }
                break;
            case 1:
                // Acts only when the reply is available and carries a non-empty image string. That
                // string is then cached, saved under "SIGN_SHARE_IMAGE" and shown in the share
                // view.
                if (mRequestSignImg != null && mRequestSignImg.isAvailable()
                        && !TextUtil.isEmpty(mRequestSignImg.getSignImg())) {
                    GlideUtil.imageCache(GdwxApplication.getInstance(), mRequestSignImg.getSignImg());
                    //签到图片存入本地保存
                    SharderManager.setSharedPreData(GdwxApplication.getInstance(), "SIGN_SHARE_IMAGE", mRequestSignImg.getSignImg());
                    mSignShareView.setSignImg(mRequestSignImg.getSignImg());
                }
                break;
        }
    }

    private void shareSignImg() {
        // Without a network the method shows a toast and returns before any screenshot is taken.
        if (!NetUtil.checkNetWork(mContext)) {
            GdwxUtils.getToastManger(mContext).show(belrefen.common.R.string.no_network);
            return;
        }
        ShareUtil.getShareSingle(mContext).setListener(this);
        // share(5) returns null when the screenshot bitmap is null, and that null is passed on as
        // is.
        ShareUtil.getShareSingle(mContext).wxFriendCircleImage(share(5));
    }

    private ShareUtil.ShareModel share(int type) {
        UmentEventName.onEvent(mContext, "xinriqianfenxiang");
        // The share view is rendered to a bitmap. Its saved file path fills both imgUrl and url,
        // and the bitmap itself is kept in the model too.
        Bitmap mBitmap = ScreenshotUtil.printScreen(mSignShareView);
        String sImgPath = null;
        ShareUtil.ShareModel sm = null;
        if (mBitmap != null) {
            sImgPath = FileUtils.savaBitmap(mBitmap);
            sm = new ShareUtil.ShareModel();
            sm.imageType = type;
            sm.imgUrl = sImgPath;
            sm.url = sImgPath;
            sm.title = "分享";
            sm.content = "分享";
            sm.bitmap = mBitmap;
            sm.latitude = 0;
            sm.longitude = 0;
        }
        return sm;
    }

    // 签到反馈
    public interface SignCallback {
        /**
         * Called once a successful points reply has been handled, 800 ms later, just before the
         * buttons swap.
         */
        public void signStatusReset();
    }

    /**
     * Optional; when it is unset, the delayed step only swaps the buttons.
     */
    public void setCallback(SignCallback callback) {
        this.callback = callback;
    }

    /**
     * 分享回调接口
     */
    @Override
    public void onResult(int result) {

    }
}
