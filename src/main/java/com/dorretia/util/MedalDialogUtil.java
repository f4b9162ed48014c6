/*
 * Shows one medal in a dialog and lets the user share a screenshot of the medal's share card. The
 * caller calls setMedal and optionally setCallback, then init, which builds the dialog, binds its
 * views, fills them and shows it. An earned medal gets a rotating background, a share button and a
 * filled share card; an unearned medal is drawn gray over a fixed background. Closing the dialog
 * always runs the dismiss listener, which stops the animation, reports a cancel unless the close
 * is for a share, and asks MedalManager for the next queued medal. Share outcomes arrive in
 * onResult, which turns the tag into a toast and one callback event.
 */
package com.dorretia.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.UmentEventName;
import com.belrefen.share.ShareResultListener;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.MyLog;
import com.belrefen.util.NetUtil;
import com.belrefen.util.ShowUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.utils.GdwxUtils;
import com.dorretia.bean.MedalResponse;
import com.altetra.widget.FileUtils;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.ScreenshotUtil;
import com.altetra.widget.SharePopupWindow;
import com.altetra.widget.ShareUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * 勋章获取弹窗
 */
public class MedalDialogUtil implements View.OnClickListener
		,ShareResultListener {

	private Dialog mDialog;
	private RelativeLayout mBtnShareMedal;
	private LinearLayout mLlayoutShareBtnArea;
	/**
	 * The view that is captured as a bitmap and shared.
	 */
	private RelativeLayout mRlayoutShareArea;
	private Activity mActivity;
	private ImageView mIvMedalBg;
	private ImageView mIvMedal;
	private RoundImageView mRivUserHead;
	private TextView mTvMedalGetHint;
	private TextView mTvMedalName;
	private TextView mTvMedalHint;
	private TextView mTvUserName;
	private TextView mTvMedalNameShare;
	private TextView mTvMedalHintShare;
	private MedalResponse.Medal mMedal;
	private ImageView mIvMedalShare;
	private ObjectAnimator mObjectAnimator;
	/**
	 * Hears at most one outcome, because every path that reports to it sets it to null afterwards.
	 */
	private SharePopupWindow.MyShareResultListener callback;
	/** Set when the dialog closes for a share, whose result then reaches callback in onResult. */
	private boolean isSharing;

	public MedalDialogUtil(Activity activity) {
		mActivity = activity;
	}

	public void setMedal(MedalResponse.Medal medal) {
		mMedal = medal;
	}

	/**
	 * initView must run before setViewData, which uses the found views and mDialog. setMedal must
	 * be called before this, or the views stay unfilled.
	 */
	public void init() {
		mDialog = ShowUtil.getShowInit().createDlg(
				R.style.BottomDialogStyle,
				R.layout.dialog_medal, false, 0.86, 0.88, mActivity);

		initView(mDialog);
		setViewData();
		mDialog.show();
	}

	/**
	 * A dialog that is not showing is left alone. This path still runs the dismiss listener, so
	 * the callback gets shareCancel.
	 */
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void initView(Dialog dialog) {
		mTvMedalGetHint = (TextView) dialog.findViewById(R.id.tv_medal);
		mTvMedalName = (TextView) dialog.findViewById(R.id.tv_medal_name);
		mTvMedalHint = (TextView) dialog.findViewById(R.id.tv_medal_hint);
		mIvMedalBg = (ImageView) dialog.findViewById(R.id.iv_medal_bg);
		mIvMedal = (ImageView) dialog.findViewById(R.id.iv_medal);
		dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(this);
		mBtnShareMedal = (RelativeLayout) dialog.findViewById(R.id.btn_share_medal);
		mBtnShareMedal.setOnClickListener(this);
		mLlayoutShareBtnArea = (LinearLayout) dialog.findViewById(R.id.lLayout_medal_share);
		dialog.findViewById(R.id.pop_weixin_friend).setOnClickListener(this);
		dialog.findViewById(R.id.pop_weixin_friends_circle).setOnClickListener(this);
		dialog.findViewById(R.id.pop_sign).setOnClickListener(this);
		dialog.findViewById(R.id.pop_qq).setOnClickListener(this);
		dialog.findViewById(R.id.pop_qq_zone).setOnClickListener(this);
		mRlayoutShareArea = (RelativeLayout) dialog.findViewById(R.id.rLayout_share);
		mRivUserHead = (RoundImageView) dialog.findViewById(R.id.iv_mine_head);
		mTvUserName = (TextView) dialog.findViewById(R.id.tv_user_name);
		mTvMedalNameShare = (TextView) dialog.findViewById(R.id.tv_medal_name_share);
		mTvMedalHintShare = (TextView) dialog.findViewById(R.id.tv_medal_hint_share);
		mIvMedalShare = (ImageView) dialog.findViewById(R.id.iv_medal_share);
	}

	private void setViewData() {
		if (mMedal != null) {
			mTvMedalName.setText(mMedal.medalname);
			mTvMedalHint.setText(mMedal.remark);
			// The share channel buttons stay hidden until the share button is tapped.
			mLlayoutShareBtnArea.setVisibility(View.INVISIBLE);
			if (mMedal.status) {
				mTvMedalGetHint.setVisibility(View.VISIBLE);
				mBtnShareMedal.setVisibility(View.VISIBLE);
				ObjectAnimator anim = new ObjectAnimator();
				// ofFloat is static, even though it is called through an instance. One full turn
				// takes 4000 ms with a linear interpolator and restarts forever, so the background
				// spins at a steady 90 degrees per second.
				mObjectAnimator = anim.ofFloat(
						mIvMedalBg,
						"rotation",
						new float[] { 0f, 360f }).setDuration(4000);
				mObjectAnimator
						.setRepeatCount(Animation.INFINITE);
				mObjectAnimator
						.setRepeatMode(Animation.RESTART);
				mObjectAnimator
						.setInterpolator(new LinearInterpolator());
				mObjectAnimator.start();
				GlideUtil.setSignShareImage(mActivity, mMedal.medalimage, mIvMedal);
				GlideUtil.setSignShareImage(mActivity, Customer.me().getAvatar(), mRivUserHead);
				GlideUtil.setSignShareImage(mActivity, mMedal.medalimage, mIvMedalShare);
				// The nickname goes through handleText with the value 20 before the suffix is
				// added.
				mTvUserName.setText(StringUtil.handleText(Customer.me().getNickName(), 20)+"获得了");
				mTvMedalNameShare.setText(mMedal.medalname);
				mTvMedalHintShare.setText(mMedal.remark);
			} else {
				mTvMedalGetHint.setVisibility(View.INVISIBLE);
				mBtnShareMedal.setVisibility(View.INVISIBLE);
				GlideUtil.setGrayImage(mActivity, mMedal.medalimage, mIvMedal);
				// An unearned medal gets no rotation, so mObjectAnimator stays null for it.
				GlideUtil.setImage(mActivity, R.drawable.bg_medal_not_get, mIvMedalBg);
			}
		}
		// Set even when no medal was given, so every close still moves the queue on.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
					mObjectAnimator.cancel();
					mObjectAnimator = null;
				}
				// A callback still set here gets shareCancel and is cleared, so it hears at most
				// one outcome; a close for a share leaves it to onResult.
				if(callback != null && !isSharing){
					callback.shareCancel();
					callback = null;
				}
				mDialog = null;
				// Uses the variant without a callback, so queued follow-up dialogs never report to
				// a share listener.
				MedalManager.getIntence().show(mActivity);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dialog_close:
			dismiss();
			break;
		case R.id.btn_share_medal:
			// Only animates the buttons in when they are hidden, so repeated taps do nothing.
			if (mLlayoutShareBtnArea.getVisibility() == View.INVISIBLE) {
				AnimationUtils.showTvTop(mLlayoutShareBtnArea);
			}
			break;
			case R.id.pop_weixin_friend:
			// Without a network the dialog stays open and no share starts. The same check guards
			// every channel below.
			if (!NetUtil.checkNetWork(mActivity)) {
				GdwxUtils.getToastManger(mActivity).show(belrefen.common.R.string.no_network);
				return;
			}
			// Dismissing keeps callback away from the dismiss listener, so the share result
			// still reaches that callback.
			dismissForShare();
			ShareUtil.getShareSingle(mActivity).setListener(this);
			ShareUtil.getShareSingle(mActivity).wxFriendImage(
					getShareData(4));
			break;
			case R.id.pop_weixin_friends_circle:
				if (!NetUtil.checkNetWork(mActivity)) {
					GdwxUtils.getToastManger(mActivity).show(belrefen.common.R.string.no_network);
					return;
				}
				dismissForShare();
			ShareUtil.getShareSingle(mActivity).setListener(this);
			ShareUtil.getShareSingle(mActivity).wxFriendCircleImage(
					getShareData(5));
			break;
		case R.id.pop_sign:
			if (!NetUtil.checkNetWork(mActivity)) {
				GdwxUtils.getToastManger(mActivity).show(belrefen.common.R.string.no_network);
				return;
			}
			dismissForShare();
			ShareUtil.getShareSingle(mActivity).setListener(this);
			ShareUtil.getShareSingle(mActivity).sinaImage(
					getShareData(1));
			break;
		case R.id.pop_qq:
			if (!NetUtil.checkNetWork(mActivity)) {
				GdwxUtils.getToastManger(mActivity).show(belrefen.common.R.string.no_network);
				return;
			}
			dismissForShare();
			ShareUtil.getShareSingle(mActivity).setListener(this);
			ShareUtil.getShareSingle(mActivity).qqFriendImage(
					getShareData(2));
			break;
		case R.id.pop_qq_zone:
			if (!NetUtil.checkNetWork(mActivity)) {
				GdwxUtils.getToastManger(mActivity).show(belrefen.common.R.string.no_network);
				return;
			}
			dismissForShare();
			ShareUtil.getShareSingle(mActivity).setListener(this);
			ShareUtil.getShareSingle(mActivity).qqZoneImage(
					getShareData(3));
			break;
		}
	}

	private void dismissForShare() {
		// The dismiss listener runs later, from the dialog's handler, so a flag tells it why.
		isSharing = true;
		// Runs the dismiss listener, which, because isSharing is set, also asks MedalManager to
		// show the next medal.
		mDialog.dismiss();
	}

	private ShareUtil.ShareModel getShareData(int type) {
		// Records an analytics event every time a share model is built.
		UmentEventName.onEvent(mActivity, "CLICK_SHARE_MEDAL");
		ShareUtil.ShareModel model = null;
		// Returns null when the capture fails, and that null model is what the share call
		// receives.
		Bitmap mBitmap = ScreenshotUtil.printScreen(mRlayoutShareArea);
		if (mBitmap != null) {
			// The saved file path is used both as the image URL and as the link URL.
			String medalBitmapPath = FileUtils.savaBitmap(mBitmap);
			model = new ShareUtil.ShareModel();
			model.imageType = type;
			model.imgUrl = medalBitmapPath;
			model.url  = medalBitmapPath;
			model.title = "优学勋章";
			model.content = "分享勋章";
			model.bitmap = mBitmap;
			model.latitude = 0f;
			model.longitude = 0f;
		}
		return model;
	}

	@Override
	public final void onResult(int tag) {
		MyLog.i("share onResult  tag=" + tag);
		// 1904: share started, 1908: share finished
		if (tag == 1904) {
			CustDialogActivity.showWaitAnim(mActivity, 0);
		} else if (tag == 1908) {
			CustDialogActivity.dimissDialog();
		} else {
			switch (tag) {
				case 1905:
					GdwxUtils.getToastManger(mActivity).show(R.string.text_share_success);
					if(callback != null){
						callback.shareSuccess();
						callback = null;
					}
					break;
				case 1906:
					CustDialogActivity.dimissDialog();
					if(callback != null){
						callback.shareCancel();
						callback = null;
					}
					break;
				case 1907:
					GdwxUtils.getToastManger(mActivity).show(R.string.text_share_failed);
					if(callback != null){
						callback.shareError();
						callback = null;
					}
					break;
				case 1909:
					GdwxUtils.getToastManger(mActivity).show(R.string.text_share_failed_weixin);
					if(callback != null){
						callback.shareError();
						callback = null;
					}
					break;
				case 1910:
					GdwxUtils.getToastManger(mActivity).show(R.string.text_share_failed_qq);
					if(callback != null){
						callback.shareError();
						callback = null;
					}
					break;
				case 1911:
					GdwxUtils.getToastManger(mActivity).show(R.string.text_share_failed_sina);
					if(callback != null){
						callback.shareError();
						callback = null;
					}
					break;
				default:
					if(callback != null){
						callback.shareCancel();
						callback = null;
					}
					break;
			}
			// Whatever the outcome, the waiting dialog that 1904 opened is closed.
			CustDialogActivity.dimissDialog();
		}
	}

	/**
	 * Takes effect only when set before the dialog closes or a share reports back; after the first
	 * outcome, it is cleared.
	 */
	public void setCallback(SharePopupWindow.MyShareResultListener callback) {
		this.callback = callback;
	}

}
