/*
 * Forms the base fragment: it inflates getBody's layout into root and runs onInit after the
 * activity is created. It tracks each resume–pause period with Umeng when HAS_UMENG is set. It
 * also tracks through a static AppStatistics keyed by a UUID. Through IFrameworkCallback the host
 * activity hands it a UI listener, asks canBack before leaving and calls onClose on finish. Toast,
 * progress dialog and finish helpers rely on mActivity, mToastManager and root set up during the
 * lifecycle.
 */
package com.belrefen.util.framework.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.constant.AppConfig;
import com.belrefen.statistics.AppStatistics;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.util.ui.ProgressDialogFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

/****************************************************
 * basic fragment
 ***************************************************/
public abstract class AbsPureFragment extends Fragment implements
		IFrameworkCallback, View.OnClickListener {

	/**
	 * Set in onAttach and used by the finish helpers, which do nothing while it is null.
	 */
	protected Activity mActivity;
	protected View root;
	protected boolean isPad;
	protected IUIEventListener mUIListener;
	protected ToastManager mToastManager;
	protected ProgressDialogFragment mProgressDialogFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The toast manager exists from attach to detach; toast calls outside that window are
		// silently dropped.
		mToastManager = new ToastManager(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mToastManager = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A body id of 0 leaves root unchanged, which is null for a new fragment, so no view is
		// shown.
		final int bodyId = getBody();
		if (bodyId != 0) {
			// set body content view
			root = inflater.inflate(bodyId, container, false);
		}
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By this point onCreateView has set root, so onInit can search it for views.
		onInit();
	}

	@Override
	public final void setUIListener(IUIEventListener listener) {
		mUIListener = listener;
	}

	/**
	 * send UI event.
	 * 
	 * @param event
	 */
	public final void sendUIEvent(short event) {

		// Events are dropped when the host never called setUIListener.
		if (null != mUIListener) {
			mUIListener.update(event);
		}
	}

	/**
	 * toast(int res)
	 * 
	 * @param res
	 */
	protected final void toast(int res) {
		if (null != mToastManager)
			mToastManager.show(res);
	}

	/**
	 * @param msg
	 */
	protected final void toast(String msg) {
		if (null != mToastManager)
			mToastManager.show(msg);
	}
    /**
     * Taken at construction from the runtime subclass and used as the Umeng page name.
     */
    private String className = getClass().getSimpleName();
    @SensorsDataInstrumented
	@Override
	public void onResume() {
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
        super.onResume();
        if (AppConfig.HAS_UMENG) {
            MobclickAgent.onPageStart(className);
            MobclickAgent.onResume(mActivity);
        }
		start();
	}

	@Override
	public void onPause() {
		super.onPause();
        if (AppConfig.HAS_UMENG) {
            MobclickAgent.onPageEnd(className);
            MobclickAgent.onPause(mActivity);
        }
        stop();
	}
	
	
    /**
     * Static, so one recorder serves every fragment; while it is null nothing is recorded.
     */
    public static AppStatistics mStatistics;
    //用于标识对每个页面的唯一性
    private String guid;
    /**
     * Public per-instance switch; setting it false skips both start and stop.
     */
    public boolean isStatistics = true;
    public static void setStatistics(AppStatistics statistics) {
        mStatistics = statistics;
    }

    private void start() {
        if (mStatistics != null && isStatistics) {
            // A fresh guid per resume, passed again by stop so both calls name the same session.
            guid = UUID.randomUUID().toString();
            mStatistics.start(getClass().getName(), guid);
        }
    }

    private void stop() {
        if (mStatistics != null && isStatistics) {
            mStatistics.stop(getClass().getName(), guid);
        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	/************************* progress Dialog **************************/
	/**
	 * Show ProgressDialog
	 */
	protected final void showProgressDialog() {
		// Each call replaces the reference, so hideProgressDialog dismisses only the dialog from
		// the latest call.
		mProgressDialogFragment = new ProgressDialogFragment();
		mProgressDialogFragment.show(getChildFragmentManager(), "Dialog");
	}

	protected final void hideProgressDialog() {
		// Dismisses the dialog, whether already visible or still pending, and allows state loss.
		if (null != mProgressDialogFragment) {
			// Allowing state loss lets this run after the host has saved its state without
			// throwing.
			mProgressDialogFragment.dismissAllowingStateLoss();
			mProgressDialogFragment = null;
		}
	}

	/**
	 * The default lets back proceed; subclasses return false to keep the page open.
	 */
	@Override
	public boolean canBack() {
		// 可进行取消操作
		return true;
	}

	protected void finishSelf() {
		if (null != mActivity) {
			mActivity.finish();
		}
	}
	
	protected void finishDelay() {
		if (null != mActivity) {
			// Finishes 500 ms later through root's handler. root must be non-null, and the
			// runnable reads mActivity when it runs.
			root.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mActivity.finish();
				}
			}, 500);
		}
	}

	/**
	 * finish self activity.<br>
	 * it is equals <b>mActivity.finish()</b>
	 */
	protected final void finish() {
		finishSelf();
	}

	/**
	 * 
	 * @return resId
	 */
	protected abstract int getBody();

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
	
}
