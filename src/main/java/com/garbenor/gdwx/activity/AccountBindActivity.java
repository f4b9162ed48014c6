/*
 * Shows the account binding screen with a title and a back button; tapping the bind label while it
 * reads the unbind text switches it to the add-binding text and shows a prompt dialog.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

public class AccountBindActivity extends Activity {
	TextView tv_ifbind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bind);
		init();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	/**
	 * 
	 * 功能描述 动态绑定数据 参数
	 * 
	 * @return void 返回类型
	 */
	private void init() {
		tv_ifbind = (TextView) findViewById(R.id.tv_ifbind);
		GdwxUtils.addTextInTitle(R.string.account_bind,
				this, (RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(
				this, (RelativeLayout) findViewById(R.id.viewTitle));
		tv_ifbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Only the change from the unbind text to the add text is handled; a click in any
				// other state does nothing.
				if("解除绑定".equals(tv_ifbind.getText())) {
					tv_ifbind.setText("添加绑定");
					GdwxUtils.setPromptDialog(AccountBindActivity.this, "已成功解除绑定");
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling.
		GdwxUtils.finishAtyAnimation(this);
	}
}
