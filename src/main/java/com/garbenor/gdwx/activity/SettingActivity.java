/*
 * Settings screen that saves user choices into shared preferences through SharderManager and sends
 * the user on to related screens and actions. Three switches each write one boolean key with a
 * synchronous commit and confirm it with a toast. The resolution label is rebuilt from the stored
 * preference on each resume and is also set directly by the choice dialog's callback. onClick
 * sends each button to its screen, or to logout, the update check or the hotline call dialog.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.ui.dialog.MyDialog.OnConfirmClickListener;
import com.ixberix.webservice.ResolutionInterface;
import com.umeng.message.PushAgent;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx.update.UpdateManager;
import com.garbenor.gdwx.views.ChooseResolutionDialog;
import com.belrefen.util.ui.view.SwitchButton;
import com.belrefen.util.ui.dialog.MyDialog;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.MyLog;
import com.garbenor.utils.PopupUtils;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

/**
 * 
 * @说明: 设置页面
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	private TextView tvResolution;
	private SwitchButton mSwitchWifi;
	private Button btn_accountBind;
	private Button btn_accountSecurity;
	private Button btn_exitLogin;
	private Button btn_system_loaction;
	private Button feed_back;
	private Button btn_new_version;
	private Button btn_accounting_app;
	private Button btn_hot_line;
	private ToastManager mToast;
	private SwitchButton mSwitchPlayContinue;

	private TextView tvCentre;

	/**
	 * The two resolution labels; onResume and the dialog callback show these same texts.
	 */
	private String[] resolution = { "高清", "流畅" };
	private PopupUtils mPopupUtils;

	private SwitchButton switchTkNofinish; // 是否显示题库模块没完成的试卷的switch
	private TextView resolution_downloaded_vedio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
		// Runs after init, so the prompt opens over a screen whose views are already set up.
		setBg(); // 设置打开该页面过后显示提示框

		// 进行推送
		PushAgent.getInstance(this).onAppStart();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// An unset preference defaults to "hd" and shows 高清; any other stored value shows 流畅.
		if ("hd".equals(SharderManager.getSharedPreData(this,SharderManager.RESOLUTION, "hd"))) {
			tvResolution.setText("高清");
		} else {
			tvResolution.setText("流畅");
		}
	}
	
	
	/**
	 * Lets the resolution dialog write the chosen name straight into the label; the next onResume
	 * rebuilds it from the stored preference anyway.
	 */
	ResolutionInterface mInterface = new ResolutionInterface() {
		
		@Override
		public void setResolution(String resolutionName) {
			tvResolution.setText(resolutionName);
		}
	};
	
	private void chooseResolution(){
		ChooseResolutionDialog mDialog = new ChooseResolutionDialog(this, mInterface);
    	mDialog.setCancelable(true);//返回键有效果
    	mDialog.setCanceledOnTouchOutside(true);//点击屏幕有效果
		mDialog.show();
	};

	// 设置打开该页面过后显示提示框
	private void setBg() {
		// A missing extra is null, and comparing from the literal side keeps that case from
		// throwing.
		String prompt = getIntent().getStringExtra("prompt");
		if ("feed_back".equals(prompt)) {
			GdwxUtils.setPromptDialog(this, "已成功提交反馈");
		}
	}

	private void init() {
		// 在标题中添加文字
		GdwxUtils.addTextInTitle(R.string.setting, this, (RelativeLayout) findViewById(R.id.viewTitle));
		// 在标题中添加返回按钮
		GdwxUtils.addTitleBackBtn(this, (RelativeLayout) findViewById(R.id.viewTitle));

		mToast = new ToastManager(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, resolution);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		tvResolution = (TextView) findViewById(R.id.tv_resolution);
		resolution_downloaded_vedio = (TextView) findViewById(R.id.resolution_downloaded_vedio);
		resolution_downloaded_vedio.setOnClickListener(this);
		mPopupUtils = new PopupUtils(this);
		tvCentre = (TextView) findViewById(R.id.tv_centerHint);
		btn_accountSecurity = (Button) findViewById(R.id.btn_accountSecurity);
		btn_accountSecurity.setOnClickListener(this);
		feed_back = (Button) findViewById(R.id.feed_back);
		feed_back.setOnClickListener(this);
		btn_accountBind = (Button) findViewById(R.id.btn_accountBind);
		btn_accountBind.setOnClickListener(this);
		btn_exitLogin = (Button) findViewById(R.id.btn_exitLogin);
		btn_exitLogin.setOnClickListener(this);
		btn_hot_line = (Button) findViewById(R.id.btn_hot_line);
		btn_hot_line.setOnClickListener(this);
		btn_accounting_app = (Button) findViewById(R.id.btn_accounting_app);
		btn_accounting_app.setOnClickListener(this);
		btn_system_loaction = (Button) findViewById(R.id.btn_system_loaction);
		btn_system_loaction.setOnClickListener(this);
		// JELLY_BEAN_MR2 is API 18, so the storage-location button shows only on API 18 and below.
		if (SystemUtils.getSdkVersion() > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			btn_system_loaction.setVisibility(View.GONE);
		}

		mSwitchWifi = (SwitchButton) findViewById(R.id.switchWifi);
		// Checked on every creation whatever WIFI_STATE holds; since the listener is attached
		// afterwards, this neither writes the preference nor shows a toast.
		mSwitchWifi.setChecked(true);
		mSwitchWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// commit writes synchronously, so the value is on disk before the toast
					// appears.
					SharderManager.getSharedPreferences(SettingActivity.this).edit().putBoolean(SharderManager.WIFI_STATE, true).commit();
					mToast.show(R.string.setting_open_wifi_download);
				} else {
					SharderManager.getSharedPreferences(SettingActivity.this).edit().putBoolean(SharderManager.WIFI_STATE, false).commit();
					mToast.show(R.string.setting_close_wifi_download);
				}
			}
		});

		btn_new_version = (Button) findViewById(R.id.btn_new_version);
		btn_new_version.setOnClickListener(this);

		mSwitchPlayContinue = (SwitchButton) findViewById(R.id.switchPlayback);
		// Its start state is left to the layout; only user toggles write KEEP_PLAYING.
		mSwitchPlayContinue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharderManager.getSharedPreferences(SettingActivity.this).edit().putBoolean(SharderManager.KEEP_PLAYING, true).commit();
					mToast.show("已开启连续播放");
					MyLog.i("switchPlayback");
				} else {
					SharderManager.getSharedPreferences(SettingActivity.this).edit().putBoolean(SharderManager.KEEP_PLAYING, false).commit();
					mToast.show("已关闭连续播放");
					MyLog.i("switchPlayback");
				}
			}
		});

		// 添加题库模块未完成的试卷的switch
		switchTkNofinish = (SwitchButton) findViewById(R.id.switchTkNofinish);
		switchTkNofinish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Same write-then-toast pattern as the other switches, on the NO_FINISH_TK
					// key.
					SharderManager.getSharedPreferences(SettingActivity.this).edit().putBoolean(SharderManager.NO_FINISH_TK, true).commit();
					mToast.show("显示题库模块还有未完成的试题");

				} else {
					SharderManager.getSharedPreferences(SettingActivity.this).edit().putBoolean(SharderManager.NO_FINISH_TK, false).commit();
					mToast.show("关闭题库模块显示未完成的试题");
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first touch-down while the centre hint is visible restores full window opacity and
		// hides the hint; the event still goes on to the default handler.
		if (event.getAction() == MotionEvent.ACTION_DOWN && tvCentre.isShown()) {
			mPopupUtils.backgroundAlpha(1f, this);
			tvCentre.setVisibility(View.GONE);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// One blank Intent is built for every click; most branches pass it unchanged to startAty.
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.btn_exitLogin:
			// Logout is committed before LoginActivity starts, and finish removes this screen so
			// Back does not return to it.
			GdwxUtils.commitLoginOut(this);
			mIntent.setClass(SettingActivity.this, LoginActivity.class);
			startActivity(mIntent);
			finish();
			overridePendingTransition(R.anim.anim_top_in, R.anim.anim_top_out);
			break;
		case R.id.btn_accountSecurity:
			GdwxUtils.startAty(this, AccountSecurityActivity.class, mIntent);
			break;
		case R.id.btn_accountBind:
			GdwxUtils.startAty(this, AccountBindActivity.class, mIntent);
			break;
		case R.id.btn_system_loaction:
			GdwxUtils.startAty(this, ChangeCacheActivity.class, mIntent);
			break;
		case R.id.resolution_downloaded_vedio:
			chooseResolution();
			break;
		case R.id.feed_back:
			GdwxUtils.startAty(this, FeedBackActivity.class, mIntent);
			break;
		case R.id.btn_new_version:
			// The waiting dialog is shown before the version check starts.
			GdwxUtils.getMyDialog(this).show();
			new UpdateManager(this).checkUpdateVersion();
			break;
		case R.id.btn_hot_line:
			callHotLine();
			break;
		case R.id.btn_accounting_app:
			GdwxUtils.startAty(this, HaveAskACTActivity.class, mIntent);
			break;
		}
	}

	private void callHotLine() {
		// The dialog text is built from the fixed number, while confirm dials whatever PHONE_GDWX
		// holds, so the two can differ once that key is stored.
		String callPhoneText = getString(R.string.callPhone, "400-000-0000");
		MyDialog myDialog = new MyDialog(this, R.style.dialog, new OnConfirmClickListener() {

			@Override
			public void confirm() {
				// The preference read right after this call sees whatever PHONE_GDWX holds at that
				// moment, and falls back to the fixed number when the key is absent.
				GdwxUtils.getSchoolePhoneNum(SettingActivity.this);
				String gdwxPhoneNumber = SharderManager.getSharedPreferences(SettingActivity.this).getString(
						SharderManager.PHONE_GDWX,
						"400-000-0000");
				GdwxUtils.callPhone(SettingActivity.this, gdwxPhoneNumber);
			}
		}, getString(R.string.confirm), getString(R.string.cancel), callPhoneText, true);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.show();
		// The width is set after show.
		SystemUtils.setDialogWidth(this, myDialog);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sets the exit animation for the transition back.
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}

}
