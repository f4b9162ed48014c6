/*
 * A full-screen activity with a single screen: code FM_EP_TABLE (1) loads a new EpDirFragment, and
 * any other code returns null. Both startMe variants put the code under the "TO" extra and require
 * ctx to be an Activity, because they cast it before calling GdwxUtils.startActivity.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.ep.fragment.EpDirFragment;
import com.belrefen.util.framework.view.AbsFullScreenFragmentActivity;
import com.belrefen.utils.GdwxUtils;

public class EpiphanyDirActivity extends AbsFullScreenFragmentActivity {

	public static final short FM_EP_TABLE = 0x01;

	private short type;

	@Override
	protected Fragment loadFragment(short type) {
		this.type = type;
		switch (type) {
		case FM_EP_TABLE:
			return new EpDirFragment();
		default:
			return null;
		}
	}

	public short getType() {
		return type;
	}

	public static final void startMe(Context ctx, short type) {
		Intent it = new Intent();
		it.putExtra("TO", type);
		it.setClass(ctx, EpiphanyDirActivity.class);
		GdwxUtils.startActivity((Activity) ctx, it);
	}

	public static final void startMe(Context ctx, short type, Bundle bundle) {
		Intent it = new Intent();
		// The bundle's extras are added before "TO", so type replaces any "TO" value the bundle
		// carries.
		it.putExtras(bundle);
		it.putExtra("TO", type);
		it.setClass(ctx, EpiphanyDirActivity.class);
		GdwxUtils.startActivity((Activity) ctx, it);
	}
}
