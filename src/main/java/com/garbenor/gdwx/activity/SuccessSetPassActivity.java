/*
 * Confirms that a password was set; submit goes back to LoginActivity and Back closes the screen
 * with the app's finishing animation.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

/**
 * 
 *@说明: 设置密码成功显示页面
 */
public class SuccessSetPassActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_set_pass);
		init();
		
		// 进行推送
		PushAgent.getInstance(this).onAppStart();
	}

	private void init() {
		GdwxUtils.addTextInTitle(R.string.success_set_pwd, this, (RelativeLayout) findViewById(R.id.viewTitle)); // 在标题中添加文字
		GdwxUtils.addTitleBackBtn(this, (RelativeLayout) findViewById(R.id.viewTitle));// 在标题中添加返回按钮
		
	}
	
	public void submit(View view){
		Intent mIntent = new Intent(this, LoginActivity.class);
		// With CLEAR_TOP, if LoginActivity is already in the task, every activity above it, this
		// one included, is closed; otherwise a new LoginActivity starts on top.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}

}
