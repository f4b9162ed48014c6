/*
 * Shows the course survey page in a web view and lets the user report that they have taken part.
 * initParam reads the survey address from EpControl and closes the screen when it is missing.
 * Otherwise it sets up the web view, adds the right-hand title button and records the current
 * course id. Tapping that button sends an EpInvestagateReq for the course; onTaskBack hides the
 * wait dialog and, on result code 1, confirms and closes. A guide popup is created during setup
 * and shown once, when loading succeeds.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.ep.adapter.EpControl;
import com.belrefen.ep.adapter.GuidePopManager;
import com.belrefen.ep.task.EpInvestagateReq;
import com.belrefen.util.framework.view.AbsWebViewFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

public class EpSurveryFragment extends AbsWebViewFragment implements
		INetEventListener {
	/**
	 * Task id given to the request and matched again in onTaskBack to recognise its reply.
	 */
	private static final short INVESTAGATE = 0x01;
	private EpInvestagateReq inReq;
	private long courseId;
	private GuidePopManager guidePopManager;

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topl_img:
			finishSelf();
			break;
		case R.id.btn_topr_txt:
			// The wait animation is dismissed in onTaskBack, whatever result comes back.
			CustDialogActivity.showWaitAnim(mActivity, 0);
			inReq = new EpInvestagateReq(this, INVESTAGATE,
					String.valueOf(courseId), mActivity);
			inReq.start();
			break;
		}
	}

	@Override
	public void onClose() {
	}

	@Override
	protected void initParam() {
		String surveryUrlurl = EpControl.me().surveryUrl;
		// Null and empty addresses both close the screen, so url is set only when there is a page
		// to load.
		if (surveryUrlurl != null && surveryUrlurl.length() > 0) {
			initTitleAndBack(0, getResources().getString(R.string.ep_survery));
			// 右上角的“我已参与”
			initRightTextView();
			webSetting.setLoadWithOverviewMode(true);
			// 这里表示标识页面自适应
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSetting.setDefaultTextEncodingName("UTF-8");
			webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// 这里用来设置User-Agent
			String ua = webSetting.getUserAgentString();
			// The app's own marker is appended after a semicolon, so the page receives the stock
			// WebView agent followed by the app identifier.
			webview.getSettings().setUserAgentString(
					ua + ";" + WebUtil.appUserAgent);
			courseId = CourseCenterControl.mine().viewCourse.getId();
			url = surveryUrlurl;
			guidePopManager = new GuidePopManager(getActivity(),(short) 9,false);
		} else {
			finishSelf();
		}
	}

	/**
	 * 右上角的“我已参与”
	 */
	private void initRightTextView() {
		TextView tvTopRight = new TextView(mActivity);
		tvTopRight.setOnClickListener(this);
		tvTopRight.setId(R.id.btn_topr_txt);
		tvTopRight.setText(R.string.ep_have_joined);
		tvTopRight.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, so the view is pinned to the right edge and centred
		// vertically in the title bar.
		layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		layout.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		layout.setMargins(0, 0, 15, 0);
		gpTitle.addView(tvTopRight, layout);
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
	public void loadSuccess() {
		// Nulling the manager after showing it makes the guide appear only on the first successful
		// load, not on later reloads.
		if(guidePopManager!=null){
			guidePopManager.showPop(root);
			guidePopManager=null;
		}
	}
	
	@Override
	public void onTaskBack(short taskId) {
		CustDialogActivity.dimissDialog();
		switch (taskId) {
		case INVESTAGATE:
			// Any result other than 1 leaves the screen open; the dialog has already been
			// dismissed above.
			if (inReq != null && inReq.resultCode == 1) {
				toast(R.string.ep_have_joined);
				finishSelf();
			}
			break;
		}
	}
}
