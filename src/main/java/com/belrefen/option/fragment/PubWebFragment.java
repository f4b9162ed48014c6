/*
 * Generic web page screen. It takes the address, title and display type from WebControl.info or,
 * when that is null, from the starting intent, and configures the web view by type. urlLoading
 * routes each navigated link: dialer links, the app's call links, other app-scheme routes, and
 * ordinary web addresses. Call links carry method, _evt and data values. eventDistribution handles
 * access-token, share and medal requests itself and forwards any other event through EventBox.
 * Answers go back to the page through trigger, which calls Native._triggerEvent with the _evt id.
 */
package com.belrefen.option.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.ToastManager;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsWebViewFragment;
import com.belrefen.utils.GdwxUtils;
import com.dorretia.bean.MedalResponse;
import com.dorretia.util.MedalManager;
import com.altetra.widget.SharePopupWindow;
import com.altetra.widget.ShareUtil;
import com.news.util.WebUtil;
import com.fendarel.interceptor.FragmentInterceptor;
import com.calriria.util.SaasRequestUtil;
import com.calriria.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.taobao.weex.bridge.JSCallback;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.router.Router;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PubWebFragment extends AbsWebViewFragment {

	public final static short WEB_TYPE_NORMAL = 0;
	public final static String WEB_TITLE = "title";
	private WebInfo info;
	/**
	 * 0 by default. 1 marks a pushed page: the view is not clickable, links are left to the web
	 * view, and extra settings apply. 2 picks the narrow-column layout.
	 */
	private short type;
	private String title = "";

	/**
	 * Event names matched against the method value of a call link in eventDistribution.
	 */
	public static final String H5_ACCESS_TOKEN = "notifyAccessToken";//用户认证
	// 分享
	public static final String H5_SHARE = "notifyShare";//分享到微信
	// 勋章
	public static final String H5_SHOW_MEDAL = "notifyShowMedal";//显示勋章

	@Override
	protected int getBody() {
		return super.getBody();
	}

	@Override
	@SuppressLint("NewApi")
	protected void initParam() {
		// The shared WebControl.info takes priority over intent extras; type stays 0 when the
		// intent path is used.
		info = WebControl.info;
		if (null != info) {
			url = info.url;
			title = info.title;
			type = info.type;
		} else if (null != mActivity && null != mActivity.getIntent()) {
			url = mActivity.getIntent().getStringExtra("NTeRQWvye18AkPd6G");
			title = mActivity.getIntent().getStringExtra(WEB_TITLE);
		}
		// Without an address, no title bar, close button or settings are set up.
		if (!TextUtils.isEmpty(url)) {
			url = WebUtil.fixHttp(url);
			initTitleAndBack(0, title);
			LayoutBuilder.addRightTopTxt2(getActivity(), gpTitle,
					R.string.close, 10).setOnClickListener(
					new View.OnClickListener() {

						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							finish();
						}
					});
			// Pushed pages (type 1) get a non-clickable web view plus UTF-8 encoding, plugin and
			// high render-priority settings.
			final boolean isPush = type == 1;
			if (isPush) {
				webview.setClickable(false);
				webview.setAddStatesFromChildren(false);
			}

			if (AppConfig.IS_DEBUGMODE) {
				System.err.println("type ## " + (type == 2));

			}
			if (type == 2) {
				webSetting
						.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			} else {
				webSetting
						.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}
			if (isPush) {
				webSetting.setDefaultTextEncodingName("utf-8");
				webSetting
						.setPluginState(WebSettings.PluginState.ON);
				webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			}
		}
	}

	@Override
	@RequiresApi(api = 21)
	protected WebResourceResponse onInterceptRequest(WebResourceRequest request)
			throws Exception {
		// On API 21 and later, every intercepted request is handed to WebUtil.loadAgent and its
		// response is returned as-is.
		return WebUtil.loadAgent(request);
	}

	@Override
	protected void loadSuccess() {
		// The given title wins; the page's own title is used only when none was given.
		addTitle(0, !TextUtils.isEmpty(title) ? title : currentTitle);
	}

	@Override
	protected void pageStarted(WebView view, String url) {
		// Reaching the last step of the password-reset flow shows a toast asking the user to log
		// in again, then closes this screen.
		if (url.endsWith("account.example/member/forgetpsw_four")) {
            new ToastManager(mActivity).show("密码修改成功，请重新登录！");
            finish();
		}
	}

	@Override
	protected void pageFinished(WebView view, String url) {
	}

	@Override
	protected boolean urlLoading(WebView view, String url) {
		// Order matters: call links must be tested before the wider app-scheme prefix. Pushed
		// pages (type 1) return false so the web view loads the link itself; every other branch
		// returns true after handling it.
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			startActivity(intent);
		} else if (url.endsWith(".apk") || url.endsWith(".rar")
				|| url.endsWith(".zip") || url.endsWith(".pdf")){
			GdwxUtils.getToastManger(getActivity()).show("test");
		} else if (url.startsWith("gaodunapp://call")) {
			try {
				MyLog.w("h5:    "+url);
				// Example: a link with method=notifyShare, _evt=e1 and URL-encoded JSON data
				// becomes event notifyShare, evt e1 and the decoded JSON. A missing key makes
				// toString throw, the catch swallows it, and nothing is sent back to the page.
				HashMap<String, Object> options = StringUtils.URLRequest(url);
				MyLog.w("h5-options:   "+ JSON.toJSONString(options));
				String method =options.get("method").toString();
				String evt = options.get("_evt").toString();
				String data =options.get("data").toString();
				HashMap<String, Object> info = new HashMap<>();
				info.put("event",method);
				info.put("evt",evt);
				info.put("data", URLDecoder.decode(data, "UTF-8"));
				eventDistribution(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (url.startsWith("gaodunapp://")) {
			Router.build(Uri.parse(url), new FragmentInterceptor()).navigation(mActivity);
		} else if (type == 1) {
			return false;
		} else if (null != view && url.contains("://")) {
			String scheme = Uri.parse(url).getScheme();
			if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
				view.loadUrl(url);
			} else {
				openThirdPartyApp(url);
			}
		}
		return true;
	}

	/**
	 * 打开第三方应用
	 */
	private void openThirdPartyApp(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets the outside app start in its own task, and the catch keeps a link with
			// no handling app from crashing the page.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onClose() {
		super.onClose();
		// Clears the shared info, so a later screen opened from the intent does not pick up this
		// page's address.
		WebControl.info = null;
		if (webview != null) {
			webview.clearCache(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			webview.destroy();
		}
		// Removes the access-token listener registered by notifyAccessToken.
		EventBox.getInstance().removeEvent(H5_ACCESS_TOKEN);
	}
	//回调事件分发器
	private void eventDistribution(HashMap<String, Object> info) {
		String event = info.get("event").toString();
		String evt = info.get("evt").toString();
		// An unknown event is broadcast on EventBox with the full info map. A listener on
		// "callback-" plus the event name relays whatever the handler sends back to the page under
		// the same evt id.
		switch (event) {
			case H5_ACCESS_TOKEN:
				notifyAccessToken(evt);
				break;
			case H5_SHARE:
				notifyShare(info.get("evt").toString(), info.get("data").toString());
				break;
			case H5_SHOW_MEDAL:
				// json 转对象
				MedalResponse.Medal data = JSON.parseObject(info.get("data").toString(),
						MedalResponse.Medal.class);
				MedalManager.getIntence().addMedal(data).show(mActivity, new ShareResultListener(evt));
				break;
			default:
				EventBox.getInstance().triggerEvent(event, info);
				EventBox.getInstance().addEventListener("callback-" + event, new EventBox.EventListener() {
					@Override
					public void onEventTriggered(Map<String, Object> params) {
						trigger(evt, params);
					}
				}, false);
		}
	}
	//主动调用方法
	private void trigger(String evt, Map<String, Object> params) {
		if (params != null) {
			MyLog.w("h5-callback:   " + JSON.toJSONString(params));
			// With params, evt and the params JSON are each JSON-quoted, so the page gets two
			// string arguments, such as Native._triggerEvent("e1","{\"status\":1,...}"). Without
			// params, evt is inserted unquoted.
			webview.loadUrl("javascript: Native._triggerEvent(" + JSON.toJSONString(evt) + "," + JSON.toJSONString(JSON.toJSONString(params)) + ")");
		} else {
			webview.loadUrl("javascript: Native._triggerEvent(" + evt + ")");
		}
	}
	//用户认证
	private void notifyAccessToken(final String evt) {
		// Asks for authorization; when a map comes back, its result key is renamed to accessToken
		// and the reply is sent with status 0. The EventBox listener below answers later token
		// events with the stored access_token.
		SaasRequestUtil.judgeAuthorize(new Hashtable<>(), new JSCallback() {
			@Override
			public void invoke(Object o) {
				if (o != null) {
					Map<String, Object> info = (Map<String, Object>) o;
					info.put("accessToken", info.remove("result").toString());
					trigger(evt, getTriggerParams(0, info));
				}
			}

			@Override
			public void invokeAndKeepAlive(Object o) {

			}
		},null, mActivity);
		EventBox.getInstance().addEventListener(H5_ACCESS_TOKEN, new EventBox.EventListener() {
			@Override
			public void onEventTriggered(Map<String, Object> params) {
				params.put("accessToken", SharderManager.getSharedPreData(null, "access_token", ""));
				trigger(evt, getTriggerParams(0, params));
			}
		}, false);
	}
	//分享
	private void notifyShare(final String evt, String data) {
		try {
			if (data != null) {
				JSONObject json = JSON.parseObject(data);
				ShareUtil.ShareModel model = SharePopupWindow.getShareModel(
						json.getString("title"),
						json.getString("content"),
						json.getString("imgUrl"),
						json.getString("url"));
				// Platform 0 shares to a friend, 1 to the friend circle, and any other value opens
				// the share picker. Each path reports back through ShareResultListener.
				switch (json.getIntValue("platform")) {
					case 0:
						SharePopupWindow.getPopupWindow(mActivity)
								.setContext(mActivity.getWindow().getDecorView(), new ShareResultListener(evt))
								.share2WxFriend(model);
						break;
					case 1:
						SharePopupWindow.getPopupWindow(mActivity)
								.setContext(mActivity.getWindow().getDecorView(), new ShareResultListener(evt))
								.share2WxFriendCircle(model);
						break;
					default:
						SharePopupWindow.getPopupWindow(mActivity)
								.setContext(mActivity.getWindow().getDecorView(), new ShareResultListener(evt))
								.initPopView(model);
				}
			}
		} catch (Exception e) {
			// A parse failure reports status 2, the same as a share error.
			e.printStackTrace();
			trigger(evt, getTriggerParams(2, null));
		}
	}

	//封装返回参数
	private Map<String, Object> getTriggerParams(int status, Map<String, Object> ret) {
		// Statuses used in this class: 0 for a token reply, 1 for share success, 2 for an error, 3
		// for a cancelled share.
		Map<String, Object> info = new HashMap<>();
		info.put("status", status);
		info.put("result", ret);
		return info;
	}

	/**
	 * Maps share outcomes onto getTriggerParams statuses for the page event evt it was built with.
	 */
	class ShareResultListener implements SharePopupWindow.MyShareResultListener {

		private String evt;

		public ShareResultListener(String evt) {
			this.evt = evt;
		}

		@Override
		public void shareSuccess() {
			trigger(evt, getTriggerParams(1, null));
		}

		@Override
		public void shareCancel() {
			trigger(evt, getTriggerParams(3, null));
		}

		@Override
		public void shareError() {
			trigger(evt, getTriggerParams(2, null));
		}
	}

}
