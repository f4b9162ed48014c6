/*
 * Looks up customer-service contact data on a background thread, stores it in Global.qqService,
 * and starts a Tencent WPA conversation with the returned number. A failure message is produced
 * only when the conversation call returns a non-zero code, and onPostExecute shows it as a toast
 * on the UI thread.
 */
package com.belrefen.option.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.QQService;
import com.belrefen.util.Global;
import com.belrefen.utils.GdwxUtils;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.Tencent;
import com.garbenor.gdwx3.R;

public final class TencentTask extends AsyncTask<Void, Void, String> {
	
	private Context context;
	public WPA mWPA = null;
	private String projectId;

	public TencentTask(Context ct,String projectId) {
		this.context = ct;
		this.projectId = projectId;
	}

	@Override
	protected final String doInBackground(Void... params) {
		
		Global.qqService = QQService.getService(context, "getCommonData",this.projectId);//获取Qq和电话的信息
		// Used whenever the lookup returns nothing or returns no number.
		String qq = "10001";//默认客服qq
		if (null != Global.qqService && null != Global.qqService.getServiceQQ()) {
			qq = Global.qqService.getServiceQQ();
		}
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("--QQ==" + qq.trim()+"---projectId-->"+projectId);
		}
		if (!"".equals(qq.trim())) {
			
			Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			mWPA = new WPA(context, mTencent.getQQToken());
			// The context must be an Activity; any other Context throws ClassCastException here.
			int ec = mWPA.startWPAConversation(((Activity)context), qq, "");
			if(ec != 0){
				return context.getString(R.string.connect_qq_fail);
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		if(null != result){
			GdwxUtils.getToastManger(context).show(result);
		}
	}
}
