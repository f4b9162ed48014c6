/*
 * Shows dialog-style screens as a separate activity. Each static show method packs a numeric
 * "TYPE" plus optional text extras ("TXT", "HILITE", "BTN_YES", "BTN_NO", "TIME") into an intent,
 * starts this activity and applies a fade transition. onCreate picks a layout from the type and
 * hands the intent to the layout's DefaultDialogView root. It also closes any dialog still on
 * record, so one stays on screen at a time. A callback registered through setListener goes to the
 * next dialog created and is then cleared, so setListener must be called just before the show
 * method it belongs to.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrefen.core.GdBaseActivity;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.ui.dialog.DefaultDialogView;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.view.GifView;

/**
 * 自定义样式的布局
 *
 */
public final class CustDialogActivity extends GdBaseActivity implements
		Runnable {

	/**
	 * Pending callback and its session stamp, kept static so they carry over from setListener to
	 * the new activity's onCreate; a null listener with session 0 means nothing is pending.
	 */
	private static iCustDialogListener listener;
	private static long session = 0;
	private DefaultDialogView nowView;
	/**
	 * Dialog kind read from the TYPE extra; it selects the layout and the extra behaviour for
	 * types 6 and 9.
	 */
	private byte currentType;
	
	/**
	 * Only set for type 9; it stays null otherwise, which the null checks in onPause and onDestroy
	 * rely on.
	 */
	private GifView gifView;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lastInstance is inherited; a dialog still on record is made invisible and then finished,
		// so the new one replaces it rather than stacking on top.
		if (lastInstance != null) {
			lastInstance().setInvisible();
			lastInstance.finish();
			lastInstance = null;
		}
		Intent it = getIntent();
		// A missing TYPE extra reads as 0, which, like any type without a case below, finishes the
		// activity at once. Android then goes straight to onDestroy without onResume or onPause,
		// which is why onDestroy checks nowView for null.
		currentType = it.getByteExtra("TYPE", (byte) 0);
		switch (currentType) {
		case 1:
			setContentView(R.layout.dialog_confirm);
			break;
		case 2:
			setContentView(R.layout.dialog_alert);
			break;
		case 3:
			setContentView(R.layout.dialog_waiting);
			break;
		case 5:
			setContentView(R.layout.dialog_alert_valvideo);
			break;
		case 6:
			setContentView(R.layout.dialog_sign_success);
			break;
		case 8:
			setContentView(R.layout.dialog_tk_again_or_report);
			break;
		case 9:
			setContentView(R.layout.dialog_waiting_anim);
			break;
		case 10:
			setContentView(R.layout.dialog_confirm_small_size);
			break;
		default:{
			// 当传入参数错误，或null时，直接关闭页面
			finish();
			return;
		}
		}
		nowView = (DefaultDialogView) findViewById(R.id.gp_root);
		nowView.setData(it);
		nowView.setListener(listener, session);

		// Type 6 closes itself after 3000 ms: the view posts this Runnable, and run calls
		// dimissDialog.
		if (currentType == 6) {
			nowView.postDelayed(this, 3000);
		}
		if (currentType == 9) {
			gifView = (GifView) nowView.findViewById(R.id.gif_view);
			gifView.play();
		}
		// 监听只使用一次，用完即清空
		session = 0;
		listener = null;
		// Recorded here so that the next dialog's onCreate can find this one and replace it.
		lastInstance = this;
		nowView.sendEvent(-1025);
	}

	@Override
	protected final void onPause() {
		nowView.dismiss();
		if (gifView != null && gifView.isPlaying()) {
			gifView.pause();
		}
		// Clears the record only while it still points at this dialog, compared through the views'
		// self fields. Pausing an older dialog that has already been replaced therefore does not
		// erase the newer record.
		if (lastInstance != null
				&& nowView.self == lastInstance().nowView.self) {
			lastInstance = null;
		}
		super.onPause();
	}

	/**
	 * Casts the inherited lastInstance to this class to reach setInvisible and nowView.
	 */
	private CustDialogActivity lastInstance() {
		return (CustDialogActivity) lastInstance;
	}

	@Override
	protected final void onDestroy() {
		if (gifView != null && gifView.isPlaying()) {
			gifView.pause();
		}
		if (nowView != null) {
			nowView.close();
			nowView = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onBackPressed() {
		// Back closes the dialog only when there is no view or the view allows dismissal;
		// otherwise the press is ignored. overridePendingTransition(0, 0) removes the closing
		// animation.
		if (nowView == null || nowView.canDismiss()) {
			super.onBackPressed();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public final void run() {
		// Runs on the UI thread, posted with a 3000 ms delay from onCreate for type 6.
		dimissDialog();
	}

	public final void setInvisible() {
		if (nowView != null)
			nowView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stores the callback for the next dialog and stamps it with the current time in milliseconds;
	 * the returned value is the same session the new dialog's view receives with the listener.
	 */
	public static final long setListener(iCustDialogListener li) {
		listener = li;
		session = System.currentTimeMillis();
		return session;
	}

	/**
	 * Type 1 confirm; a null argument is left out of the intent rather than stored as null, so the
	 * view sees that extra as absent.
	 */
	public static final void showConfirm(Activity act, String context,
			String highline, String btnYes) {
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 1);
		if (context != null)
			it.putExtra("TXT", context);
		if (highline != null)
			it.putExtra("HILITE", highline);
		if (btnYes != null)
			it.putExtra("BTN_YES", btnYes);
		it.setClass(act, CustDialogActivity.class);
		act.startActivity(it);
		AnimationUtils.showWinByFade(act);
	}

	/********
	 * 
	 * @param act
	 * @param context
	 * @param highline
	 */
	public static final void showConfirm(Activity act, String context,
			String highline) {
		showConfirm(act, context, highline, null);
	}
	
	/**
	 * Resolves the string resource id and delegates; getString throws for an unknown id, so
	 * context must be a valid resource.
	 */
	public static final void showConfirm(Activity act, int context,
			String highline) {
		String text = act.getString(context);
		showConfirm(act, text, highline);
	}

	/**
	 * 
	 * @param act
	 * @param context
	 * @param resId
	 */
	public static final void showConfirmMsg(Activity act, int context, int resId) {
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 1);
		if (context != 0)
			it.putExtra("TXT", act.getString(context));
		if (resId != 0)
			it.putExtra("BTN_YES", act.getString(resId));
		it.setClass(act, CustDialogActivity.class);
		act.startActivity(it);
		AnimationUtils.showWinByFade(act);
	}
	
	/**
	 * Uses the small confirm layout (type 10) and, unlike the type 1 forms, can also set the
	 * negative button label BTN_NO.
	 */
	public static final void showConfirmMsg(Activity act, String context, int resIdYes,int resIdNo) {
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 10);
		if (context != null)
			it.putExtra("TXT", context);
		if (resIdYes != 0)
			it.putExtra("BTN_YES", act.getString(resIdYes));
		if (resIdNo != 0)
			it.putExtra("BTN_NO", act.getString(resIdNo));
		it.setClass(act, CustDialogActivity.class);
		act.startActivity(it);
		AnimationUtils.showWinByFade(act);
	}

	/********
	 * 
	 * @param act
	 * @param resId
	 */
	public static final void showWaitDialog(Activity act, int resId) {
		// A null activity is ignored, and resId 0 falls back to R.string.uploging, so the waiting
		// dialog always carries text.
		if (act == null)
			return;
		if (resId == 0)
			resId = R.string.uploging;
		String context = act.getString(resId);
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 3);
		it.putExtra("TXT", context);
		it.setClass(act, CustDialogActivity.class);
		act.startActivity(it);
		AnimationUtils.showWinByFade(act);
	}

	/**
	 * Same as above, with a TIME value also placed in the intent for the dialog view to read.
	 */
	public static final void showWaitDialog(Activity act, int resId, long time) {
		if (act == null)
			return;
		if (resId == 0)
			resId = R.string.uploging;
		String context = act.getString(resId);
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 3);
		it.putExtra("TXT", context);
		it.putExtra("TIME", time);
		it.setClass(act, CustDialogActivity.class);
		act.startActivity(it);
		AnimationUtils.showWinByFade(act);
	}

	/**
	 * Adds a colour value under DefaultDialogView.KEY_COLOR alongside the TIME delay.
	 */
	public static final void showWaitDialog(Activity act, int resId,
			long delayTime, int comit) {
		if (act == null)
			return;
		if (resId == 0)
			resId = R.string.uploging;
		String context = act.getString(resId);
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 3);
		it.putExtra("TXT", context);
		it.putExtra("TIME", delayTime);
		it.putExtra(DefaultDialogView.KEY_COLOR, comit);
		it.setClass(act, CustDialogActivity.class);
		act.startActivity(it);
		AnimationUtils.showWinByFade(act);
	}

	/*****
	 * 
	 * @param act
	 * @param hilte
	 */
	public static final void showCommitExam(Activity act,  String hilte) {
		if (act == null)
			return;
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 4);
		if (hilte != null)
			it.putExtra("HILITE", hilte);
		it.setClass(act, CustDialogActivity.class);
		act.startActivity(it);
		AnimationUtils.showWinByFade(act);
	}
	/*****
	 * alert弹窗
	 * @param aty
	 * @param resId
	 */
	public static final void showAlertDialog(Activity aty, int resId) {
		// getString runs before the String overload is called, so resId must be a valid resource
		// id.
		if (aty == null)
			return;
		String context = aty.getString(resId);
		showAlertDialog(aty, context);
	}
	
	/*****
	 * 自定义
	 * @param aty
	 * @param context
	 */
	public static final void showAlertDialog(Activity aty, String context) {
		if (aty == null)
			return;
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 2);
		it.putExtra("TXT", context);
		it.setClass(aty, CustDialogActivity.class);
		aty.startActivity(it);
		AnimationUtils.showWinByFade(aty);
	}

	/********
	 * 视频绑定资格已过期，请重新连接
	 * 
	 * @param aty
	 */
	public static final void showValiVideoDialog(Activity aty) {
		if (aty == null)
			return;
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 5);
		it.setClass(aty, CustDialogActivity.class);
		aty.startActivity(it);
		AnimationUtils.showWinByFade(aty);
	}

	/********
	 * 
	 * @param aty
	 */
	public static final void showSignSuccessDialog(Activity aty, String golds,String nextsign) {
		// Type 6 shows nextsign as the main text and golds as the highlighted text, and this
		// dialog closes itself after 3 seconds.
		if (aty == null )
			return;
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 6);
		it.putExtra("TXT", nextsign);
		it.putExtra("HILITE", golds);
		it.setClass(aty, CustDialogActivity.class);
		aty.startActivity(it);
		AnimationUtils.showWinByFade(aty);
	}

	/*******
	 * 当做题时提交试卷报错或者直接点击再来一次时弹出
	 * 
	 * @param aty
	 */
	public static final void showTkAgainDialog(Activity aty) {
		if (aty == null)
			return;
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 8);
		it.setClass(aty, CustDialogActivity.class);
		aty.startActivity(it);
		AnimationUtils.showWinByFade(aty);
	}

	/*****
	 * 
	 * @param act
	 * @param resId
	 */
	public static final void showWaitAnim(Activity act, int resId) {
		// Type 9 uses the animated waiting layout; onCreate starts its GifView, and onPause and
		// onDestroy pause it.
		if (act == null)
			return;
		if (resId == 0)
			resId = R.string.uploging;
		String context = act.getString(resId);
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 9);
		it.putExtra("TXT", context);
		it.setClass(act, CustDialogActivity.class);
		act.startActivity(it);
		AnimationUtils.showWinByFade(act);
	}

	/**
	 * Same as the showWaitAnim above, with a TIME extra added.
	 */
	public static final void showWaitAnim(Activity act, int resId, long time) {
		if (act == null)
			return;
		if (resId == 0)
			resId = R.string.uploging;
		String context = act.getString(resId);
		Intent it = new Intent();
		it.putExtra("TYPE", (byte) 9);
		it.putExtra("TXT", context);
		it.putExtra("TIME", time);
		it.setClass(act, CustDialogActivity.class);
		act.startActivity(it);
		AnimationUtils.showWinByFade(act);
	}
}
