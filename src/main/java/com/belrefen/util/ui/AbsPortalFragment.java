/*
 * Base fragment for main-page screens. onCreateView inflates the layout id from getBody and marks
 * the fragment shown. onResume, which subclasses cannot override, reports to the Umeng agent when
 * enabled, then either shows BackgroundManager's update dialog or runs its background check
 * followed by the hook toResume. setShown lets the host limit that resume work to the fragment at
 * the front, and addTitleBar puts a title into the gp_titleview group of the inflated root.
 */
package com.belrefen.util.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.R;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 此类负责运行于主页面的逻辑实现<br>
 */
public abstract class AbsPortalFragment extends AbsPureFragment implements View.OnClickListener {
	protected IUIEventListener mUIListener;

	protected ViewGroup root;
	private boolean isShown;
	/** 标题背景控件 */
	protected RelativeLayout titleGroup;

	protected boolean isPad;// 是否是平板

	/** 暂停方法接口 */
	public void toHide() {
	}

	@Override
	public final void onResume() {
		super.onResume();
		// With no activity, or while hidden, resume does nothing, so toResume runs only for the
		// front fragment.
		if(mActivity != null && isShown){
			if (AppConfig.HAS_UMENG) {
				MobclickAgent.onResume(mActivity);
			}
			if (BackgroundManager.getInstance().isNeedDialog) {
				BackgroundManager.getInstance().showUpdateDialog(mActivity);
			} else {
				BackgroundManager.getInstance().checkOnBackground();
				toResume();
			}
		}
	}
	
	/** 重启方法接口 */
	public void toResume() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isShown = true;
		// A body id of 0 skips inflation and returns root unchanged, which is null on first
		// creation.
		int body = getBody();
		if (body != 0) {
			root = (ViewGroup) inflater.inflate(body, container, false);
		}
		return root;
	}

	public void updateView() {
	}

	/**
	 * 设置本Fragment当前是否显示在最前端
	 * 
	 * @param isShown
	 */
	public final void setShown(boolean isShown) {
		this.isShown = isShown;
	}

	/**
	 * 如果该fragment需要添加标题背景 title text 使用这个
	 * 
	 * @param strid
	 */
	protected final void addTitleBar(int strid) {
		// Needs root to be inflated; a missing title group or a string id of 0 leaves the bar
		// untouched.
		titleGroup = (RelativeLayout) root.findViewById(R.id.gp_titleview);
		if (null != titleGroup && strid != 0) {
			LayoutBuilder.addTextInTitle(strid, mActivity, titleGroup);
		}
	}

	/**
	 * 如果该fragment需要添加标题背景 title text 使用这个
	 * 
	 * @param stringText
	 * @return titrTv 返回用于设置标题的textview
	 */
	protected final View addTitleBar(String stringText) {
		View titrTv = null;
		titleGroup = (RelativeLayout) root.findViewById(R.id.gp_titleview);
		if (null != titleGroup && stringText != null) {
			titrTv = LayoutBuilder.addTextInTitle(stringText, titleGroup);
		}
		return titrTv;
	}
}
