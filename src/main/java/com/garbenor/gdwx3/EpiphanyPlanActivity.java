/*
 * A full-screen activity that hosts the plan screen. Code FM_EP_PLAN (1) loads a new
 * EpPlanFragment, and any other code returns null. The startMe methods carry the code in the "TO"
 * extra. update saves the current study state when it receives event 108.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.ep.fragment.EpPlanFragment;
import com.belrefen.tiku.adapter.TiKuControl;
import com.belrefen.util.framework.view.AbsFullScreenFragmentActivity;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.utils.GdwxUtils;

public class EpiphanyPlanActivity extends AbsFullScreenFragmentActivity
		implements IUIEventListener {


	public static final short FM_EP_PLAN = 1;


	private short type;

	@Override
	protected Fragment loadFragment(short type) {
		this.type = type;
		EpPlanFragment fragment = null;
		switch (type) {
		case FM_EP_PLAN:
			fragment = new EpPlanFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	public short getType() {
		return type;
	}

	/**
	 * An Activity context goes through GdwxUtils.startActivity. Any other context gets
	 * FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from outside an
	 * activity's task. Unlike the course activity's startMe, ctx is not null-checked here.
	 */
	public static final void startMe(Context ctx, short type) {
		Intent it = new Intent();
		it.putExtra("TO", type);
		it.setClass(ctx, EpiphanyPlanActivity.class);
		if (ctx instanceof Activity) {
			GdwxUtils.startActivity((Activity) ctx, it);
		} else {
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(it);
		}
	}

	/**
	 * ctx must be an Activity for the cast to succeed. The "TO" extra is written after the
	 * bundle's extras, so it takes precedence.
	 */
	public static final void startMe(Context ctx, short type, Bundle bundle) {
		Intent it = new Intent();
		it.putExtras(bundle);
		it.putExtra("TO", type);
		it.setClass(ctx, EpiphanyPlanActivity.class);
		GdwxUtils.startActivity((Activity) ctx, it);
	}

	/**
	 * Saves the state through insertDone with this activity as the context, and ignores every
	 * other event code.
	 */
	@Override
	public void update(short i) {
		switch (i) {
		case 108: // record the current study state as done
			TiKuControl.exam().insertDone(this,TiKuControl.exam().studyState);
			break;
		default:
			break;
		}
	}
}
