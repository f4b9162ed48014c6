/*
 * Hosts one fragment chosen by the short intent extra under KEY_TARGET_FM and passes all intent
 * extras to it as arguments. init replaces gp_root with loadFragment's result and keeps it as
 * fmCallback when it implements IFrameworkCallback. fmCallback gates back presses and receives
 * onClose when the activity finishes. Here the lifecycle methods are final.
 */
package com.belrefen.util.framework.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.ui.AnimationUtils;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.R;

public abstract class AbsFullScreenFragmentActivity extends FragmentActivity {

	protected final static String KEY_TARGET_FM = "TO";
	/**
	 * Holds every extra, including the KEY_TARGET_FM value. getExtras returns null when the intent
	 * carries none, so the fragment's arguments are null then.
	 */
	protected Bundle bundle;
	protected short fmType;
	protected IFrameworkCallback fmCallback;

	protected abstract Fragment loadFragment(short type);

	
	@Override
	protected final void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		fmType = getIntent().getShortExtra(KEY_TARGET_FM, (short) 0);
		bundle = getIntent().getExtras();
		setContentView(R.layout.gp_base_fm);
		init();
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (AppConfig.IS_DEBUGMODE)
			MobclickAgent.onPause(this);
		// Only on a real finish: the fragment is closed once and the reference cleared before the
		// subclass onClose runs.
		if (isFinishing()) {
			if (null != fmCallback) {
				fmCallback.onClose();
				fmCallback = null;
			}
			onClose();
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		if (AppConfig.IS_DEBUGMODE)
			MobclickAgent.onResume(this);
		// Repeated on every resume, with this activity as the context.
		BackgroundManager.getInstance().setContext(this).deviceToken();
	}

	@Override
	public final void onBackPressed() {
		// When the fragment refuses, the press is swallowed and the activity stays.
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
		if (AppConfig.IS_DEBUGMODE)
			System.err.println(getClass().getSimpleName() + " loadFragment :: " + fmType);
		Fragment fragment = loadFragment(fmType);
		if (fragment != null) {
			// Arguments are set before the transaction commits, since a fragment's arguments
			// cannot be set once it is added. replace takes out a fragment restored with the
			// saved state, so only this one shows.
			fragment.setArguments(bundle);
			tran.replace(com.belrefen.util.R.id.gp_root, fragment);
			tran.commit();
			if (fragment instanceof IFrameworkCallback) {
				fmCallback = (IFrameworkCallback) fragment;
				if (this instanceof IUIEventListener) {
					fmCallback.setUIListener((IUIEventListener) this);
				}
			}
		}

	}

}
