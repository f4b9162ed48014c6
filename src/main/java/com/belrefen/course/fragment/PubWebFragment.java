/*
 * Hosts a WebView that shows a course page and serves that page's requests. Its public methods
 * take a Map or List and return a string map or null. Start-up reads the course link and id from
 * the activity's intent extras, starts a header request on the login-wrapped link and loads the
 * same link; a WEBVIEW_LOAD_ERROR event swaps in a cached HTML copy. Videos to save are queued in
 * downloadVideos and handed to courseCtrl, which was built with this fragment as its
 * DownloadDelegate, and download() then walks the queue. Progress reaches the page as
 * javascript:window.notifyDownloadProgress calls posted through JsTimer. Page files are stored
 * AES-encrypted under the student id, and close() tears down the WebView and the EventBox
 * listeners this fragment added.
 */
package com.belrefen.course.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.AppWebViewClient;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.Get302HeaderReq;
import com.belrefen.course.request.SaveGliveHtmlDataReq;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.gdstatistic.JsTimer;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.pub.FileIO;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ta.utdid2.android.utils.AESUtils;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements INetEventListener so it can be passed as the owner of headerReq, and DownloadDelegate
 * so courseCtrl can call download().
 */
public class PubWebFragment extends AbsPureFragment implements INetEventListener, DownloadDelegate {

	/** 视频、字幕、相关资料 **/
    public static final String KEY_TITLE = "title";
	/**
	 * Keys of the video maps the page sends: download() joins the KEY_KEY and KEY_IV values as
	 * "key|iv" and parses KEY_ENCTYPE as an int, while play() reads the first four as Strings and
	 * meetingid and classid as Integers.
	 */
	public static final String KEY_SOURCEID = "sourceid";
	public static final String KEY_KEY = "key";
	public static final String KEY_IV = "iv";
	public static final String KEY_ENCTYPE = "enctype";
	public static final String KEY_MEETINGID = "meetingid";
	public static final String KEY_CLASSID = "classid";
	/**
	 * Holds only the batch from the latest saveVideo or saveVideos call, because both clear it
	 * before adding.
	 */
	private List<Map<String, Object>> downloadVideos;
	private CourseDownloadCtrl courseCtrl;
	
	/** h5传来的 定制化课程字符串 **/
	public static final String CUSTOMIZED_COURSE = "customized_course";
	/** h5传来的 定制化课程id **/
	public static final String CUSTOMIZED_COURSE_ID = "customized_course_id";
	/**
	 * Stays 0 when the id extra is missing or not numeric; it is passed to downloads and streaming
	 * and reported to the page by webPageLoadComplete.
	 */
	private long courseId;

	/**
	 * Event name whose listener is registered in initWebView and removed in close().
	 */
	public static String WEBVIEW_LOAD_ERROR = "webview_load_error";

	protected WebView webView;
	protected String url;
	protected ProgressBar pb;
	private RelativeLayout gpTitle;

	/**
	 * Pending file-chooser callbacks, each kept until onActivityResult answers it and then set to
	 * null; request code 1 serves the single-Uri form and 2 the Uri-array form.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public final static int FILECHOOSER_RESULTCODE = 1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	/**
	 * Name of the package file that loadLocal reads as the fallback page.
	 */
	public String gliveFileName = "glivehtml";
	private DownloadManager downloadManager;
	/**
	 * Student id used as the AES key in saveFile and getFile, so data saved under one student
	 * decrypts only with the same id.
	 */
	private String uKey;
	/**
	 * Stays null if initWebView returns early; webPageLoadComplete reads its token later.
	 */
	private Get302HeaderReq headerReq;
	private SaveGliveHtmlDataReq saveDataReq;

	@Override
	protected int getBody() {
		return R.layout.elite_fm_webview;
	}

	@Override
	public void onInit() {
		// Set before initWebView so uKey is ready before the page can ask for files.
		uKey = Customer.me().getStudentId();
		initWebView();
	}

	protected final void initWebView() {
		Intent intent = this.mActivity.getIntent();
		Bundle b = intent.getExtras();
		String source = b
				.getString(CUSTOMIZED_COURSE);
		// Without a course link the fragment finishes at once, and webView, courseCtrl,
		// downloadManager and downloadVideos stay unset.
		if (TextUtil.isEmpty(source)) {
			this.finish();
			return;
		}
		// Read as Object so a String extra or a numeric one both work: "1024" or 1024L gives 1024,
		// and "abc" is ignored, leaving 0.
		Object cid = b.get(CUSTOMIZED_COURSE_ID);
		if (null != cid) {
			try {
				courseId = Long.parseLong(cid.toString());
			} catch (NumberFormatException e) {
			}
		}
		downloadVideos = new ArrayList<Map<String,Object>>();
		courseCtrl = new CourseDownloadCtrl(mActivity, this);
		downloadManager = DownloadManager.getDownloadManager(mActivity);
		webView = (WebView) root.findViewById(R.id.elite_webView);
		pb = (ProgressBar) root.findViewById(R.id.pb);
		// If the layout has no WebView, no listener is registered and nothing loads.
		if (null != webView) {
			// Alpha 0 makes the WebView background transparent.
			webView.setBackgroundColor(0x00FFFFFF);
			webView.removeJavascriptInterface("searchBoxJavaBredge_");
			WebSettings settings = webView.getSettings();

			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(false);
			settings.setDomStorageEnabled(true);
			
			settings.setBuiltInZoomControls(false);
			settings.setLoadsImagesAutomatically(true);
			settings.setBlockNetworkImage(false);

			webView.setHorizontalScrollbarOverlay(true);
			webView.setVerticalScrollbarOverlay(true);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			// On a load error the cached copy replaces the remote page; see loadLocal.
			EventBox.getInstance().addEventListener(WEBVIEW_LOAD_ERROR,
					new EventBox.EventListener() {

						@Override
						public void onEventTriggered(Map<String, Object> data) {
							loadLocal();
						}
					}, true);

			// The client also receives this fragment, not just the WebView.
			AppWebViewClient webViewClient = new AppWebViewClient(webView, this);
			webView.setWebViewClient(webViewClient);

			webView.setWebChromeClient(new NewWebChromeClient());

			if (null == source) {
				source = "http://www.eduportal.example";
			}
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("url : " + source);
			}

			if (!source.startsWith("http")) {
				source = "http://" + source;
			}
			String loginUrl = URLSet.getWebLogin(source);
			// The header request starts before the page loads the same login link, so a token may
			// be ready by the time webPageLoadComplete runs.
			headerReq = new Get302HeaderReq(this, (short) 0, mActivity, loginUrl);
			headerReq.start();
			webView.loadUrl(loginUrl);
			
		}
	}

	/**
	 * Source ids that got a download_ listener, so close() can remove each one.
	 */
	private Set<String> sourceIdSet = new HashSet<String>();

	/**
	 * Does nothing when the file is missing or empty; the bytes are decoded with the platform
	 * default charset and loaded with no base URL.
	 */
	private void loadLocal() {
		byte[] data = FileIO.loadFromPkg(mActivity, gliveFileName);
		if (null != data && data.length > 0) {
			String html = new String(data);
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null); // 缓存
		}
	}

	/**
	 * Listens on "download_" plus the id. The id posted to the page comes from the event data, not
	 * from this parameter. Percentage example: total 2,000,000 and current 500,000 gives
	 * 500,000*100/2,000,000 = 25; current 0 gives 0. These posts skip the progressMap filter.
	 */
	protected void createEventListener(String sourceId) {
		sourceIdSet.add(sourceId);
		EventBox.getInstance().addEventListener("download_" + sourceId,
				new EventBox.EventListener() {

					@Override
					public void onEventTriggered(Map<String, Object> data) {
						Long total = (Long) data.get("total");
						Long current = (Long) data.get("current");
						String sourceId = (String) data.get("sourceId");

						int percentage = 0;
						if (current > 0) {
							percentage = (int) (current * 100 / total);
						}
						if (AppConfig.IS_DEBUGMODE) {
							MyLog.e("download----------> onLoading : " + percentage+"%");
						}
						final String url = String
								.format("javascript:window.notifyDownloadProgress('%s', %d);",
										sourceId, percentage);

						JsTimer.setTimeout(new JsTimer.TimerCallback() {

							@Override
							public void onJsTimerCallback() {
								webView.loadUrl(url);
							}
						}, 0);
					}
				}, true);
	}
	
	/**
	 * Returns "" for a missing or null value, otherwise its toString, so Integer 3 gives "3".
	 */
	private String getMapString(Map<String, Object> data, String key) {
		return data.get(key) != null ? data.get(key).toString() : "";
	}

	/**
	 * For each queued map: type defaults to 1 unless an enctype is given, and source becomes key
	 * plus "|" plus iv, so missing values give just "|". The file name from Const.getFileName
	 * looks up an existing task in the download manager.
	 */
	@Override
	public void download() {
		UserDownloadDao udDao = GreenDaoUtils.getUserDownloadDao(mActivity);
		GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(mActivity);
		Map<String, DownloadInfo> downloadMap = downloadManager
				.getDownloadInfoMap();
		Map<String, DownloadInfo> dontNotifyMap = downloadManager
				.getDontNotifyMap();
		for (int i = 0; i < downloadVideos.size(); i++) {
			Map<String, Object> data = downloadVideos.get(i);
			String source, collectId, sourceId, cchId;
			int type = 1;

		sourceId = getMapString(data, KEY_SOURCEID);
		if (data.containsKey(KEY_ENCTYPE)) {
			String enctype = getMapString(data, KEY_ENCTYPE);
			// A non-numeric enctype throws NumberFormatException here and stops the loop.
			type = Integer.parseInt(enctype);
		}
		source = getMapString(data, KEY_KEY);
		cchId = getMapString(data, KEY_IV);
		StringBuilder sb = new StringBuilder(source);
		sb.append("|").append(cchId);
		source = sb.toString();
		collectId = "";
			String fileName = Const.getFileName("" + sourceId, null);
			DownloadInfo xutilInfo = downloadMap.get(fileName);
			// A new callback per item reports its end state to the page.
			DownloadCallBack dBack = new DownloadCallBack();
			// No task yet: register the progress listener, then start it through courseCtrl with
			// courseId.
			if (xutilInfo == null) {
				createEventListener(sourceId);
				dontNotifyMap.put(fileName, xutilInfo);
				courseCtrl.downloadVideo(downloadManager, udDao, downloadDao,
						type, source, collectId, sourceId, 3, courseId,
						dBack);
			} else {
				// 已存在下载任务：按状态暂停、续传或跳过
				HttpHandler.State state = xutilInfo.getState();
				// With a task already present, saving again pauses a running task, resumes a
				// cancelled or failed one and leaves a finished one alone.
				switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:
					if (AppConfig.IS_DEBUGMODE) {
						MyLog.e("LOADING -------------> : " + sourceId + "/ "
								+ xutilInfo.toString());
					}
					try {
						downloadManager.stopDownload(xutilInfo);
					} catch (DbException e) {
					}
					break;
				case CANCELLED:
				case FAILURE:
					if (AppConfig.IS_DEBUGMODE) {
						MyLog.e("FAILURE -------------> : " + sourceId + "/ "
								+ xutilInfo.toString());
					}

					courseCtrl.resume(dBack,
							downloadManager, xutilInfo);
					break;
				case SUCCESS:
					if (AppConfig.IS_DEBUGMODE) {
						MyLog.e("SUCCESS -------------> : " + sourceId
								+ " ready done");
					}
					break;
				}
			}
		}
	}

	/** 返回 */
	public Map<String, String> goback(Map<String, Object> map) {
		finishSelf();
		return null;
	}

	/** 打开课程 */
	public Map<String, String> openCourse(Map<String, Object> map) {
		MyCourse mc = new MyCourse();  
		 String	course_id = (String) map.get("courseId");
		 String  istasks=(String) map.get("istasks");
		 String  coursename=(String) map.get("courseName");
		 String relation_course=(String) map.get("relation_course");
		 mc.setId(Long.parseLong(course_id));
		 mc.setIsTask(istasks);
		 mc.setName(coursename);
		 if (!TextUtil.isEmpty(relation_course)) {
			 mc.setRelation_course(Long.parseLong(relation_course));
		 }
		
		 CourseCenterControl.viewMineCourse(mActivity,
		 mc); // 查看课程
		return null;
	}

	/** 网页加载完成 */
	public Map<String, String> webPageLoadComplete(Map<String, Object> map) {
		Map<String, String> param = new HashMap<String, String>();
		String token = "";
		if (WebUtil.isNetworkAvailable(mActivity)) {
			if (null != headerReq) {
				token = headerReq.getToken();
				if (null == token) {
					token = "";
				}
			}
		}
		String business_id = String.valueOf(courseId);
		param.put("key", token);
		param.put("courseId", business_id);
		return param;
	}

	/** 清除指定缓存 */
	public Map<String, String> deleteFiles(List<String> list) {
		if(list != null) {
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i);
				if (isPkgFileName(name)) {
					FileIO.deleteFileToPkg(mActivity, name);
				}
			}
		}
		return null;
	}

	/**
	 * Accepts only a bare file name: "notes.txt" passes, while "", "a/b", "a\\b", "." and ".."
	 * fail.
	 */
	private static boolean isPkgFileName(String name) {
		return !TextUtil.isEmpty(name) && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0 && !".".equals(name)
				&& !"..".equals(name);
	}

	/**
	 * Both values are turned into strings by concatenation, so a missing name becomes "null".
	 * Missing data saves nothing; otherwise the text is encrypted with uKey and the ciphertext
	 * string's bytes are written to package storage.
	 */
	public Map<String, String> saveFile(Map<String, Object> map) {
		String fileName = "" + map.get("name");
		String str = map.get("data") != null ? "" + map.get("data") : null;

		if (str != null && isPkgFileName(fileName)) {
			String en = AESUtils.encrypt(uKey, str);
			FileIO.saveToPkg(mActivity, fileName, en.getBytes());
		}
		return null;
	}

	/**
	 * Always returns net ("1" online, "0" offline), the name, and data, which is the decrypted
	 * text or "" when the name is rejected, the file is missing or decryption yields nothing.
	 */
	public Map<String, String> getFile(Map<String, Object> map) {
		
		String fileName = "" + map.get("name");
		Map<String, String> param = new HashMap<String, String>();
		
		byte[] data = isPkgFileName(fileName) ? FileIO.loadFromPkg(mActivity, fileName) : null;
		String deStr = null;
		if (null != data) {
			deStr = AESUtils.decrypt(uKey, new String(data));
		}
		
		int net = 0 ;
		if (WebUtil.isNetworkAvailable(mActivity)) {
			net = 1 ;
		}
		param.put("net", String.valueOf(net)); 
		param.put("name", fileName);
		
		if (TextUtil.isEmpty(deStr)) {
			deStr = "";
		}
		param.put("data", deStr);
		return param;
	}

	  /** 保存视频 */
	public Map<String, String> saveVideo(Map<String, Object> map) {
		
		if (!WebUtil.isNetworkAvailable(mActivity)) {
			toast(R.string.video_net_broken);
		} else {
			
			
			if (null != map) {
				downloadVideos.clear();
				downloadVideos.add(map);
				courseCtrl.downVideo();
				Object obj = map.get(KEY_SOURCEID);
				if (obj != null) {
					notifyDownloadProgress(obj.toString(), 0);
				}
			}
		}
		return null;
	}

	/** 批量保存视频 */
	public Map<String, String> saveVideos(List<Map<String, Object>> list) {
		
		if (!WebUtil.isNetworkAvailable(mActivity)) {
			toast(R.string.video_net_broken);
		} else {
			
			
			if (null != list && list.size() > 0) {
				downloadVideos.clear();
				downloadVideos.addAll(list);
				courseCtrl.downVideo();
				for(Map<String, Object> map : list){
					Object obj = map.get(KEY_SOURCEID);
					if (obj != null) {
						notifyDownloadProgress(obj.toString(), 0);
					}
				}
			}
		}
		return null;
	}

	/** 检查本地有没有某些视频 */
	public Map<String, String> checkVideos(List<String> list) {

		return checkLocalVideos(list);
	}

	/**
	 * Delegates to play(), which returns an empty map when streaming or offline.
	 */
	public Map<String, String> playVideo(Map<String, Object> map) {
		return play(map);
	}

	/** 暂停下载 */
	public Map<String, String> pauseDownloadVideo(Map<String, Object> map) {

		Map<String, String> param = new HashMap<String, String>();
		param.put("status", "0");
		param.put("msg", "ok");
		return param;
	}

	/** 恢复下载 */
	public Map<String, String> resumeDownloadVideo(Map<String, Object> map) {
		Map<String, String> param = new HashMap<String, String>();

		param.put("status", "0");
		param.put("msg", "ok");
		return param;
	}

	/** 删除视频 */
	public Map<String, String> deleteVideo(Map<String, Object> map) {

		String sourceid = map.get(KEY_SOURCEID).toString();

		boolean isOk = delected(map);
		Map<String, String> param = new HashMap<String, String>();
		if (isOk) {
			param.put("status", "0");
			param.put("msg", "ok");
			notifyDownloadProgress(sourceid, -1);
		} else {
			param.put("status", "500");
			param.put("msg", "file not found");
			notifyDownloadProgress(sourceid, 404);
		}
		return param;
	}

	/** 账号过期监听 */
	private boolean isUserPast = true;

	public Map<String, String> accountExpired(Map<String, Object> map) {
		if (isUserPast) {
			if (AppConfig.IS_DEBUGMODE) {
				toast(R.string.login_past);
			}
			LoginActivity.startLogin(mActivity); // token 过期
			isUserPast = false;
			mActivity.finish();
		}
		return null;
	}

	/**
	 * Last progress value sent to the page for each source id, used by notifyDownloadProgress to
	 * drop repeats.
	 */
	private HashMap<String, Integer> progressMap = new HashMap<String, Integer>();

	/** 下载进度通知 */
	public void notifyDownloadProgress(String sourceId, int progress) {
		if(null == sourceId || sourceId.equals("")) {
			return;
		}
		
		Integer progressOldValue = progressMap.get(sourceId);
		if (progressOldValue == null) {
			progressOldValue = -1;
		}
		if (progress - progressOldValue >= 1 || progress == -1 || progress == 0) {
			final String url = String.format(
					"javascript:window.notifyDownloadProgress('%s', %d);",
					sourceId, progress);
			JsTimer.setTimeout(new JsTimer.TimerCallback() {

				@Override
				public void onJsTimerCallback() {
					// close() sets webView to null, so a posted call that runs afterwards is
					// skipped.
					if (webView != null) {
						webView.loadUrl(url);
					}
				}
			}, 0);

			progressMap.put(sourceId, progress);
		}

		if (AppConfig.IS_DEBUGMODE) {
			MyLog.e("-------------->sourceId : " + sourceId + " / progress ： "
					+ progress);
		}

	}

	/** 日志 */
	public Map<String, String> log(Map<String, Object> map) {
		try {
			if (AppConfig.IS_DEBUGMODE) {
				String msg = map.get("msg").toString();
				Log.i("hybird", msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reports end states: the user tag is read as the source id, and success sends 100 while
	 * failure or cancel sends -1. In-flight progress comes from the download_ listener instead of
	 * onLoading.
	 */
	public class DownloadCallBack extends RequestCallBack<File> {

		@Override
		public void onStart() {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("download----------> onStart");
			}

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			String sourceId = (String) getUserTag();
			notifyDownloadProgress(sourceId, 100);
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("download----------> onSuccess : " + sourceId);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			String sourceId = (String) getUserTag();
			notifyDownloadProgress(sourceId, -1);
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("download----------> onFailure");
			}
		}

		@Override
		public void onCancelled() {
			String sourceId = (String) getUserTag();
			notifyDownloadProgress(sourceId, -1);
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("download----------> onCancelled");
			}
		}

	}

	/**
	 * Per id: "-1" when there is no task, "200" when cancelled or failed, "100" when finished,
	 * otherwise the percent done. Example: 30 of 120 MB gives "25", and an unknown length gives
	 * "0". Running tasks also get a listener, so the page gets updates again after it reloads.
	 */
	public Map<String, String> checkLocalVideos(List<String> sourceIds) {

		Map<String, String> returnMap = new HashMap<String, String>();

		Map<String, DownloadInfo> downloadMap = downloadManager
				.getDownloadInfoMap();
		String D_NOT = "-1";
		String D_CONTINUE = "200";// 继续下载
		String D_FINISH = "100";// 下载完成


		for (int i = 0; i < sourceIds.size(); i++) {
			String sourceId = sourceIds.get(i);
			String fileName = Const.getFileName(sourceIds.get(i), null);
			DownloadInfo xutilInfo = downloadMap.get(fileName);
			if (xutilInfo == null) {
				returnMap.put(sourceId, D_NOT);
			} else {
				if (AppConfig.IS_DEBUGMODE) {
					MyLog.e("getHandler----------------------->"
							+ xutilInfo.getHandler());
				}
				HttpHandler.State state = xutilInfo.getState();
				switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:
					long fLen = xutilInfo.getFileLength();
					long prgss = xutilInfo.getProgress();
					createEventListener(sourceId);
					int p = 0;
					if (fLen > 0) {
						p = (int) (100 * prgss / fLen);
					}
					returnMap.put(sourceId, String.valueOf(p));
					break;
				case CANCELLED:
				case FAILURE:
					returnMap.put(sourceId, D_CONTINUE);
					break;
				case SUCCESS:
					returnMap.put(sourceId, D_FINISH);
					break;
				}

			}

		}
		if (returnMap != null && AppConfig.IS_DEBUGMODE) {
			MyLog.e("returnMap----------------------->" + returnMap.toString());
		}
		return returnMap;
	}

	/**
	 * meetingid, type and classid are unboxed from Integer, so each must be present. A local
	 * SUCCESS row for the source id plays from disk and returns status "0". Otherwise, offline
	 * only shows a toast; online streams with isFromCpaYun set, which onClose resets. Both of
	 * those return an empty map.
	 */
	public Map<String, String> play(Map<String, Object> map) {

		VideoCtrl videoCtrl = VideoCtrl.getVideoInfo();
		videoCtrl.setContext(mActivity);
		Map<String, String> param = new HashMap<String, String>();

		String sourceId = (String) map.get(KEY_SOURCEID);
		String iv = (String) map.get(KEY_IV);
		String enctype = (String) map.get(KEY_ENCTYPE);
		String key = (String) map.get(KEY_KEY);
        String title = (String) map.get("title");
        int meetingId = (Integer) map.get(KEY_MEETINGID) ;
        int type = (Integer) map.get("type") ;
        int classid = (Integer) map.get(KEY_CLASSID);

		if (!TextUtil.isEmpty(sourceId)) {
			/** 先查看本地有无下载 **/
			GDownloadInfoDao videodao = GreenDaoUtils
					.getDownloadDao(mActivity);
			List<GDownloadInfo> infoList = videodao.queryBuilder()
					.where(GDownloadInfoDao.Properties.SourceId.eq(sourceId))
					.list();
			// Only the first row for the id is checked.
			if (infoList != null && infoList.size() > 0
					&& infoList.get(0).getState() == HttpHandler.State.SUCCESS.value()) {
				DownloadItem item = new DownloadItem();
				item.copy(infoList.get(0));
				videoCtrl.play(null, item);
				param.put("status", "0");
				param.put("msg", "ok");
			} else if (!WebUtil.isNetworkAvailable(mActivity)) {
	        	toast(R.string.video_net_broken);
	        }else{
	        	videoCtrl.isFromCpaYun = true;
	        	videoCtrl.playWebGliveVideo(title, iv, sourceId, key, enctype,
	    				String.valueOf(meetingId), (short)type, classid,courseId);
	        }
		} else {
			String needToastObj = "sourceId is null";
			if (AppConfig.IS_DEBUGMODE) {
				toast(needToastObj);
			}
			param.put("status", "500");
			param.put("msg", "error : " + needToastObj);

		}
		return param;

	}

	// 删除
	private boolean delected(Map<String, Object> map) {
		String sourceid = map.get(KEY_SOURCEID).toString();
		String fileName = Const.getFileName(sourceid, null);

		boolean isOk = courseCtrl.deleteVideo(sourceid, downloadManager, mActivity, fileName);
		if (isOk) {
			if (AppConfig.IS_DEBUGMODE) {
				toast(R.string.delete_success);
			}
		} else {
			if (AppConfig.IS_DEBUGMODE) {
				toast("delected fail 404");
			}
		}
		return isOk;
	}

	/**
	 * Stores the callback and opens an image picker under request code 1.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(
				Intent.createChooser(i, "File Chooser"),
				FILECHOOSER_RESULTCODE);
	}

	/**
	 * Wraps an openable image-content intent in ACTION_CHOOSER and uses request code 2.
	 */
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(chooserIntent,
				FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	/**
	 * Each pending callback gets exactly one answer and is then cleared, so the page's file input
	 * can be used again. A cancelled pick or missing data gives null or an empty array.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != mActivity.RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessageForAndroid5)
				return;
			Uri result = intent == null || resultCode != mActivity.RESULT_OK ? null
					: intent.getData();
			if (result != null) {
				mUploadMessageForAndroid5
						.onReceiveValue(new Uri[] { result });
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
			}
			mUploadMessageForAndroid5 = null;
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Shows page alerts as native dialogs, routes file inputs to the pickers and drives the
	 * progress bar.
	 */
	public class NewWebChromeClient extends WebChromeClient {
		/**
		 * 处理JavaScript Alert事件
		 * 弹出一个不可取消的AlertDialog,并立即调用JsResult.confirm();
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());
			b2.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定", null);
			b2.setCancelable(false);
			AlertDialog dialog = b2.create();
			dialog.show();
			// Confirming at once lets the script go on without waiting for the dialog button.
			result.confirm();
			return true;
		}

		/**
		 * These three openFileChooser signatures are not overrides; older WebView versions look
		 * them up by name.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooserImpl(uploadMsg);
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			openFileChooserImplForAndroid5(filePathCallback);
			// Returning true keeps filePathCallback, which onActivityResult must answer.
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (pb != null) {
				// Hidden at 100, and shown again for any lower value of a new load.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					if (pb.getVisibility() == View.GONE) {
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}
			}
		}
	}

	/**
	 * In landscape, back switches to portrait and shows the title bar, returning false to keep the
	 * screen open.
	 */
	@Override
	public boolean canBack() {
		if (this.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.mActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (gpTitle != null) {
				gpTitle.setVisibility(View.VISIBLE);
			}
			return false;
		}
		return true;
	}

	/**
	 * Finishes the activity, then stops, clears and destroys the WebView and sets it to null. It
	 * then removes the download_ listener for every id in sourceIdSet and the load-error listener.
	 */
	protected void close() {
		this.getActivity().finish();
		if (this.webView != null) {
			this.webView.getSettings().setBuiltInZoomControls(false);
			this.webView.setVisibility(View.GONE);
			this.webView.stopLoading();
			this.webView.clearCache(true);
			this.webView.clearHistory();
			webView.clearFormData();
			webView.destroyDrawingCache();
			this.webView.destroy();
			this.webView = null;
		}

		for (String sourceId : sourceIdSet) {
			EventBox.getInstance().removeEvent("download_" + sourceId);
		}

		EventBox.getInstance().removeEvent(WEBVIEW_LOAD_ERROR);

		sourceIdSet.clear();
	}

	/**
	 * Resets the streaming flag set in play() and the shared playback time.
	 */
	@Override
	public void onClose() {
		VideoCtrl.getVideoInfo().isFromCpaYun = false;
		FaqControl.VOIED_CURRENT_TIME = 0 ;
	}

	/**
	 * Does nothing for any request code, including 0, the code given to headerReq.
	 */
	@Override
	public void onTaskBack(short which) {
		switch (which) {
		default:
			break;
		}
	}

}
