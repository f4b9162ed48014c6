/*
 * Web page for a questionnaire. Its URL and title come from the activity intent's bundle extra,
 * read with the key constants below. If the bundle is missing or the path is empty, the fragment
 * finishes instead of loading.
 */
package com.belrefen.option.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsWebViewFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 功能描述:问卷调查
 * 
 */
public class InvestigateFragment extends AbsWebViewFragment {

	/**
	 * Keys that callers put into the bundle extra; initParam uses the path and title.
	 */
	public static final String INVESTIGATE_PATH="investigate_path";
	public static final String INVESTIGATE_TITLE="investigate_title";
	public static final String INVESTIGATE_TYPE="investigate_type";
	
	@Override
	protected void initParam() {
		Bundle mBundle=mActivity.getIntent().getBundleExtra("bundle");
		if(mBundle==null){
			finish();
		}else{
			String path=mBundle.getString(INVESTIGATE_PATH);
			String title=mBundle.getString(INVESTIGATE_TITLE);
			mBundle.getInt(INVESTIGATE_TYPE);
			
			if(TextUtil.isEmpty(path)){
				finish();
			}else{
				initTitleAndBack(0, title);
				StringBuilder sb = new StringBuilder(path);
				// The path is used unchanged as the page URL.
				url=sb.toString();
			}
		}
	}
	
	@Override
	protected void loadSuccess() {
		
	}

	@Override
	protected void pageStarted(WebView view, String url) {
		
	}

	@Override
	protected void pageFinished(WebView view, String url) {
		
	}

	@Override
	protected boolean urlLoading(WebView view, String url) {
		return false;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	public boolean canBack() {
		return true;
	}
	
}
