/*
 * Shows a bottom share sheet for a ShareUtil.ShareModel and reports the outcome. initPopView
 * builds the popup; each target row closes it through popDismiss, calls its share2 method and, for
 * some models, logs the channel through shenceSta. Each share2 method checks the network, records
 * a statistic, registers this object as ShareUtil's listener and starts the share, so results come
 * back through onResult, which drives a waiting dialog, toasts and the optional
 * MyShareResultListener. getPopupWindow overwrites the static Activity on every call, and the
 * anchor and listener come from setContext, so callers chain
 * getPopupWindow(activity).setContext(anchor, listener) before initPopView.
 */
package com.altetra.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belrefen.share.ShareResultListener;
import com.belrefen.util.NetUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.utils.GdwxUtils;
import com.altetra.dialog.ReportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.calsario.util.AppStatisticsUtil;
import com.calsario.util.ShenceUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

public class SharePopupWindow implements ShareResultListener {

    /**
     * Used for every toast, inflation, animation, share call and Activity start; it holds
     * whichever Activity was passed last and is not cleared in this class.
     */
    private static Activity context;
    private static SharePopupWindow popupWindow;
    private View parentView;
    /**
     * May be null; onResult checks it before each callback.
     */
    private MyShareResultListener shareResultListener;

    /**
     * Overwrites the static Activity even when the instance already exists, so each caller's
     * Activity replaces the one before it.
     */
    public static SharePopupWindow getPopupWindow(Activity mActivity) {
        SharePopupWindow.context = mActivity;
        if (popupWindow == null) {
            popupWindow = new SharePopupWindow();
        }
        return popupWindow;
    }


    /**
     * Both values stay on the shared instance until the next call, so a later popup shown without
     * setContext reuses the old anchor and listener.
     */
    public SharePopupWindow setContext(View parentView,MyShareResultListener myShareResultListener) {
        this.parentView = parentView;
        this.shareResultListener=myShareResultListener;
        return popupWindow;
    }


    /**
     * Fills only title, content, imgUrl and url; type, shareType, other, tag and liveId keep
     * ShareModel's defaults, and those decide which rows initPopView shows and which share call
     * runs.
     */
    public static ShareUtil.ShareModel getShareModel(String title, String content, String imgUrl, String url) {
        ShareUtil.ShareModel mShareModel = new ShareUtil.ShareModel();
        mShareModel.title = title;
        mShareModel.content = content;
        mShareModel.imgUrl = imgUrl;
        mShareModel.url = url;
        return mShareModel;
    }

    /**
     * Logs only for models with shareType 1 and a non-empty channel name; the click handlers call
     * it right after starting the share, so it runs before any result reaches onResult.
     */
    private void shenceSta(ShareUtil.ShareModel model, String shareType) {
        if (model.shareType == 1 && !TextUtil.isEmpty(shareType)) {
            ShenceUtil.appLiveShareChannel(model.liveId, model.title, shareType);
        }
    }

    /**
     * A null model gets an error toast and no popup, so the share2 methods never receive null when
     * called from this sheet.
     */
    public void initPopView(final ShareUtil.ShareModel model) {
        if (model == null) {
            GdwxUtils.getToastManger(context).show(R.string.text_share_data_error);
            return;
        }
        // Full-width, content-height and focusable, closing on outside touches; the empty
        // BitmapDrawable background makes outside taps close it on older platform versions.
        final PopupWindow pop = new PopupWindow(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        final LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // The cancel text and the empty area above the sheet only close the popup.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {//隐藏
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                popDismiss(ll_popup, pop);
            }
        });
        view.findViewById(R.id.empyt).setOnClickListener(new View.OnClickListener() {//隐藏
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                popDismiss(ll_popup, pop);
            }
        });
        //分享到微信好友
        view.findViewById(R.id.pop_weixin_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Every share row follows the same order: start closing, run the share, then log
                // the channel, so the close animation runs alongside the share call.
                popDismiss(ll_popup, pop);
                share2WxFriend(model);
                shenceSta(model, "Wechat");//神策统计
            }
        });
        //分享到朋友圈
        view.findViewById(R.id.pop_weixin_friends_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                popDismiss(ll_popup, pop);
                share2WxFriendCircle(model);
                shenceSta(model, "WechatMoments");//神策统计
            }
        });


        // lLayout_share and the Weibo row behind pop_sign are shown together only when model.other
        // is 1; any other value, 0 for example, hides both.
        LinearLayout lLayout_share = view.findViewById(R.id.lLayout_share);
        RelativeLayout pop_sign = view.findViewById(R.id.pop_sign);
        pop_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                popDismiss(ll_popup, pop);
                share2SinaWeibo(model);
                shenceSta(model, "Weibo");//神策统计
            }
        });
        view.findViewById(R.id.pop_qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                popDismiss(ll_popup, pop);
                share2QQZone(model);
                shenceSta(model, "QQZone");//神策统计
            }
        });
        //QQ
        view.findViewById(R.id.pop_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                popDismiss(ll_popup, pop);
                share2QQFriend(model);
                shenceSta(model, "QQ");//神策统计
            }
        });


        if (model.other == 1) {
            pop_sign.setVisibility(View.VISIBLE);
            lLayout_share.setVisibility(View.VISIBLE);
        } else {
            pop_sign.setVisibility(View.GONE);
            lLayout_share.setVisibility(View.GONE);
        }

        //举报
        RelativeLayout pop_report = view.findViewById(R.id.pop_report);
        // The report row appears only when model.tag is 1.
        if (model.tag == 1) {
            pop_report.setVisibility(View.VISIBLE);
        } else {
            pop_report.setVisibility(View.GONE);
        }

        pop_report.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                popDismiss(ll_popup, pop);
                toReport();
            }
        });


        //加载动画
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        // parentView must have been set by setContext; the sheet is anchored to the bottom of its
        // window.
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Plays the slide-out and dismisses 200 ms later from a Handler on the calling thread, so the
     * animation can run before the window closes.
     */
    private void popDismiss(final LinearLayout ll_popup, final PopupWindow pop) {
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_out));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ll_popup.clearAnimation();
                pop.dismiss();
            }
        }, 200);
    }


    private void toReport() {
        // Offline, only a toast is shown; otherwise ReportActivity starts with no extras.
        if (!NetUtil.checkNetWork(context)) {
            GdwxUtils.getToastManger(context).show(belrefen.common.R.string.no_network);
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        context.startActivity(intent);
    }


    /**
     * 分享到微信
     */
    public void share2WxFriend(ShareUtil.ShareModel shareModel) {

        // The network check comes first, so offline nothing is recorded or shared.
        if (!NetUtil.checkNetWork(context)) {
            GdwxUtils.getToastManger(context).show(belrefen.common.R.string.no_network);
            return;
        }
        // Recorded before the null check, so it counts even when the model is missing.
        AppStatisticsUtil.getApp().start(102);
        if (shareModel != null) {
            // Registering this object on each call routes results from the shared ShareUtil
            // instance to this onResult.
            ShareUtil.getShareSingle(context).setListener(this);
            // A type of 1 picks the mini-program share; any other value uses the regular friend
            // share.
            if (shareModel.type == 1) {  // 微信小程序分享
                ShareUtil.getShareSingle(context).wxMinFriend(shareModel);
            } else {
                ShareUtil.getShareSingle(context).wxFriend(shareModel);
            }
        } else {
            GdwxUtils.getToastManger(context).show(R.string.text_share_data_error);
        }
    }

    /**
     * 分享到朋友圈
     */
    public void share2WxFriendCircle(ShareUtil.ShareModel shareModel) {
        // Same sequence as share2WxFriend, without the type switch.
        if (!NetUtil.checkNetWork(context)) {
            GdwxUtils.getToastManger(context).show(belrefen.common.R.string.no_network);
            return;
        }
        AppStatisticsUtil.getApp().start(102);
        if (shareModel != null) {
            ShareUtil.getShareSingle(context).setListener(this);
            ShareUtil.getShareSingle(context).wxFriendCircle(shareModel);
        } else {
            GdwxUtils.getToastManger(context).show(R.string.text_share_data_error);
        }
    }


    /**
     * 分享到qq好友
     */
    public void share2QQFriend(ShareUtil.ShareModel shareModel) {
        // Same sequence again, ending in the QQ friend share.
        if (!NetUtil.checkNetWork(context)) {
            GdwxUtils.getToastManger(context).show(belrefen.common.R.string.no_network);
            return;
        }
        AppStatisticsUtil.getApp().start(102);
        if (shareModel != null) {
            ShareUtil.getShareSingle(context).setListener(this);
            ShareUtil.getShareSingle(context).qqFriendShare(shareModel);
        } else {
            GdwxUtils.getToastManger(context).show(R.string.text_share_data_error);
        }
    }

    /**
     * 分享到qq空间
     */
    public void share2QQZone(ShareUtil.ShareModel shareModel) {
        // Same sequence again, ending in the QQ Zone share.
        if (!NetUtil.checkNetWork(context)) {
            GdwxUtils.getToastManger(context).show(belrefen.common.R.string.no_network);
            return;
        }
        AppStatisticsUtil.getApp().start(102);
        if (shareModel != null) {
            ShareUtil.getShareSingle(context).setListener(this);
            ShareUtil.getShareSingle(context).qqZone(shareModel);
        } else {
            GdwxUtils.getToastManger(context).show(R.string.text_share_data_error);
        }
    }

    /**
     * 分享到新浪微博
     */
    public void share2SinaWeibo(ShareUtil.ShareModel shareModel) {
        // Same sequence again, ending in the Weibo share.
        if (!NetUtil.checkNetWork(context)) {
            GdwxUtils.getToastManger(context).show(belrefen.common.R.string.no_network);
            return;
        }

        AppStatisticsUtil.getApp().start(102);
        if (shareModel != null) {
            ShareUtil.getShareSingle(context).setListener(this);
            ShareUtil.getShareSingle(context).sinaShare(shareModel);
        } else {
            GdwxUtils.getToastManger(context).show(R.string.text_share_data_error);
        }
    }


    /**
     * Declared final, so subclasses keep this mapping. 1904 shows the waiting animation and 1908
     * only hides it; any other code hides it first, then picks a toast and a callback. For
     * example, 1905 gives the success toast and shareSuccess, 1907 the failure toast and
     * shareError, 1906 just shareCancel, 1909 to 1911 each their own failure toast but still
     * shareCancel, and unknown codes shareCancel with no toast.
     */
    @Override
    public final void onResult(int what) {
        switch (what) {
            case 1904:
                CustDialogActivity.showWaitAnim(context, 0);
                break;
            case 1908:
                CustDialogActivity.dimissDialog();
                break;
            default:
                CustDialogActivity.dimissDialog();
                switch (what) {
                    case 1905:
                        GdwxUtils.getToastManger(context).show(R.string.text_share_success);
                        if(shareResultListener!=null)
                        shareResultListener.shareSuccess();
                        break;
                    case 1907:
                        GdwxUtils.getToastManger(context).show(R.string.text_share_failed);
                        if(shareResultListener!=null)
                        shareResultListener.shareError();
                        break;
                    case 1906:
                        if(shareResultListener!=null)
                        shareResultListener.shareCancel();
                        break;
                    case 1909:
                        GdwxUtils.getToastManger(context).show(R.string.text_share_failed_weixin);
                        if(shareResultListener!=null)
                        shareResultListener.shareCancel();
                        break;
                    case 1910:
                        GdwxUtils.getToastManger(context).show(R.string.text_share_failed_qq);
                        if(shareResultListener!=null)
                        shareResultListener.shareCancel();
                        break;
                    case 1911:
                        GdwxUtils.getToastManger(context).show(R.string.text_share_failed_sina);
                        if(shareResultListener!=null)
                        shareResultListener.shareCancel();
                        break;
                    default:
                        if(shareResultListener!=null)
                        shareResultListener.shareCancel();
                        break;
                }
        }

    }

    /**
     * For every result except 1904 and 1908, onResult calls exactly one of these when a listener
     * is set.
     */
    public interface MyShareResultListener{

        void shareError();

        void shareSuccess();

        void shareCancel();
    }
}
