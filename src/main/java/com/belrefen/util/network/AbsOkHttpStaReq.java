package com.belrefen.util.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.belrefen.util.NetUtil;
import com.belrefen.util.R;
import com.belrefen.util.TextUtil;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.utils.GdwxUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class AbsOkHttpStaReq implements Callback {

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
	protected Map<String, Object> map;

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
	 * Content type of every POST body built by postString.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * ctx backs toasts, string lookups and logout, and every caller must pass it.
	 */
	public AbsOkHttpStaReq(INetEventListener callback, short netcode, Context ctx) {
		this.callback = callback;
		this.netcode = netcode;
		this.map = new HashMap<String, Object>();
		this.ctx = ctx;
		startTime = System.currentTimeMillis();
		mToastManager = new ToastManager(ctx);
		this.client = OkClient.getInstance();
	}

	public final Request postString(String url, Map<String, Object> map) {
		Request request = null;
		try {
			// 将请求参数转换成Json
			String json = AbsOkHttpJsonReq.toJson(map);
			MyLog.e("AppStatisticsUtil-统计的请求参数=====" + json);
			RequestBody body = RequestBody.create(JSON, json);
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			if (isGet) {
				if (isNeedAccessToken) {
					request = new Request.Builder().url(url).header("Authentication", "Basic " + access_token).build();
				} else {
					request = new Request.Builder().url(url).build();
				}
			} else {
				// The first set flag wins, in this order: needAutho, then needCookie, then
				// isNeedAccessToken.
				if (needAutho) {
					request = new Request.Builder().url(url).header("Authentication", "Basic " + generateJwt).post(body).build();
				} else if (needCookie) {
					request = new Request.Builder().url(url).header("Cookie", cookie).post(body).build();
				} else if (isNeedAccessToken) {
					request = new Request.Builder().url(url).header("Authentication", "Basic " + access_token).post(body).build();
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
	protected abstract Map<String, Object> getParams();

	/**
	 * 启动自身任务。
	 */
	public final void start() {
		if (!isConnected()) {
			CustDialogActivity.dimissDialog();
			mToastManager.show(R.string.no_network);
			return;
		}
		Map<String, Object> params = getParams();
		if (null != url && 0 < url.length()) {
			if (null != params) {
				// getParams is called again here, and the body is built from this second result.
				Request post = postString(url, getParams());
				if (null != post) {
					call = client.newCall(post);
					if (call != null) {
						call.enqueue(this);
					}
				}
			} else {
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

	protected abstract void parse(JSONObject json) throws Exception;

	/**
	 * 请求接口失败
	 * 
	 * @param e
	 */
	@Override
	public void onFailure(Call call, IOException e) {
		LogUtil.e("PostJson 请求数据失败 异常= ", e);
		if (TODO_FAIL == resultCode) {
			mappingEPSrc(resultCode);
			resultCode = TODO_FAIL;
		}
		updateViews();
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			if (null != response) {
				hintCode = response.code();
				// Only HTTP 200 counts. Any other code leaves resultCode as it was, with hintCode
				// holding that code and no toast; for example, a 500 reply gives hintCode 500 and
				// resultCode 0, and the listener is still called.
				if(hintCode == 200){
					resultCode = TODO_SUCCESS;
					String jsonRes = response.body().string();
					JSONObject json = new JSONObject(jsonRes);
					parse(json);
				}
			} else {
				// onFailure posts updateViews, and finally posts it again; the first runnable
				// clears callback, so the listener hears once.
				onFailure(null, new IOException("Response is null,"));
			}
		} catch (Exception e) {
			LogUtil.e("请求异常 = ", e);
			resultCode = TODO_FAIL;
		} finally {
			// Runs on every path and closes the body.
			updateViews();
			if (response != null && response.body() != null) {
				try {
					response.body().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 更新请求UI
	 */
	public void updateViews() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (AbsOkHttpStaReq.this.callback != null) {
					AbsOkHttpStaReq.this.callback.onTaskBack(netcode);
				} else {
					if (AppConfig.IS_DEBUGMODE) {
						MyLog.e("callback is null");
					}
				}
				AbsOkHttpStaReq.this.callback = null;
			}
		});
	}

	public void exceptsion(Exception e) {
		if (AppConfig.IS_DEBUGMODE && (null != e)) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached here only from onFailure; the JSON body's own status is never mapped in this class.
	 */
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
		case 104:
		case 999:
		case 553649437:
			resultCode = TODO_LOGOUT;
			toast();
			GdwxUtils.loginOut(ctx);
			break;
		default:
			resultCode = TODO_TOAST;
			toast();
			break;
		}
	}

	/**
	 * Toasts the message unfiltered and regardless of login state.
	 */
	public final void toast() {
		if (TextUtil.isEmpty(resultDesp)) {
			resultDesp = ctx.getString(R.string.net_not_use);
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
}
