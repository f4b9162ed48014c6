/*
 * Resolves a hotline number at construction, then opens the phone dialer with it after a confirm
 * dialog. The number comes from the shared customer-service config in Global, which is loaded on
 * first use. When that number is absent or empty, it falls back to a stored preference with a
 * built-in default. show registers this object as the dialog listener, and onEvent calls callPhone
 * for the confirm action. close drops the activity and the number, so the object should not be
 * shown afterwards.
 */
package com.belrefen.option.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.QQService;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.Global;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * 拨号辅助
 * 
 */
public final class HotlineAdapter implements iCustDialogListener {
	/** 当前的activity */
	private Activity act;
	/** 热线电话 */
	private String phonenum;

	public HotlineAdapter(Activity act, String pid) {
		this.act = act;

		if (Global.qqService == null) {
			Global.qqService = QQService.getService(act, "getCommonData", pid);
		}

		/** 优先从客服配置获取电话号码 */
		if (Global.qqService != null
				&& Global.qqService.getServicePhone() != null
				&& !Global.qqService.getServicePhone().equals("")) {
			phonenum = Global.qqService.getServicePhone();
		}
		if (phonenum == null || phonenum.equals("")) {
			phonenum = (String) SharderManager.get("schoolePhoneNum",
					"4001234567");
		}
	}

	/**
	 * 关闭
	 */
	public final void close() {
		act = null;
		phonenum = null;
	}

	/**
	 * 拨号提示
	 */
	public final void show() {
		CustDialogActivity.showConfirm(act, R.string.call_hotline, phonenum);
		CustDialogActivity.setListener(this);
	}

	public final void show(int msgId, int tagId) {
		CustDialogActivity.showConfirmMsg(act, msgId, tagId);
		CustDialogActivity.setListener(this);
	}

	@Override
	public final void onEvent(int action, int tag, long id) {
		switch (action) {
		case -1021:
			callPhone();
			break;
		}
	}

	/**
	 * 拨号
	 */
	public final void callPhone() {
		// DIAL only fills in the dialer and does not place the call; failures are swallowed and
		// printed only in debug mode.
		try {
			Intent mIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel: " + phonenum));
			act.startActivity(mIntent);
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE)
				e.printStackTrace();
		}
	}
}
