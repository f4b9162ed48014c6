/*
 * Shows a course in a WebView and lets each loaded page steer the native screen: after a page
 * finishes, the fragment runs the page's pageCfg() and parses the returned JSON into flags for the
 * download icon, back blocking, a back URL and the home page. Back presses go through canBack,
 * which uses those flags before falling back to WebView history. One CustDialogActivity listener
 * sends dialog results to onEvent, where dialogEvent tells a download confirmation from a back
 * confirmation. Static EPCourseControl flags, set before another screen is launched, tell toResume
 * what to reload on return.
 */
package com.belrefen.course.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.EPCourseControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.EpiphanyMenuTask;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.Global;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.pub.FileIO;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.ixberix.xutils.DownloadManager;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EpiphanyCourseFragment extends AbsPortalFragment implements
		ValueCallback<String>, iCustDialogListener, DownloadDelegate,
		IUIEventListener {

	private MyCourse course;
	private EpiphanyMenuTask epTask;

	public static final String MARK_GDWX = "gdwx";

	/**
	 * Holds withDownload, partId and chapterId at indexes 0, 1 and 2; only chapterId is passed on,
	 * to epTask.
	 */
	private int[] downloadData;
	/**
	 * Page titles keyed by URL, filled only by loads without an error, so a cached title can be
	 * restored after a failure.
	 */
	private Map<String, String> map;

	private final String URL_GDWX_LOGIN = "Member/login";

	private DownloadManager downloadManager;
	private CourseDownloadCtrl courseCtrl;
	/** 两个页面：错误页， 空页面(全白) */
	private final short PAGE_ERROR = 1, PAGE_EMPTY = 2;

	private final short EVENT_DOWNLOAD = 1, EVENT_BACK = 0;
	/**
	 * Picks the branch of onEvent that handles the next dialog result; the download branch sets it
	 * back to EVENT_BACK once answered.
	 */
	private short dialogEvent = EVENT_BACK;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void onInit() {
		downloadManager = DownloadManager.getDownloadManager(getActivity());
		courseCtrl = new CourseDownloadCtrl(getActivity(), this);

		downloadData = new int[3];
		map = new HashMap<String, String>();
		course = CourseCenterControl.mine().viewCourse;
		tvTitile = (TextView) root.findViewById(R.id.tv_title);

		imgDownload = (ImageView) root.findViewById(R.id.img_download);
		imgDownload.setOnClickListener(this);

		root.findViewById(belrefen.common.R.id.img_back).setOnClickListener(this);

		tvTitile.setText(course.getName());
		whiteView = root.findViewById(belrefen.common.R.id.view_white);
		errorView = root.findViewById(belrefen.common.R.id.ll_error);
		root.findViewById(belrefen.common.R.id.gen_empty_button).setOnClickListener(this);

		pb = (ProgressBar) root.findViewById(R.id.pb);
		webView = (WebView) root.findViewById(R.id.webView);
		webView.removeJavascriptInterface("searchBoxJavaBredge_");

		// evaluateJavascript needs SDK 19, so older versions expose this fragment to page script
		// as "android", making setCfg the route for the config.
		if (Global.SdkVersion < 19) {
			webView.addJavascriptInterface(this, "android");
		}
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);

		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDefaultTextEncodingName("UTF-8");

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		String userAgent = settings.getUserAgentString();
		// Keeps the default agent and appends the app's marker after a semicolon.
		webView.getSettings().setUserAgentString(
				userAgent + ";" + WebUtil.appUserAgent);

		webView.setWebViewClient(new ERWebViewClient());
		webView.setWebChromeClient(new EPWebChromeClient());

		// The white cover stays up until progress reaches 100 or an error arrives.
		showView(PAGE_EMPTY);
		webView.loadUrl(URLSet.getWebLogin(URLSet.getBaseEPUrl() + course.getId()));

		// Starts the menu task early; startDownloadVideo and download read its downloadClass and
		// redownloadClass lists.
		epTask = new EpiphanyMenuTask(null, course.getId(), getActivity());
		epTask.start();
	}

	@Override
	public void toResume() {
		super.toResume();
		isRequestError = false;
		// Only the first set flag is handled per resume, in this order, and each is cleared after
		// use so it fires once.
		if (EPCourseControl.isLoadNewUrl && webView != null) {
			showView(PAGE_EMPTY);
			webView.loadUrl(EPCourseControl.path);
			EPCourseControl.isLoadNewUrl = false;
		} else if (EPCourseControl.isReloadUrl) {
			showView(PAGE_EMPTY);
			webView.reload();
			EPCourseControl.isReloadUrl = false;
		} else if (EPCourseControl.isReloadLogin) {
			showView(PAGE_EMPTY);
			// Set by shouldOverrideUrlLoading before LoginActivity opens; on return the current
			// URL is reloaded through the login wrapper.
			webView.loadUrl(URLSet.getWebLogin(webView.getUrl()));
			EPCourseControl.isReloadLogin = false;
		}
	}

	@Override
	public void onClose() {
		EPCourseControl.isReloadUrl = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case belrefen.common.R.id.gen_empty_button:
			// Clearing the error flag first lets onPageFinished hide the error view if the reload
			// succeeds.
			isRequestError = false;
			showView(PAGE_EMPTY);
			webView.reload();
			break;
		case R.id.img_download:
			startDownloadVideo();
			break;
		case belrefen.common.R.id.img_back:
			// The header back button uses the same rules as the system back key.
			if (canBack()) {
				finishSelf();
			}
		default:
			break;
		}
	}

	/**
	 * 启动下载
	 */
	private void startDownloadVideo() {
		if (epTask != null) {
			if (epTask.downloadClass.size() > 0) {
				boolean isDownload = false;
				GDownloadInfoDao dao = GreenDaoUtils.getDownloadDao(getActivity());
				// A class counts as downloaded when a GDownloadInfo row has Vid equal to the key
				// built from its vid and sourceId; one match is enough to stop.
				for (int i = 0; i < epTask.downloadClass.size(); i++) {
					ClassHour classHour = epTask.downloadClass.get(i);
					String fileName = Const.setPlayId(classHour.getVid(),
							classHour.getSourceId());
					GDownloadInfo info = dao.queryBuilder()
							.where(GDownloadInfoDao.Properties.Vid.eq(fileName))
							.unique();
					if (null != info) {
						isDownload = true;
						break;
					}
				}
				if (isDownload) {
					toast(R.string.video_is_done);
				} else {
					// With nothing downloaded yet, the confirmation shows how many classes
					// redownloadClass would fetch.
					int count = epTask.redownloadClass.size();
					if (count > 0) {
						String tipsString = getString(R.string.download_ep_toast, count);
						// Must be set before the dialog opens so onEvent treats its result as a
						// download answer.
						dialogEvent = EVENT_DOWNLOAD;
						CustDialogActivity.showConfirm(getActivity(), tipsString,
								null, getString(R.string.down_now));
						CustDialogActivity.setListener(this);
						return;
					} else {
						toast(R.string.ke_nodownload);
					}
				}
			} else {
				toast(R.string.ke_nodownload);
			}
		} else {
			toast(R.string.ke_eptask_null);
		}
	}

	@Override
	public void update(short event) {
		// Only events 257 and 258 give a toast; any other value is ignored.
		switch (event) {
		case 257:
			toast(R.string.ke_download_fail);
			break;
		case 258:
			toast(R.string.ke_downlaod_notsupport);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getBody() {
		return R.layout.ep_fm_webview;
	}

	private boolean isHomePage;
	private String backUrl;

	private boolean isShowBlockBack;
	private ImageView imgDownload;
	private TextView tvTitile;

	private boolean isErrorPage = false;
	private boolean isRequestError = false;
	private View whiteView;
	private View errorView;
	private ProgressBar pb;
	private WebView webView;
	private boolean isCanBack = true;

	/** 隐藏页面 */
	private void hideView(short page) {
		// The white cover fades out over 512 ms; the error view is hidden at once.
		if (page == PAGE_EMPTY) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0F);
			alphaAnimation.setDuration(512);
			whiteView.setAnimation(alphaAnimation);
			whiteView.setVisibility(View.GONE);
		} else {
			errorView.setVisibility(View.GONE);
		}
	}

	private void showView(short page) {
		if (page == PAGE_EMPTY) {
			whiteView.setVisibility(View.VISIBLE);
		} else {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	// ==========返回键的处理
	@Override
	public boolean canBack() {
		// While a page is loading, isCanBack is false and back is refused; otherwise true is
		// returned only for the home page or when no back-URL, dialog or history step applies, and
		// each of those steps returns false.
		if (isCanBack) {
			if (isHomePage) {
				return true;
			} else if (isShowBlockBack) {
				CustDialogActivity.showConfirm(getActivity(),
						R.string.ep_alert_back, null);
				CustDialogActivity.setListener(this);
			} else if (!TextUtil.isEmpty(backUrl)) {
				webView.loadUrl(backUrl);
			} else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				return true;
			}
		}
		return false;
	}

	// ==========与js交互的处理
	@Override
	public void onReceiveValue(String value) {
		parseCfg(value);
	}

	@JavascriptInterface
	public void setCfg(String json) {
		parseCfg(json);
	}

	private void parseCfg(String json) {
		if (!TextUtil.isEmpty(json)) {
			// evaluateJavascript hands back a JSON-encoded string, so outer quotes are stripped
			// and every backslash removed: "{\"isHomePage\":1}" in quotes becomes
			// {"isHomePage":1}.
			if (json.lastIndexOf("\"") == json.length() - 1) {
				json = json.substring(0, json.length() - 1);
			}
			if (json.indexOf("\"") == 0) {
				json = json.substring(1, json.length());
			}
			json = json.replaceAll("\\\\", "");
			try {
				JSONObject cfgObj = new JSONObject(json);
				if (!cfgObj.isNull("withDownload")) {
					int state = cfgObj.optInt("withDownload");
					if (state == 1) {
						downloadData[0] = state;
						downloadData[1] = cfgObj.optInt("partId");
						downloadData[2] = cfgObj.optInt("chapterId");
						// A packaged "<courseId>.ke" file is parsed together with the current
						// download rows; without it the task loads its data instead.
						byte[] jsonByte = FileIO.loadFromPkg(getActivity(), course.getId()
								+ ".ke");
						if (jsonByte != null) {
							String jsonStr = new String(jsonByte);
							epTask.setDownloadChapterId(downloadData[2]);
							List<GDownloadInfo> downloadList = GreenDaoUtils.getDownloadDao(getActivity()).queryBuilder().list();
							epTask.parse(jsonStr, downloadList);
						} else {
							epTask.loadData(true);
						}
						if (getActivity() != null) {
							// setCfg can be called off the UI thread, so the icon change is posted
							// to it; the check skips this when the fragment is detached.
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									imgDownload.setVisibility(View.VISIBLE);
								}
							});
						}
					}
				}
				if (!cfgObj.isNull("blockBack")) {
					isShowBlockBack = cfgObj.optInt("blockBack") == 1;
				}
				if (!cfgObj.isNull("backUrl")) {
					backUrl = "http:" + cfgObj.optString("backUrl");

				}
				if (!cfgObj.isNull("isHomePage")) {
					isHomePage = cfgObj.optInt("isHomePage") == 1;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class ERWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Login URLs open the native login screen instead and mark the page to reload through
			// login on return.
			if (url.contains(URL_GDWX_LOGIN)) {
				EPCourseControl.isReloadLogin = true;
				LoginActivity.startLogin(getActivity());
				return true;
			} else if (url.contains(MARK_GDWX)) {
				EPCourseControl.path = url;
				CourseActivity.startMe(getActivity(), CourseActivity.FM_EP_VIDEO);
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			hideView(PAGE_EMPTY);
			// isErrorPage keeps the error view from being shown again for repeated errors in one
			// load.
			if (!isErrorPage) {
				isErrorPage = true;
				showView(PAGE_ERROR);
			}
			// Stays true until resume or retry, so onPageFinished leaves the error view visible
			// and titles fall back to cached ones.
			isRequestError = true;
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {

			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (imgDownload.getVisibility() == View.VISIBLE) {
				imgDownload.setVisibility(View.GONE);
			}
			// Each new page starts without config; flags return only when its pageCfg result is
			// parsed, and back stays blocked until loading completes.
			isHomePage = isShowBlockBack = false;
			backUrl = "";
			isCanBack = false;
			showView(PAGE_EMPTY);
		}

		@Override
		@SuppressLint("NewApi")
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// On 19 and above the result comes back through onReceiveValue; below, pageCfg runs as
			// a javascript: URL and config arrives through setCfg.
			if (Global.SdkVersion >= 19) {
				view.evaluateJavascript("pageCfg()", EpiphanyCourseFragment.this);
			} else {
				view.loadUrl("javascript:pageCfg()");
			}

			// A load that had no error clears the error state set by an earlier failure.
			if (!isRequestError) {
				isErrorPage = false;
				hideView(PAGE_ERROR);
			}
		}

	}

	// ================交互结束
	private class EPWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			String url = view.getUrl();
			// On an error, a URL seen before gets its cached title and an unseen one the course
			// name; a successful first visit caches the title.
			if (!map.containsKey(url)) {
				if (isRequestError) {
					tvTitile.setText(course.getName());
				} else {
					map.put(url, title);
					tvTitile.setText(title);
				}
			} else {
				if (isRequestError) {
					tvTitile.setText(map.get(url));
				} else {
					tvTitile.setText(title);
				}
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (pb != null) {
				// Completion hides the bar and the white cover and re-enables back, which
				// onPageStarted disabled.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
					hideView(PAGE_EMPTY);
					isCanBack = true;
				} else {
					if (pb.getVisibility() == View.GONE)
						pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				}
			}
		}

	}

	@Override
	public void onEvent(int eventCode, int code, long time) {
		// Results of the download confirmation: -1023 dismisses it, -1021 shows the wait animation
		// and starts downloading redownloadClass.
		if (dialogEvent == EVENT_DOWNLOAD) {
			switch (eventCode) {
			case -1023:
				dialogEvent = EVENT_BACK;
				CustDialogActivity.dimissDialog();
				break;
			case -1021:
				dialogEvent = EVENT_BACK;
				CustDialogActivity.showWaitAnim(mActivity, 0);
				courseCtrl.startDownload(this, epTask.redownloadClass);
				break;
			default:
				break;
			}
		} else {
	
			switch (eventCode) {
			case -1023:
				CustDialogActivity.dimissDialog();
				break;
			case -1021:
				CustDialogActivity.dimissDialog();
				// Confirming the block-back dialog leaves through backUrl; if the page gave none,
				// backUrl is the empty string set in onPageStarted.
				EPCourseControl.isReloadUrl = false;
				webView.loadUrl(backUrl);
				break;
			default:
				break;
			}
	
		}
	}

	@Override
	public void download() {
		UserDownloadDao udDao = GreenDaoUtils.getUserDownloadDao(getActivity());
		GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(getActivity());
        if (null != epTask) {
            List<ClassHour> chList = epTask.redownloadClass;
            if (chList.size() <= 0) {
                toast(R.string.download_fail_nodata);
            } else {
                for (int i = 0; i < chList.size(); i++) {
                    // Each class in redownloadClass is queued through the shared DownloadManager
                    // with both DAOs, and the toast reports the list size.
                    courseCtrl.downloadVideo(downloadManager, udDao, downloadDao, null, chList.get(i), 1);
                }
                toast(getString(R.string.course_downloading_count, "" + chList.size()));
                CustDialogActivity.dimissDialog();
            }
        }
	}
}
