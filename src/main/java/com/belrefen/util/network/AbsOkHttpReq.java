/*
 * Base for form-encoded OkHttp requests whose JSON replies carry a status code and a message. A
 * subclass sets url and the header flags, supplies getParams and parse, and calls start. start
 * builds the request in postString and enqueues it with this object as the callback. onResponse or
 * onFailure then fill resultCode, resultDesp and hintCode through mappingEPSrc, which may toast or
 * log the user out. updateViews reports netcode to the listener once on the main thread, and each
 * outcome also posts a request_success or request_failure EventBus event.
 */
package com.belrefen.util.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.NetUtil;
import com.belrefen.util.R;
import com.belrefen.util.TextUtil;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.utils.GdwxUtils;
import com.altetra.base.EventCenter;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class AbsOkHttpReq implements Callback {

	protected boolean isGet = false;

	/** 是否需要json解析 默认需要 */
	protected boolean needsParseJson = true;

	// 是否需要鉴权
	protected boolean needAutho = false;

	/** 是否需要cookie鉴权 */
	protected boolean needCookie = false;
	// 是否是第一次登陆
	protected boolean isFirstLogin = false;

	/** 是否需要提供登录的key */
	protected boolean isNeedAccessToken = false;

	// 是否需要携带Accept“application/vnd.booking.v4+json”
	protected boolean isNeedAccept = false;

	// 是否获取有兴趣的头部
	protected boolean isInterestHead = false;

	/**
	 * JWT sent after "Basic " in the Authentication header when needAutho is set on a POST;
	 * subclasses fill it.
	 */
	protected String generateJwt = "";

	// cookie
	protected String cookie = "";
	// access_token
	public String access_token = "";

	private String cookies;

	protected String url;

	/**
	 * 任务返回后的回调事件处理程序对象。
	 */
	protected INetEventListener callback;

	/**
	 * 由调用程序决定，回调方在收到 {@link #callback} 的消息时,根据该请求码即可知道是哪个请求出现了网络异常。
	 */
	protected short netcode;

	/**
	 * Web参数集合。
	 */
	protected Map<String, String> map;

	// -----以下参数为服务端返回时进行解析----//
	/**
	 * 任务的执行状态码, 具体定义可参见{@link TODO_SUCCESS, TODO_TOAST, TODO_LOGOUT }
	 */
	public int resultCode;

	/**
	 * 任务的执行结果描述,通常用该字段来显示给用户
	 */
	public String resultDesp;

	/**
	 * 当任务resultCode != {@link TODO_SUCCESS}时，表示该任务执行结果是失败的， 所以该字段保存该任务在执行时网络代码层的hintCode
	 */
	public int hintCode;

	public static final int TODO_FAIL = 0;
	public static final int TODO_SUCCESS = 1;
	public static final int TODO_LOGOUT = 2;
	public static final int TODO_TOAST = 3;
	public static final int TODO_NODATA = 4;

	public Context ctx;

	private final ToastManager mToastManager;

	private long startTime;

	private Call call;

	private OkHttpClient client;

	/**
	 * Messages containing any of these phrases are not toasted by toast, though resultDesp keeps
	 * them.
	 */
	private static final String[] filterList = { "用户未找到", "评论间隔太短啦", "昵称已存在", "资源不存在", "获取成功" };

	private static final String Accept = "application/vnd.booking.v4+json";

	public AbsOkHttpReq(INetEventListener callback, short netcode) {
		this(callback, netcode, GdwxApplication.getInstance());
	}

	/**
	 * ctx backs toasts, string lookups, preferences and logout; the two-argument constructor
	 * passes the application instance.
	 */
	public AbsOkHttpReq(INetEventListener callback, short netcode, Context ctx) {
		this.callback = callback;
		this.netcode = netcode;
		this.map = new HashMap<String, String>();
		this.ctx = ctx;
		startTime = System.currentTimeMillis();
		mToastManager = new ToastManager(ctx);
		this.client = OkClient.getInstance();
	}

	public final Request postString(String url, Map<String, String> map) {
		Request request = null;
		try {
			FormBody.Builder builder = new FormBody.Builder();
			if (null != map && map.size() > 0) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (null != entry) {
						builder.add(entry.getKey(), entry.getValue());
					}
				}
			}
			RequestBody body = builder.build();
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			// For GET the form body is built but not attached; headers are added only when
			// isNeedAccessToken is set, and within that isNeedAccept takes precedence over
			// isInterestHead.
			if (isGet) {
				if (isNeedAccessToken) {
					if (isNeedAccept) {
						request = new Request.Builder().url(url).header("Authentication", "Basic " + access_token)
								.header("Accept", Accept).build();
					} else if (isInterestHead) {
						request = new Request.Builder().url(url).header("Authentication", "Basic " + access_token)
								.header("Content-Type", "application/x-www-form-urlencoded").build();
					} else {
						request = new Request.Builder().url(url).header("Authentication", "Basic " + access_token).build();
					}
				} else {
					request = new Request.Builder().url(url).build();
				}
			} else {
				// For POST the first set flag wins, in this order: needAutho, needCookie,
				// isInterestHead, isNeedAccessToken; isInterestHead alone sends the access token,
				// Accept and the form content type together.
				if (needAutho) {
					request = new Request.Builder().url(url).header("Authentication", "Basic " + generateJwt).post(body).build();
				} else if (needCookie) {
					request = new Request.Builder().url(url).header("Cookie", cookie).post(body).build();
				} else if (isInterestHead) {
					request = new Request.Builder().url(url).header("Authentication", "Basic " + access_token).header("Accept", Accept).header("Content-Type", "application/x-www-form-urlencoded").post(body).build();
				} else if (isNeedAccessToken) {
					if (isNeedAccept) {
						request = new Request.Builder().url(url).header("Authentication", "Basic " + access_token).header("Accept", Accept).post(body).build();
					} else {
						request = new Request.Builder().url(url).header("Authentication", "Basic " + access_token).post(body).build();
					}
				} else {
					request = new Request.Builder().url(url).post(body).build();
				}
			}
		} catch (Exception r) {
			MyLog.e("--------------------okhttp request faild----------------------", r);
		}
		return request;
	}

	/**
	 * 准备请求参数, 由子类实现
	 * 
	 * @return 所需的请求参数
	 */
	protected abstract Map<String, String> getParams();

	/**
	 * 启动自身任务。
	 */
	public final void start() {
		// Without a network the loading dialog is dismissed and a toast shown, and the listener is
		// not called back.
		if (!isConnected()) {
			CustDialogActivity.dimissDialog();
			mToastManager.show(R.string.no_network);
			return;
		}
		Map<String, String> params = getParams();
		if (null != url && 0 < url.length()) {
			if (null != params) {
				// getParams is invoked a second time here, so the body holds what this call
				// returns, not the map checked above.
				Request post = postString(url, getParams());
				if (null != post) {
					call = client.newCall(post);
					if (call != null) {
						call.enqueue(this);
					}
				}
			} else {
				// exceptsion only prints in debug mode, so a missing url or null params ends start
				// silently, with no callback.
				exceptsion(new Exception("----------------map is null or size == 0---------------"));
			}
		} else {
			exceptsion(new Exception("----------------url is null---------------"));
		}
	}

	/**
	 * 取消请求
	 */
	public final void cancel() {
		// OkHttp reports a cancelled enqueued call to onFailure, so the listener can still be
		// told.
		if (null != call) {
			call.cancel();
			call = null;
		}
	}

	/**
	 * 该任务执行是否成功
	 * 
	 * @return
	 */
	public final boolean isAvailable() {
		return resultCode == TODO_SUCCESS;
	}

	/**
	 * 解析返回的消息
	 * 
	 * @param response
	 */
	protected void parseResponse(Response response) {

	}

	/**
	 * 解析返回消息
	 * 
	 * @param jsonRes
	 * @param json
	 * @throws Exception
	 */
	protected void doParse(String jsonRes, JSONObject json) throws Exception {
		// Default hook that ignores the raw string and hands the parsed object to parse;
		// subclasses may override it to use jsonRes as well.
		parse(json);
	}

	protected abstract void parse(JSONObject json) throws Exception;

	/**
	 * 请求接口失败
	 * 
	 * @param e
	 */
	@Override
	public void onFailure(Call call, IOException e) {
		LogUtil.e("请求接口失败返回异常 = ", e);
		EventBus.getDefault().post(new EventCenter<>("request_failure"));//请求失败
		// Timeouts, thrown directly or as the cause, get a network toast; other IO errors show
		// nothing here.
		if (e instanceof SocketTimeoutException || (null != e.getCause() && e.getCause() instanceof SocketTimeoutException)) {
			mToastManager.show(R.string.glive_no_network);
		}

		if (TODO_FAIL == resultCode) {
			mappingEPSrc(resultCode);
			resultCode = TODO_FAIL;
		}

		updateViews();
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		LogUtil.e("接口返回数据 = ", response);
		try {
			if (null != response) {
				// Holds the HTTP status for now; mappingEPSrc replaces it with the JSON status
				// once the body is parsed.
				hintCode = response.code();

				// An OkHttp body can be read only once, and the string() call below reads it again
				// when needsParseJson is true.
				parseResponse(response);
				Headers headers = response.headers();
				// After the first login, tokens from the Accesstoken and Refreshtoken response
				// headers are saved to shared preferences as access_token and refresh_token.
				if (isFirstLogin) {
					SharderManager.setSharedPreData(ctx, "access_token", headers.get("Accesstoken"));
					SharderManager.setSharedPreData(ctx, "refresh_token", headers.get("Refreshtoken"));
				}
				cookies = response.header("Set-Cookie");
				if (needsParseJson) {
					String jsonRes = response.body().string();

					if (null != jsonRes && 0 < jsonRes.length()) {
						JSONObject json = new JSONObject(jsonRes);
						// Message precedence is message over info over ret; a reply
						// {"ret":"a","info":"b"} leaves resultDesp "b".
						resultDesp = json.optString("ret");
						//json数据中有info字段，就用info的数据
						if (json.has("info")) {
							resultDesp = json.optString("info");
						}

						//后面加数据以 message optString方式解析
						if (json.has("message")) {
							resultDesp = json.optString("message");
						}

						// A missing status reads as 0, which mappingEPSrc treats as success.
						resultCode = json.optInt("status");
						mappingEPSrc(resultCode);
						doParse(jsonRes, json);
					} else {
						// An empty body leaves resultCode unchanged and skips parse, but still
						// ends with updateViews and request_success.
						LogUtil.e("请求异常jsonRes = ", jsonRes);
					}
				}

			} else {
				onFailure(null, new IOException("Response is null,"));
				return;
			}
		} catch (Exception e) {
			LogUtil.e("请求异常 = ", e);
			// Any parse or subclass exception becomes a failure. The return skips the success
			// event, but finally still runs, so updateViews is posted again after the one from
			// onFailure; the first runnable clears callback, so onTaskBack fires once.
			onFailure(null, new IOException("Response is null,"));
			return;
		} finally {
			// Runs on every path, including the returns above, and closes the body.
			updateViews();
			if (response != null && response.body() != null) {
				try {
					response.body().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		EventBus.getDefault().post(new EventCenter<>("request_success"));//请求成功
	}

	/**
	 * 更新请求UI
	 */
	public void updateViews() {
		// OkHttp delivers enqueue callbacks off the main thread, so the listener is reached
		// through the main looper.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (AbsOkHttpReq.this.callback != null) {
					AbsOkHttpReq.this.callback.onTaskBack(netcode);
				} else {
					if (AppConfig.IS_DEBUGMODE) {
						MyLog.e("callback is null");
					}
				}
				// Clearing callback makes later updateViews posts no-ops for the listener, so
				// onTaskBack runs at most once per request.
				AbsOkHttpReq.this.callback = null;
			}
		});
	}

	public void exceptsion(Exception e) {
		if (AppConfig.IS_DEBUGMODE && (null != e)) {
			e.printStackTrace();
		}
	}

	protected void mappingEPSrc(int state) {
		hintCode = state;
		switch (state) {
		case 0://服务器成功
		case 100:
		case 2100:
			resultCode = TODO_SUCCESS;
			break;
		case 101:
			resultCode = TODO_NODATA;
			break;
		// These statuses toast the message, then log the user out through GdwxUtils.loginOut.
		case 104:
		case 999:
		case 553649426:
		case 553649437:
		case 553649446:
			resultCode = TODO_LOGOUT;
			toast();
			GdwxUtils.loginOut(ctx);
			break;
		// Status 404 replaces the server text with a fixed message before toasting.
		case 404:
			resultCode = TODO_TOAST;
			resultDesp = "该资源不存在，请联系学管";
			toast();
			break;
		default:
			resultCode = TODO_TOAST;
			toast();
			break;
		}
	}

	/**
	 * An empty resultDesp becomes the net_not_use string first, so that text is kept even when the
	 * toast is suppressed.
	 */
	public final void toast() {
		if (TextUtil.isEmpty(resultDesp)) {
			resultDesp = ctx.getString(R.string.net_not_use);
		}
		if (isFilter(resultDesp) || !isShowPrompt()) {
			return;
		}
		mToastManager.show(resultDesp);
	}

	/**
	 * 返回Cookies
	 * 
	 * @return
	 */
	public String getCookies() {
		return cookies;
	}

	/**
	 * 检查网络连接
	 * 
	 * @return
	 */
	public static boolean isConnected() {
		return NetUtil.checkNetWork(GdwxApplication.getInstance());
	}

	private boolean isFilter(String resultDesp) {
		for (String filter : filterList) {
			if (resultDesp.contains(filter)) {
				return true;
			}
		}

		return false;
	}

	private boolean isShowPrompt() {
		// Prompts show when logged in, or for urls containing login, getuserinfo or sendmessage,
		// so signed-out users see only those.
		return Customer.me().isLogin() || url.contains("login") || url.contains("getuserinfo") || url.contains("sendmessage");
	}

	/**
	 * Must be called before start, since it rewrites url and access_token, which postString reads.
	 * Acts only for GET requests with a non-empty map.
	 */
	public void appendGetParams(Map<String, String> maps) {
		if (isGet && null != maps && 0 < maps.size()) {

			for (Map.Entry<String, String> entry : maps.entrySet()) {
				// The first pair starts the query with ? unless the url already has one. For
				// example, "host/list" with {page=1,size=20} becomes "host/list?page=1&size=20",
				// in HashMap iteration order, which is not guaranteed. Values are appended without
				// URL encoding.
				if (null != entry && !url.contains("?")) {
					url += "?" + entry.getKey() + "=" + entry.getValue();// first
				} else {
					url += "&" + entry.getKey() + "=" + entry.getValue();// append
				}
			}

			// 追加来源、版本号和学员id
			url += "&source=2";
			url += "&appVersion=" + Customer.me().getAppVersion();
			if (Customer.me().isLogin()) {
				url += "&student_id=" + Customer.me().getStudentId();
				// When logged in, the token comes from the stored access_token preference;
				// otherwise it is a JWT made from the stored gdssid value.
				access_token = SharderManager.getSharedPreData(null, "access_token", "");

			} else {
				url += "&student_id=0";
				String gdssidone = SharderManager.getSharedPreData(null, "gdssid", "");
				access_token = GenerateJwt.getInstance().makeJwt(gdssidone);
			}
		}
	}
}
