/*
 * Hosts a single fragment picked by the short intent extra under KEY_TARGET_FM, with 0 when
 * absent. onCreate may restyle the window title for some types, sets the base layout, then init
 * replaces gp_root with loadFragment's result. A fragment that implements IFrameworkCallback
 * becomes fmCallback, which decides back presses and is told onClose once the activity finishes.
 * onResume and onPause bracket a statistics session keyed by a fresh UUID.
 */
package com.belrefen.util.framework.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.ui.AnimationUtils;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.calsario.util.AppStatisticsUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.R;

import java.util.UUID;

public abstract class AbsFragmentActivity extends FragmentActivity {

	public final static String KEY_TARGET_FM = "TO";

	protected short fmType;
	protected IFrameworkCallback fmCallback;

	private String guid;

	protected abstract Fragment loadFragment(short type);

	/**
	 * Final, so subclasses shape the screen only through loadFragment and onClose.
	 */
	@Override
	protected final void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		fmType = getIntent().getShortExtra(KEY_TARGET_FM, (short) 0);
		// 全屏
		if (this.fmType == 24||this.fmType == 27) {
			Window win = LayoutBuilder.setFullTitle(this, true);
			LayoutBuilder.setTitleBg(win, 0);
		}
		// 全屏，黑色标题背景
		if (this.fmType == 1) {
			Window wim = LayoutBuilder.setFullTitle(this, false);
			LayoutBuilder.setTitleBg(wim, Color.BLACK);
		}
		setContentView(R.layout.gp_base_fm);
		init();
		PushAgent.getInstance(this).onAppStart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (AppConfig.IS_DEBUGMODE)
			MobclickAgent.onPause(this);
		// isFinishing is true only when the activity is going away, so the fragment's onClose runs
		// once. The reference is cleared before the subclass onClose, which is why fmCallback is
		// null there.
		if (isFinishing()) {
			if (null != fmCallback) {
				fmCallback.onClose();
				fmCallback = null;
			}
			onClose();
		}
		// Runs on every pause and closes the session that start opened with the same guid.
		stop();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.IS_DEBUGMODE)
			MobclickAgent.onResume(this);
		BackgroundManager.getInstance().setContext(this).deviceToken();
		start();

	}

	@Override
	public final void onBackPressed() {

		// Back is consumed with no effect when the fragment's canBack returns false.
		if (null == fmCallback || fmCallback.canBack()) {
			super.onBackPressed();
			AnimationUtils.finishAtyAnimation(this);
		}
	}

	/**
	 * Do some stuff when close this act.<br>
	 * In this, <b>fmCallback should be null</b>
	 */
	protected void onClose() {
		// do nothing
	}

	private final void init() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tran = fm.beginTransaction();
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println(getClass().getSimpleName() + " loadFragment :: " + fmType);
		}
		Fragment fragment = loadFragment(fmType);
		if (fragment != null) {
			// replace, not add: a fragment restored with the saved state is taken out, so only
			// the one loaded here shows and gets the callback.
			tran.replace(com.belrefen.util.R.id.gp_root, fragment);
			tran.commit();
			if (fragment instanceof IFrameworkCallback) {
				fmCallback = (IFrameworkCallback) fragment;
				// Only an activity that implements IUIEventListener receives events the fragment
				// sends through sendUIEvent.
				if (this instanceof IUIEventListener) {
					fmCallback.setUIListener((IUIEventListener) this);
				}
			}
		}

	}

	private void start() {
		// A new guid on each resume, so each visible period is recorded as its own session.
		guid = UUID.randomUUID().toString();
		AppStatisticsUtil.getApp().start(getClass().getName(), guid);
	}

	private void stop() {
		AppStatisticsUtil.getApp().stop(getClass().getName(), guid);
	}

}
