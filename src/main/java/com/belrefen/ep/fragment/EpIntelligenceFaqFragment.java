/*
 * Shows the intelligent Q&A web page, taken either straight from the intent's url or from the end
 * of two chained network requests. When the intent carries a params map, onInit shows a wait
 * dialog and sends GetIntelligenceParamReq to that url. Its callback in onTaskBack starts
 * GetIntelligenceUrlreq with the returned conversation and record ids. That second request's
 * callback sets url and loads the web view. Without params, the base class's onInit runs.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.webkit.WebView;

import com.belrefen.ep.task.GetIntelligenceParamReq;
import com.belrefen.ep.task.GetIntelligenceUrlreq;
import com.belrefen.util.framework.view.AbsWebViewFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;

import java.util.Map;

/**
 * Intelligent Q&A page (FAQActivity, TO 57). The intent gives "url": the page itself, or, with
 * "params", the address that creates a conversation from those params; the page of that
 * conversation is then asked for and shown.
 */
public class EpIntelligenceFaqFragment extends AbsWebViewFragment implements INetEventListener {
	/**
	 * Request codes given to each request and handed back to onTaskBack, which uses them to tell
	 * which request finished.
	 */
	private static final short REQ_PARAM = 1;
	private static final short REQ_URL = 2;
	private GetIntelligenceParamReq paramReq;
	private GetIntelligenceUrlreq urlReq;

	@Override
	public void onInit() {
		Map<String, String> params = (Map<String, String>) mActivity.getIntent().getSerializableExtra("params");
		// Without params, the base class path runs, and initParam takes the page address from the
		// intent.
		if (params == null) {
			super.onInit();
			return;
		}
		initTitleAndBack(0, "");
		CustDialogActivity.showWaitAnim(mActivity, 0);
		paramReq = new GetIntelligenceParamReq(this, REQ_PARAM, mActivity, mActivity.getIntent().getStringExtra("url"), false);
		paramReq.setParams(params);
		paramReq.start();
	}

	@Override
	public void onTaskBack(short which) {
		switch (which) {
		case REQ_PARAM:
			// Without a conversation id no page can be requested, so only the wait dialog is
			// closed.
			if (paramReq.isAvailable() && paramReq.getConversation_id() != null) {
				urlReq = new GetIntelligenceUrlreq(this, REQ_URL, mActivity, paramReq.getConversation_id(), paramReq.getConversation_record_id());
				urlReq.start();
			} else {
				CustDialogActivity.dimissDialog();
			}
			break;
		case REQ_URL:
			// The dialog closes whether or not the request succeeded. On failure no page is
			// loaded.
			CustDialogActivity.dimissDialog();
			if (urlReq.isAvailable()) {
				url = urlReq.getUrl();
				initWebView();
			}
			break;
		}
	}

	@Override
	protected void initParam() {
		// url is already set when it came from the request chain. Only when it is still null is
		// the intent's url used.
		if (url == null) {
			url = mActivity.getIntent().getStringExtra("url");
			initTitleAndBack(0, "");
		}
	}

	@Override
	protected void loadSuccess() {
		addTitle(0, currentTitle);
	}

	@Override
	protected void pageStarted(WebView view, String url) {
	}

	@Override
	protected void pageFinished(WebView view, String url) {
	}

	@Override
	protected boolean urlLoading(WebView view, String url) {
		// Returning false lets the web view load every link itself.
		return false;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
