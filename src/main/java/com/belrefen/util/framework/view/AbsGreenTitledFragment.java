/*
 * Builds a fragment view with a title bar template whose body layout is inflated into gp_body, or
 * the body alone when isShowTitle returns false. The title helpers look up gp_titleview in root on
 * first use and cache it in gpTitle. They then add a back button, title text or right-side items
 * through LayoutBuilder. Because of that lookup they need onCreateView to have built root with a
 * layout that has gp_titleview.
 */
package com.belrefen.util.framework.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.framework.LayoutBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import belrefen.common.R;

/****************************************************
 * 通用标题栏，封装标题，返回按钮,...
 ***************************************************/
public abstract class AbsGreenTitledFragment extends AbsPureFragment {

	protected RelativeLayout gpTitle;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// super assigns root from the body layout; the branches below assign it again, so the
		// returned view is the one built here.
		super.onCreateView(inflater, container, savedInstanceState);
		if (isShowTitle()) {
			root = (RelativeLayout) inflater.inflate(R.layout.fm_gen_green_tilte, container, false);
			// Overriding isShowShadow to return false hides the shadow view under the title.
			if (!isShowShadow()) {
				root.findViewById(R.id.v_shadow).setVisibility(View.GONE);
			}
			final int bodyId = getBody();
			if (bodyId != 0) {
				// fill body
				inflater.inflate(bodyId, (ViewGroup) root.findViewById(R.id.gp_body), true);
			}
		} else {
			final int bodyId = getBody();
			if (bodyId != 0) {
				// With no title and a body id of 0, root keeps whatever super left in it.
				root = (ViewGroup) inflater.inflate(bodyId, container, false);
			}
		}
		return root;
	}

	public boolean isShowTitle() {
		return true;
	}

	public boolean isShowShadow() {
		return true;
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param titleres
	 */
	protected final TextView initTitleAndBack(int titleres,String strtitle) {
		// The back button is added before any title text.
		addBackImage();
		TextView viewTitle = null;
		// A nonzero resource id wins over the string; with 0 and null no text is added and null is
		// returned.
		if (titleres != 0) {
			viewTitle = LayoutBuilder.addTextInTitle(titleres, mActivity, gpTitle);
		} else if(strtitle!=null){
			viewTitle = LayoutBuilder.addTextInTitle(strtitle, gpTitle);
		}
		return viewTitle;
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param titleres
	 */
	protected final TextView addTitle(int titleres,String strtitle) {
		// The lookup runs once; later helpers reuse the cached title view.
		if (null == gpTitle) {
			gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
		}
		TextView viewTitle = null;
		if (titleres != 0) {
			viewTitle = LayoutBuilder.addTextInTitle(titleres, mActivity, gpTitle);
		} else if(strtitle!=null){
			viewTitle = LayoutBuilder.addTextInTitle(strtitle, gpTitle);
		}
		return viewTitle;
	}
	
	/**
	 * 返回按钮
	 */
	protected final View addBackImage() {
		if (null == gpTitle) {
			gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
		}
		View v = LayoutBuilder.addLeftTopImg(mActivity, gpTitle, R.drawable.btn_back_intitle);
		if (null != v) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					// Same gate as the hosting activities' back press: a subclass refusing canBack
					// keeps the page open.
					if (canBack()) {
						finish();
					}
				}
			});
		}else{
			v=null;
		}
		return v;
	}

	/**
	 * right text
	 */
	protected final View addRightText(int resid) {
		// Resolves the string first, so an invalid id fails in getString before any view is added.
		return addRightText(getString(resid));
	}

	protected final View addRightText(String text) {
		if (null == gpTitle) {
			gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
		}
		return LayoutBuilder.addRightTopTxt(getActivity(), gpTitle, text);
	}

	protected final View addRightImg(int resid) {
		if (null == gpTitle) {
			gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
		}
		return LayoutBuilder.addRightTopImg(getActivity(), gpTitle, resid);
	}

}
