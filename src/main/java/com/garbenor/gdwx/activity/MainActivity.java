/*
 * Hosts three tab fragments inside R.id.content and switches between them with hide/show
 * transactions, keeping the selected index in the static tabIsResume. onCreate starts push and
 * screen-size setup and adds this activity to the application's list. It then reuses fragments
 * found under the tags "first", "second" and "third" or adds the first one, wires the bottom tabs,
 * bumps a launch counter and starts an update check. Each BottomTabClick creates its fragment
 * lazily on the first visit. exitTime is shared by the tab re-tap branch and the double-back exit
 * in onKeyDown.
 */
package com.garbenor.gdwx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.common.message.Log;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.garbenor.gdwx.application.GdwxApplication;
import com.garbenor.gdwx.fragment.FragmentFirst;
import com.garbenor.gdwx.fragment.FragmentSecond;
import com.garbenor.gdwx.fragment.FragmentThird;
import com.garbenor.gdwx.model.Project;
import com.garbenor.gdwx.sharder.SharderManager;
import com.garbenor.gdwx.update.UpdateManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.garbenor.utils.JpushUtil;

public class MainActivity extends FragmentActivity {
	private RelativeLayout rl_first, rl_second, rl_thrid;
	private TextView tvCourseCenter, tvTk, tvMineSpace;
	/**
	 * Static, so it is shared by every instance; values 0, 1 and 2 match the BottomTabClick
	 * positions, and onCreate resets it to 0.
	 */
	public static int tabIsResume = 0;
	private FragmentManager fm;
	private Fragment firstFragment, secondFragment, thirdFragment;
	/**
	 * Millisecond timestamp of the last back press (or qualifying re-tap); 0 means the first back
	 * press always shows the toast.
	 */
	long exitTime = 0;
	/**
	 * True from onResume until onPause.
	 */
	public static boolean isForeground = false;
	
	// for push
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initUmengPush();
		// For push
		registerMessageReceiver();
		// Store screen size
		getScreemInfo();
		GdwxApplication.getInstance().getActivitys().add(this);

		fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Looking fragments up by tag lets a recreated activity reuse fragments the manager
		// restored instead of stacking duplicates in R.id.content.
		firstFragment = fm.findFragmentByTag("first");
		secondFragment = fm.findFragmentByTag("second");
		thirdFragment = fm.findFragmentByTag("third");
		if (null != secondFragment) {
			transaction.hide(secondFragment);
		}
		if (null != thirdFragment) {
			transaction.hide(thirdFragment);
		}
		// The first tab is the one shown at start, matching tabIsResume = 0 set just below.
		if (null == firstFragment) {
			// 设置第一个显示的内容界面
			firstFragment = new FragmentFirst();
			transaction.add(R.id.content, firstFragment, "first");
		} else {
			transaction.show(firstFragment);
		}
		tabIsResume = 0;
		transaction.commit();
		rl_first = (RelativeLayout) findViewById(R.id.rl_course_center);
		rl_second = (RelativeLayout) findViewById(R.id.rl_tk);
		rl_thrid = (RelativeLayout) findViewById(R.id.rl_mine_space);
		tvCourseCenter = (TextView) findViewById(R.id.tv_course_center);
		tvTk = (TextView) findViewById(R.id.tv_tk);
		tvMineSpace = (TextView) findViewById(R.id.tv_mine_space);
		// The positions 0, 1 and 2 passed here select the cases of the switch in onClick.
		rl_first.setOnClickListener(new BottomTabClick(0));
		rl_second.setOnClickListener(new BottomTabClick(1));
		rl_thrid.setOnClickListener(new BottomTabClick(2));

		setChoose(R.drawable.course_center_press, tvCourseCenter);
		setDefPSid();
		GdwxUtils.getSchoolePhoneNum(this);
		setBg();
		// Read-increment-write of a counter: a stored 3 becomes 4, and with no stored value the
		// default 0 makes the first launch store 1.
		int message = SharderManager.getSharedPreferences(this).getInt(
				SharderManager.UPDATE_MESSAGE, 0);
		SharderManager
				.getSharedPreferences(this)
				.edit()
				.putInt(SharderManager.UPDATE_MESSAGE, ++message)
				.commit();
		new UpdateManager(this).checkUpdateVersion();
	}

	private void initUmengPush() {
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		String device_token = UmengRegistrar.getRegistrationId(this);
		if (device_token != null) {
			Log.e("device_token", device_token);
		}
	}

	/**
	 * 底部点击处理
	 * */
	private class BottomTabClick implements View.OnClickListener {
		private int pos;

		private BottomTabClick(int position) {
			this.pos = position;
		}

		@Override
		public void onClick(View v) {
			FragmentTransaction transaction = fm.beginTransaction();
			// Switches only when a different tab is tapped; all fragments are hidden first so that
			// just the chosen one ends up visible.
			if (tabIsResume != pos) {
				// 隐藏所有fragment
				if (null != firstFragment) {
					transaction.hide(firstFragment);
				}
				if (null != secondFragment) {
					transaction.hide(secondFragment);
				}
				if (null != thirdFragment) {
					transaction.hide(thirdFragment);
				}
				// 指定切换动画
				transaction.setCustomAnimations(R.anim.anim_alpha_show,
						R.anim.anim_alpha_hidden);
				switch (pos) {
				case 0:
					setChoose(R.drawable.course_center_press, tvCourseCenter);
					cancelChoose(R.drawable.tk, tvTk);
					cancelChoose(R.drawable.mine_space, tvMineSpace);
					// Lazy creation: a fragment is added under its tag on the first visit and
					// merely shown afterwards.
					if (null == firstFragment) {
						firstFragment = new FragmentFirst();
						transaction.add(R.id.content, firstFragment, "first");
					} else {
						transaction.show(firstFragment);
					}
					break;
				case 1:
					setChoose(R.drawable.tk_press, tvTk);
					cancelChoose(R.drawable.course_center, tvCourseCenter);
					cancelChoose(R.drawable.mine_space, tvMineSpace);
					if (null == secondFragment) {
						secondFragment = new FragmentSecond();
						transaction.add(R.id.content, secondFragment, "second");
					} else {
						transaction.show(secondFragment);
					}
					break;
				case 2:
					// The login screen is started, but the third tab is still selected and shown
					// below it.
					if (!GdwxUtils.isLogin(MainActivity.this)) {
						GdwxUtils.startLoginAtv(MainActivity.this);
					}
					setChoose(R.drawable.mine_space_press, tvMineSpace);
					cancelChoose(R.drawable.tk, tvTk);
					cancelChoose(R.drawable.course_center, tvCourseCenter);
					if (null == thirdFragment) {
						thirdFragment = new FragmentThird();
						transaction.add(R.id.content, thirdFragment, "third");
					} else {
						transaction.show(thirdFragment);
					}
					break;
				}
				if (pos != 2) {
					if (GdwxUtils.isLogin(MainActivity.this)) {
					} else {
					}
				}
				// Recorded before commit so that later taps on the same tab take the else branch.
				tabIsResume = pos;
				transaction.commit();
			} else {
				// A re-tap on the current tab stamps exitTime when FragmentFirst.listView exists
				// and more than 300 ms have passed; because onKeyDown reads the same field, this
				// restarts its two-second window.
				long curTime = System.currentTimeMillis() - exitTime;
				if (null != FragmentFirst.listView && curTime > 300) {
					exitTime = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * 是否有默认选中项
	 */
	private void setDefPSid() {
		// With no stored project JSON nothing happens; otherwise the first project in the parsed
		// list becomes the default, so the list must not be empty.
		String pListJson = GdwxUtils.getProjectJson(this);
		if (null != pListJson) {
			GdwxUtils.setDefPSid(this,
					Project.getProjectList(pListJson).get(0));
		}
	}

	/**
	 * 获取屏幕尺寸
	 */
	private void getScreemInfo() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Pixel size of the default display, stored on the application for other code to read.
		GdwxApplication.setScreemHight(display.getHeight());
		GdwxApplication.setScreemWidth(display.getWidth());
	}

	/**
	 * 注册成功提示
	 */
	private void setBg() {
		// A missing extra gives null and "reg".equals(null) is false, so the dialog only appears
		// when the extra is exactly "reg".
		String prompt = getIntent().getStringExtra("prompt");
		if ("reg".equals(prompt)) {
			GdwxUtils.setPromptDialog(this, "已成功注册账号");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected void onPause() {
		// Analytics pause and resume are reported only while the application's statistics flag is
		// on.
		if (GdwxApplication.getStatistics()) {
			MobclickAgent.onPause(this);
		}
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (GdwxApplication.getStatistics()) {
			MobclickAgent.onResume(this);
		}
		isForeground = true;
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setChoose(int imgId, TextView tv) {
		// The icon goes in the top slot of the compound drawables; the selected tab gets green
		// text, and cancelChoose sets black.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
		tv.setTextColor(getResources().getColor(R.color.green));
	}

	private void cancelChoose(int imgId, TextView tv) {
		tv.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
		tv.setTextColor(getResources().getColor(R.color.black));
	}
	
	// For push
	public void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds a "message : ..." line and, only when extras are non-empty, an "extras : ..."
			// line.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!JpushUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}
	
	// 代码监听返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double-press exit: with exitTime 10000, a press at 11500 gives 1500 ≤ 2000 and finishes,
		// while a press at 13000 only shows the toast and restamps; returning true stops the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				GdwxUtils.getToastManger(this).show(R.string.press_again_exit);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
