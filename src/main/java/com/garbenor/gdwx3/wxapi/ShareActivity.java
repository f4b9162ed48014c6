/*
 * Shows a share screen for content passed through a static field: startMe stores it and launches
 * the activity, onCreate picks a layout by viewType and binds a ShareView, and onResult handles
 * that view's result codes.
 */
package com.garbenor.gdwx3.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrefen.share.ShareContent;
import com.belrefen.share.ShareResultListener;
import com.belrefen.share.ShareView;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

public final class ShareActivity extends Activity implements ShareResultListener {

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (target != null) {
			switch (target.viewType) {
			case 1:
				setContentView(R.layout.share_gp_inmine);
				break;
			case 2:
				setContentView(R.layout.share_live);
				break;
			default:
				setContentView(R.layout.share_gp_gen);
				break;
			}
			new ShareView(findViewById(R.id.gp_root), target, this);
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		GdwxUtils.getMyDialog(this).dismiss();
		// With no content, onCreate set no layout, so the activity closes here.
		if (target == null) {
			finish();
		}
	}

	@Override
	public final void onResult(int result) {
		// 1904 shows the progress dialog and keeps the screen open; 1908 closes without a toast;
		// every other code dismisses both dialogs and finishes, showing a toast only for the
		// listed codes.
		if (result == 1904) {
			GdwxUtils.getMyDialog(this).show();
		} else if (result == 1908) {
			finish();
		} else {
			switch (result) {
			case 1905:
				GdwxUtils.getToastManger(this).show(R.string.text_share_success);
				break;
			case 1907:
				GdwxUtils.getToastManger(this).show(R.string.text_share_failed);
				break;
			case 1909:
				GdwxUtils.getToastManger(this).show(R.string.text_share_failed_weixin);
				break;
			case 1910:
				GdwxUtils.getToastManger(this).show(R.string.text_share_failed_qq);
				break;
			case 1911:
				GdwxUtils.getToastManger(this).show(R.string.text_share_failed_sina);
				break;
			default:
				break;
			}
			CustDialogActivity.dimissDialog();
			GdwxUtils.getMyDialog(this).dismiss();
			finish();
		}
	}

	/**
	 * Set only by startMe and read by onCreate and onResume; nothing here clears it.
	 */
	private static ShareContent	target;

	public static final void startMe(Context c, ShareContent content) {
		target = content;
		Intent it = new Intent();
		it.setClass(c, ShareActivity.class);
		c.startActivity(it);
	}

}
