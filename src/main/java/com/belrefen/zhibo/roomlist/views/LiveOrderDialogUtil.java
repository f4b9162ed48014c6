/*
 * Shows a bottom dialog after a live session is reserved, presenting a session card (cover,
 * teacher, title, QR code, time) and letting the user share it. `init` creates the dialog, binds
 * the views, fills them from a `Zhibo` and shows it. A share click sends WeChat Moments either a
 * screenshot of the card, when the session has a QR code, or a web-page share model otherwise.
 * Share outcomes arrive as numeric codes in `onResult`, which drives a wait animation, toasts and
 * an optional success listener. `mZhibo`, stored by `initViewData`, is the state the click handler
 * later reads.
 */
package com.belrefen.zhibo.roomlist.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.constant.UmentEventName;
import com.belrefen.share.ShareResultListener;
import com.belrefen.util.DateUtil;
import com.belrefen.util.MyLog;
import com.belrefen.util.ShowUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.bean.ScoreBean;
import com.altetra.utils.IntegralTestData;
import com.altetra.widget.FileUtils;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.ScreenshotUtil;
import com.altetra.widget.SharePopupWindow;
import com.altetra.widget.ShareUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.calsario.util.ShenceUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * 直播预约分享
 */
public class LiveOrderDialogUtil implements View.OnClickListener,ShareResultListener {
    /**
     * Replaced by a freshly created dialog on every `init` call and set to null by `dismiss`.
     */
    private Dialog dialog;
    private Activity mActivity;
    /**
     * Set only when `initViewData` receives a non-null session; the share branch of `onClick`
     * dereferences it directly.
     */
    private Zhibo mZhibo;

    //分享截图控件
    private RelativeLayout mRlLiveShare;
    //直播图片
    private ImageView mIvHeadImg;
    //老师头像
    private RoundImageView mRivTeacherHead;
    //老师姓名
    private TextView mTvTeacherName;
    //直播标题
    private TextView mTvLiveTitle;
    //二维码
    private ImageView mIvMiniCode;
    //直播时间
    private TextView mTvLiveTime;
    //提醒消息
    private TextView mTvLiveMessage;
    //直播分享文案
    private TextView mTvLiveShare;

    public LiveOrderDialogUtil(Activity activity) {
        mActivity = activity;
    }

    public void init(Zhibo zb){
        // Builds a new dialog each time, so `init` can be called again after `dismiss`. Views are
        // bound before data is filled because `initViewData` writes into the fields `initView`
        // assigns.
        dialog = ShowUtil.getShowInit().createDlg(R.style.BottomDialogStyle,R.layout.dialog_live_order_share,false,1.0,1.0,mActivity);
        initView(dialog);
        initViewData(zb);
        dialog.show();
    }

    public void dismiss(){
        // Acts only on a showing dialog; clearing the reference afterwards makes repeated calls
        // no-ops.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    private void initView(Dialog dialog){
        mRlLiveShare = (RelativeLayout) dialog.findViewById(R.id.rl_live_share);
        mIvHeadImg = (ImageView) dialog.findViewById(R.id.iv_head_image);
        //动态设置高度 该View高度
        mIvHeadImg.getLayoutParams().height = LayoutBuilder.getVideoAreaHeight(Utils.getScreenMarginSize(mActivity));
        mIvHeadImg.requestLayout();
        mRivTeacherHead = (RoundImageView) dialog.findViewById(R.id.iv_teacher_photo);
        mTvTeacherName = (TextView) dialog.findViewById(R.id.tv_zb_teacher_name);
        mTvLiveTitle = (TextView) dialog.findViewById(R.id.tv_details_title);
        mIvMiniCode = (ImageView) dialog.findViewById(R.id.iv_mini_code);
        mTvLiveTime = (TextView) dialog.findViewById(R.id.tv_live_time);
        mTvLiveMessage = (TextView) dialog.findViewById(R.id.tv_message);
        mTvLiveShare = (TextView) dialog.findViewById(R.id.tv_live_share);
        // This object listens for all three clickable views (share text, OK, close icon), and
        // `onClick` tells them apart by id.
        mTvLiveShare.setOnClickListener(this);

        dialog.findViewById(R.id.tv_ok).setOnClickListener(this);
        dialog.findViewById(R.id.iv_close_dialog).setOnClickListener(this);

    }

    /**
     * A null session leaves every view at its layout defaults and `mZhibo` unset.
     */
    private void initViewData(Zhibo zb){
        if (zb != null){
            mZhibo = zb;
            String startDate = DateUtil.formatYearMouthDate(zb.startTime);
            String endDate = DateUtil.formatDateHour(zb.endTime);
            // The reminder message and the time line reuse the same formatted start date, so both
            // always show the same start.
            mTvLiveMessage.setText(mActivity.getString(R.string.live_message,zb.title,startDate));
            mTvLiveTime.setText(mActivity.getString(R.string.live_start_end_time,startDate,endDate));
            //设置直播图片
            GlideUtil.setZhiboHeadImage(mActivity,zb.imgUrl,mIvHeadImg);
            mTvLiveTitle.setText(zb.title);
            mTvTeacherName.setText(TextUtil.isEmpty(zb.tName) ? "示例名师" : zb.tName);
            GlideUtil.setHeadImageCircle(mActivity,zb.teacherPic,mRivTeacherHead);
            GlideUtil.loadMiniCode(mActivity,zb.liveQrCode,mIvMiniCode);

           //设置分享积分
            ScoreBean integralData = IntegralTestData.getScoreData(28, 0);
            mTvLiveShare.setText(mActivity.getString(R.string.live_dialog_share,String.valueOf(integralData.score)));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tracking runs before the id switch, so every click on these views is reported, including
        // close and OK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()){
            // The close icon falls through to the OK case, so both simply dismiss the dialog.
            case R.id.iv_close_dialog://关闭弹窗
            case R.id.tv_ok:
                dismiss();
                break;
            case R.id.tv_live_share://分享
                UmentEventName.onEvent(mActivity,"yuyuechenggongfenxiang");
                //上传神策埋点
                ShenceUtil.appLiveReserveShare(mZhibo.id, mZhibo.title);

                // The listener is registered on the shared `ShareUtil` instance before sharing, so
                // this object's `onResult` receives the outcome of this share.
                ShareUtil.getShareSingle(mActivity).setListener(this);
                //判断二维码是不是空的
                if (!TextUtil.isEmpty(mZhibo.liveQrCode)){
                    //微信朋友圈分享图片
                    ShareUtil.getShareSingle(mActivity).wxFriendCircleImage(share(5));
                } else {
                    //如果没有二维码则分享网页
                    ShareUtil.ShareModel shareModel = SharePopupWindow.getShareModel(mZhibo.title, mZhibo.title, mZhibo.imgUrl, mZhibo.imgUrl);
                    shareModel.liveId = mZhibo.id;
                    shareModel.other = 1;
                    // The play-page URL built from the session id is used only for model type 0;
                    // any other type keeps the URL `getShareModel` produced.
                    if(shareModel.type == 0) {
                        shareModel.url = "http://zhibo.example/index/play/id/" + mZhibo.id;
                    }
                    ShareUtil.getShareSingle(mActivity).wxFriendCircle(shareModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 截图并获取bimap
     */
    private ShareUtil.ShareModel share(int type) {
        ShareUtil.ShareModel shareModel = null;
        Bitmap mBitmap = ScreenshotUtil.printScreen(mRlLiveShare);
        if (mBitmap != null) {
            String signBitmapPath = FileUtils.savaBitmap(mBitmap);
            shareModel = new ShareUtil.ShareModel();
            shareModel.imageType = type;
            shareModel.imgUrl = signBitmapPath;
            shareModel.url = signBitmapPath;
            shareModel.title = "示例直播";
            shareModel.content = "分享直播";
            shareModel.bitmap = mBitmap;
            shareModel.latitude = 0;
            shareModel.longitude = 0;
        }
        return shareModel;
    }


    @Override
    public final void onResult(int result) {
        MyLog.e("share onResult  tag=" + result);
        if (result == 1904) {
            CustDialogActivity.showWaitAnim(mActivity, 0);
        } else if (result == 1908) {
            CustDialogActivity.dimissDialog();
        } else {
            switch (result) {
                case 1905:
                    GdwxUtils.getToastManger(mActivity).show(R.string.text_share_success);
                    if(shareResultListener != null) {
                        shareResultListener.shareSuccess();
                    }
                    break;
                case 1906:
                    CustDialogActivity.dimissDialog();
                    break;
                case 1910:
                    GdwxUtils.getToastManger(mActivity).show(R.string.text_share_failed_qq);
                    break;
                case 1909:
                    GdwxUtils.getToastManger(mActivity).show(R.string.text_share_failed_weixin);
                    break;
                case 1911:
                    GdwxUtils.getToastManger(mActivity).show(R.string.text_share_failed_sina);
                    break;
                case 1907:
                    GdwxUtils.getToastManger(mActivity).show(R.string.text_share_failed);
                default:
                    break;
            }
            // Runs for every code except 1904 and 1908, so the wait dialog is closed even after
            // success or failure toasts; for 1906 this makes a second close call.
            CustDialogActivity.dimissDialog();
        }
    }

    /**
     * Optional; when it is null, a successful share only shows the toast.
     */
    private SharePopupWindow.MyShareResultListener shareResultListener;
    public void setShareResultListener(SharePopupWindow.MyShareResultListener result){
        shareResultListener = result;
    }
}
