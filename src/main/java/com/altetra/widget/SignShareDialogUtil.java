/*
 * Shows a bottom-style dialog holding a SignShareView, lets the user share a screenshot of that
 * view to one of five targets, and reacts to the share outcome. init builds the dialog, wires the
 * buttons, fills the view and then shows the dialog. A share click turns the view into a bitmap
 * through share and hands it to ShareUtil, with this object registered as the listener so onResult
 * receives the progress and result tags. The isShowMedal flag is shared by the dismiss listener,
 * the click branches and onResult, so the medal appears when the dialog is simply closed or once a
 * share reports back.
 */
package com.altetra.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import com.belrefen.constant.UmentEventName;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.share.ShareResultListener;
import com.belrefen.util.MyLog;
import com.belrefen.util.NetUtil;
import com.belrefen.util.ShowUtil;
import com.belrefen.utils.GdwxUtils;
import com.dorretia.util.MedalManager;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

/**
 * 签到分享界面
 */

public class SignShareDialogUtil implements View.OnClickListener, ShareResultListener {
    private Activity mContext;
    /**
     * Starts true so that closing the dialog shows the medal; each share branch clears it just
     * before dismissing, and onResult sets it back.
     */
    private boolean isShowMedal = true;
    private SignShareView mSignShareView;
    private Dialog dialog;

    public SignShareDialogUtil(Activity context) {
        this.mContext = context;
    }

    public void init() {
        // The order of the following calls matters: initView must find mSignShareView before
        // initViewData uses it, and initViewData attaches the dismiss listener to this dialog
        // before show.
        dialog = ShowUtil.getShowInit().createDlg(R.style.BottomDialogStyle, R.layout.dialog_create_day_sign, false, 0.84, 0.88, mContext);
        initView(dialog);
        initViewData();
        dialog.show();
        UmentEventName.onEvent(mContext, "xinshengchengriqian");
    }



    private void initView(Dialog view) {
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.pop_weixin_friend).setOnClickListener(this);
        view.findViewById(R.id.pop_weixin_friends_circle).setOnClickListener(this);
        view.findViewById(R.id.pop_sign).setOnClickListener(this);
        view.findViewById(R.id.pop_qq_zone).setOnClickListener(this);
        view.findViewById(R.id.pop_qq).setOnClickListener(this);
        // This view is both displayed in the dialog and later captured by share as the image that
        // is sent.
        mSignShareView = (SignShareView) view.findViewById(R.id.partial_sign_share);
    }

    private void initViewData() {
        // The stored path may be empty; setSignImg then falls back to the default background.
        String signImg = SharderManager.getSharedPreData(GdwxApplication.getInstance(), "SIGN_SHARE_IMAGE", "");
        mSignShareView.setSignImg(signImg);
        mSignShareView.setSignDays();
        // Runs on every dismiss, including those triggered by a share button, which is why those
        // branches clear isShowMedal first.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isShowMedal) {
                    MedalManager.getIntence().show(mContext);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭弹窗
            case R.id.iv_dialog_close:
                dialog.dismiss();
                break;
            // 微信好友
            case R.id.pop_weixin_friend:
                // With no network the dialog stays open and isShowMedal is untouched, so closing
                // it later still shows the medal; the other four share branches repeat these
                // steps, differing only in the ShareUtil method and the type number passed to
                // share.
                if (!NetUtil.checkNetWork(mContext)) {
                    GdwxUtils.getToastManger(mContext).show(belrefen.common.R.string.no_network);
                    return;
                } else {
                    isShowMedal = false;
                    dialog.dismiss();
                    // The listener is registered before the share call so the progress and result
                    // tags reach onResult.
                    ShareUtil.getShareSingle(mContext).setListener(this);
                    ShareUtil.getShareSingle(mContext).wxFriendImage(share(4));
                }
                break;
            // 微信朋友圈
            case R.id.pop_weixin_friends_circle:
                if (!NetUtil.checkNetWork(mContext)) {
                    GdwxUtils.getToastManger(mContext).show(belrefen.common.R.string.no_network);
                    return;
                } else {
                    isShowMedal = false;
                    dialog.dismiss();
                    ShareUtil.getShareSingle(mContext).setListener(this);
                    ShareUtil.getShareSingle(mContext).wxFriendCircleImage(share(5));
                }
                break;
            case R.id.pop_sign:
                if (!NetUtil.checkNetWork(mContext)) {
                    GdwxUtils.getToastManger(mContext).show(belrefen.common.R.string.no_network);
                    return;
                } else {
                    isShowMedal = false;
                    dialog.dismiss();
                    ShareUtil.getShareSingle(mContext).setListener(this);
                    ShareUtil.getShareSingle(mContext).sinaImage(share(1));
                }
                break;
            case R.id.pop_qq:
                if (!NetUtil.checkNetWork(mContext)) {
                    GdwxUtils.getToastManger(mContext).show(belrefen.common.R.string.no_network);
                    return;
                } else {
                    isShowMedal = false;
                    dialog.dismiss();
                    ShareUtil.getShareSingle(mContext).setListener(this);
                    ShareUtil.getShareSingle(mContext).qqFriendImage(share(2));
                }
                break;
            // qq空间
            case R.id.pop_qq_zone:
                if (!NetUtil.checkNetWork(mContext)) {
                    GdwxUtils.getToastManger(mContext).show(belrefen.common.R.string.no_network);
                    return;
                } else {
                    isShowMedal = false;
                    dialog.dismiss();
                    ShareUtil.getShareSingle(mContext).setListener(this);
                    ShareUtil.getShareSingle(mContext).qqZoneImage(share(3));
                }
                break;
            default:
                break;
        }
    }



    /**
     * Screenshots the sign view, saves it to a file and puts both the bitmap and the saved path
     * into a new model, using the same path for imgUrl and url and zero coordinates; returns null
     * when the screenshot yields no bitmap, and the analytics event is logged on every call either
     * way.
     */
    private ShareUtil.ShareModel share(int shareType) {
        UmentEventName.onEvent(mContext, "xinriqianfenxiang");
        ShareUtil.ShareModel model = null;
        Bitmap mBitmap = ScreenshotUtil.printScreen(mSignShareView);
        if (mBitmap != null) {
            String signBitmapPath = FileUtils.savaBitmap(mBitmap);
            model = new ShareUtil.ShareModel();
            model.imageType = shareType;
            model.imgUrl = signBitmapPath;
            model.url = signBitmapPath;
            model.title = "示例日签";
            model.content = "分享日签";
            model.bitmap = mBitmap;
            model.latitude = 0;
            model.longitude = 0;
        }
        return model;
    }

    @Override
    public final void onResult(int tag) {
        // 分享弹窗提示
        MyLog.e("share onResult  tag=" + tag);
        // 1904 only shows the waiting animation and leaves isShowMedal as it is; every other tag
        // restores the flag and shows the medal directly, because the dismiss listener already ran
        // while the flag was false.
        if (tag == 1904) {
            // 正在分享
            CustDialogActivity.showWaitAnim(mContext, 0);
        } else if (tag == 1908) {
            // 1908 shows no message; it only restores the medal and closes the wait dialog.
            isShowMedal = true;
            MedalManager.getIntence().show(mContext);
            CustDialogActivity.dimissDialog();
        } else {
            isShowMedal = true;
            MedalManager.getIntence().show(mContext);
            switch (tag) {
                case 1905:
                    // 分享成功
                    GdwxUtils.getToastManger(mContext).show(R.string.text_share_success);
                    break;
                case 1906:
                    // 分享取消
                    CustDialogActivity.dimissDialog();
                    break;
                case 1907:
                    // 分享失败
                    GdwxUtils.getToastManger(mContext).show(R.string.text_share_failed);
                    break;
                case 1909:
                    // 微信分享失败
                    GdwxUtils.getToastManger(mContext).show(R.string.text_share_failed_weixin);
                    break;
                case 1910:
                    // qq分享失败
                    GdwxUtils.getToastManger(mContext).show(R.string.text_share_failed_qq);
                    break;
                case 1911:
                    // 新浪分享失败
                    GdwxUtils.getToastManger(mContext).show(R.string.text_share_failed_sina);
                    break;
                default:
                    break;
            }
            // Closes the wait dialog after any final tag, including unknown ones that fall to
            // default.
            CustDialogActivity.dimissDialog();
        }
    }
}
