/*
 * Shows account security details: init looks up the views, fills in the phone and email from
 * shared preferences, and sets the strength bar's maximum to 100. Then setBg shows a prompt chosen
 * by the "prompt" intent extra. setPwdStrength animates the strength bar: a worker thread sends
 * progress+1 empty messages 40 ms apart to a Handler on the main thread, and each message advances
 * the shared counter i by one. Clicks open the modify-phone or bind-phone screen depending on
 * whether a phone is stored, or the modify-password screen.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

/**
 * 
 * 功能描述
 * 账号安全页面
 */
public class AccountSecurityActivity extends Activity implements View.OnClickListener{

	private TextView tvUpdatePhone;
	private TextView tvUpdateMail;
	private TextView tvUpdatePass;
	private ProgressBar pbPassStrength;
	private TextView tvPhone;
	private TextView tvEmail;
	/**
	 * Created in updatePassStrength; it must exist before showPassStrength's thread starts
	 * sending.
	 */
	private Handler mHandler;
	private TextView tvPassStrength;
	/**
	 * Tick counter shared by every handleMessage call; it starts at 0 and only goes up.
	 */
	private int i;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accont_security);
		init();
		setBg();
		setPwdStrength();
		// Runs after init, so it overwrites only the phone and email texts that init set from
		// empty stored values.
		checkMailAndPhone(getPhone(), getEmail());
		PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
	}
	/**
	 * 
	 * 功能描述 设置密码强度
	 * 参数 
	 * @return void 
	 * 返回类型
	 */
	private void setPwdStrength() {
		String pass = getPassStrength();
		// The stored strength is an integer string, or empty when none is stored. It is the target
		// on the 0 to 100 scale set in init.
		int progress = TextUtils.isEmpty(pass) ? 0 : Integer.parseInt(pass);
		setProgressColor(progress);
		// The handler is built before the thread starts, so mHandler is never null when the first
		// message is sent.
		updatePassStrength();
		showPassStrength(progress);
		
	}
	/**
	 * 
	 * 功能描述 根据传入的提示类型显示提示框
	 * 参数 
	 * @return void 
	 * 返回类型
	 */
	private void setBg() {
		String prompt = getIntent().getStringExtra("prompt");
		// The literal is compared against the extra, so a missing (null) or unknown extra shows no
		// dialog.
		if("bind_phone".equals(prompt)) {
			GdwxUtils.setPromptDialog(this, getString(R.string.bind_phone));
		} else if("modify_pass".equals(prompt)) {
			GdwxUtils.setPromptDialog(this, getString(R.string.modify_pass));
		} else if("modify_phone".equals(prompt)) {
			GdwxUtils.setPromptDialog(this, getString(R.string.modify_phone));
		}
	}
	/**
	 * 
	 * 功能描述 检查邮箱和手机号是否已绑定
	 * 
	 * 参数 String phone 手机号， String mail 邮箱号
	 * @return void 
	 * 返回类型
	 */
	private void checkMailAndPhone(String phone, String mail) {
		// Only empty values are replaced; a stored phone or email keeps the text init put in.
		if(TextUtils.isEmpty(phone)) {
			tvUpdatePhone.setText(getString(R.string.bind));
			tvPhone.setText(getString(R.string.none));
		}
		if(TextUtils.isEmpty(mail)) {
			tvUpdateMail.setText("");
			tvEmail.setText(getString(R.string.none));
		}
		
	}
	/**
	 * 
	 * 功能描述 从SharderManager获取邮箱
	 * 参数 
	 * @return String 
	 * 返回类型
	 */
	private String getEmail() {
		return SharderManager.getSharedPreData(this, SharderManager.USER_MAIL, "");
	}
	/**
	 * 
	 * 功能描述 设置密码强度进度条样式
	 * 
	 * 参数 int progress 强度
	 * @return void 
	 * 返回类型
	 */
	private void setProgressColor(int progress) {
		// Always sets the normal drawable; the handler swaps it for the high one when the counter
		// reaches 70.
		pbPassStrength.setProgressDrawable(getResources().getDrawable(R.drawable.pb_color));
	}
	/**
	 * 
	 * 功能描述 handle更新进度条
	 * 参数 
	 * @return void 
	 * 返回类型
	 */
	private void updatePassStrength() {
		// A Handler built with no Looper binds to the calling thread's looper, here the main
		// thread from onCreate, so handleMessage may update the views.
		mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 0) {
					// The bar is set to the old value of i and then i is incremented. The swap
					// therefore happens on the 70th message: a stored 80 sends 81 messages and
					// swaps, while a stored 50 ends at i = 51 and keeps the normal look and text.
					pbPassStrength.setProgress(i++);
					if(i==70){
						pbPassStrength.setProgressDrawable(getResources().getDrawable(R.drawable.pb_color_high));
						tvPassStrength.setText("高");
				}
			};
				super.handleMessage(msg);
			};
		};
	}
	/**
	 * 
	 * 功能描述 显示密码强度
	 * 
	 * 参数 int progerss 密码强度
	 * @return void 
	 * 返回类型
	 */
	private void showPassStrength(final int progerss) {
		
		new Thread(){
			public void run() {
				// Sends progress+1 messages; for example, 80 sends 81 messages over about 3.2
				// seconds, and the bar ends at 80.
				for (int i = 0; i < progerss+1; i++) {
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						// An interrupt is only logged, and the loop keeps sending.
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	/**
	  * 
	  * 功能描述 从SharderManager获取密码强度
	  * 参数 
	  * @return String 
	  * 返回类型
	 */
	private String getPassStrength() {
		return SharderManager.getSharedPreData(this, SharderManager.PWD_STRENGTH, "");
	}
	/**
	  * 
	  * 功能描述 从SharderManager获取电话
	  * 参数 
	  * @return String 
	  * 返回类型
	 */
	private String getPhone() {
		return SharderManager.getSharedPreData(this, SharderManager.USER_PHONE, "");
	}

	/**
	 * 
	 * 功能描述 获取控件并设置点击事件
	 * 参数 
	 * @return void 
	 * 返回类型
	 */
	private void init() {
		GdwxUtils.addTextInTitle(R.string.account_security, this, (RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(
				this, (RelativeLayout) findViewById(R.id.viewTitle));
		tvUpdatePhone = (TextView) findViewById(R.id.tv_updatePhone);
		tvUpdatePhone.setOnClickListener(this);
		tvUpdateMail = (TextView) findViewById(R.id.tv_updateMail);
		tvUpdateMail.setOnClickListener(this);
		tvUpdatePass = (TextView) findViewById(R.id.tv_updatePass);
		tvUpdatePass.setOnClickListener(this);
		pbPassStrength = (ProgressBar) findViewById(R.id.pb_passStrength);
		// A maximum of 100 matches the scale of the stored strength value.
		pbPassStrength.setMax(100);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvPhone.setText(getPhone());
		tvPassStrength = (TextView) findViewById(R.id.tv_passStrength);
		tvEmail = (TextView) findViewById(R.id.tv_mail);
		tvEmail.setText(getEmail());
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling.
		GdwxUtils.finishAtyAnimation(this);
	}
	@Override
	public void onClick(View v) {
		// An empty intent is passed to each screen that GdwxUtils.startAty opens.
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.tv_updatePhone:
			// A stored phone leads to the modify-phone screen; an empty one leads to the
			// bind-phone screen.
			if(!TextUtils.isEmpty(getPhone())) {
				GdwxUtils.startAty(AccountSecurityActivity.this, ModifyPhoneActivity.class, mIntent);
			} else {
				GdwxUtils.startAty(AccountSecurityActivity.this, BindPhoneActivity.class, mIntent);
			}
			break;
		case R.id.tv_updatePass:
			GdwxUtils.startAty(AccountSecurityActivity.this, ModifyPassActivity.class, mIntent);
			break;

		default:
			break;
		}
	}

}
