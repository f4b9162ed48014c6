/*
 * Hosts several small pages as fragments, picking one by the short code sent in the "TO" extra.
 * startMe writes that code into the intent, and loadFragment maps a code to a new fragment. The
 * static editAct remembers the instance that loaded a page last, so finishRecCourseAct can close
 * it from anywhere; onClose forgets it again.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.belrefen.account.fragment.ModifyInterestFragment;
import com.belrefen.account.fragment.ModifyNickName;
import com.belrefen.course.fragment.TaskDateFragment;
import com.belrefen.course.fragment.TaskResetPlanFragment;
import com.belrefen.option.fragment.UpdateVersionFragment;
import com.belrefen.util.framework.view.AbsFragmentActivity;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.fragment.ZhiboShowStatusFragment;
import com.belrefen.zhibo.roomlist.fragment.ZhiboShowStatusFragmentNormal;

/**
 * Container for the small editing and pop-up pages, chosen by the "TO" extra.
 */
public final class EditActivity extends AbsFragmentActivity {

	/**
	 * The codes are not consecutive; each must equal the value that startMe puts under "TO".
	 */
	public static final short FM_NICKNAME = 9;
	public static final short FM_INTEREST = 10;
	public static final short FM_UPDATE_VERSION = 22;
	public static final short FM_TASK_RESET = 23;
	public static final short FM_TASK_DATE = 24;
	public static final short FM_ZHIBO_STATUS = 25;
	public static final short FM_ZHIBO_STATUS_NORMAL = 27;

	/**
	 * The open page; set in loadFragment and dropped in onClose.
	 */
	private static Activity editAct = null;

	@Override
	protected final Fragment loadFragment(short fmtype) {
		Fragment fm;
		switch (fmtype) {
			case FM_NICKNAME:
				fm = new ModifyNickName();
				break;
			case FM_INTEREST:
				fm = new ModifyInterestFragment();
				break;
			case FM_UPDATE_VERSION:
				fm = new UpdateVersionFragment();
				break;
			case FM_TASK_RESET:
				fm = new TaskResetPlanFragment();
				break;
			case FM_TASK_DATE:
				fm = new TaskDateFragment();
				break;
			case FM_ZHIBO_STATUS:
				fm = new ZhiboShowStatusFragment();
				break;
			case FM_ZHIBO_STATUS_NORMAL:
				fm = new ZhiboShowStatusFragmentNormal();
				break;
			default:
				// An unknown code yields no fragment, but editAct is still set below.
				fm = null;
		}
		// Set for every code, so finishRecCourseAct closes whichever page loaded last, whatever
		// its type.
		editAct = this;
		return fm;
	}

	@Override
	protected final void onClose() {
		// Cleared only when this instance is the one recorded, so an older page closing does not
		// drop the reference to a newer one.
		if (editAct == this) {
			editAct = null;
		}
	}

	public static final void startMe(Context ctx, short type) {
		Intent it = new Intent();
		// type is a short, so the extra is stored as a short and must be read back as one.
		it.putExtra("TO", type);
		it.setClass(ctx, EditActivity.class);
		if (ctx instanceof Activity) {
			GdwxUtils.startActivity((Activity) ctx, it);
		} else {
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
			// that is not an activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(it);
		}
	}

	/**
	 * Closes the page that shows the recommended courses once one has been opened.
	 */
	public static final void finishRecCourseAct() {
		if (editAct != null) {
			editAct.finish();
			// Cleared after finishing, so a second call does nothing.
			editAct = null;
		}
	}

	/**
	 * Both image helpers forward to AccountActivity unchanged.
	 */
	public static int getBitmapDegree(String path) {
		return AccountActivity.getBitmapDegree(path);
	}

	public static Bitmap rotateBitmapByDegree(String filePath, int degree) {
		return AccountActivity.rotateBitmapByDegree(filePath, degree);
	}
}
