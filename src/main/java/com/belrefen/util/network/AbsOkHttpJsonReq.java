/*
 * Sends a JSON request through a shared OkHttp client and hands the parsed reply to a subclass,
 * reporting the end of the request to a listener on the main thread. A subclass sets url and the
 * header flags and returns a map from getParams. start checks connectivity, postString turns the
 * map into JSON with toJson and builds a GET or POST whose header depends on the first flag that
 * is set, and the call is enqueued with this object as callback. A 200 reply is parsed into a
 * JSONObject for parse, and its raw text then goes to parsedWithGson. Each outcome ends in
 * updateViews, which posts onTaskBack(netcode) to the main looper once. The flags are read only in
 * postString, so they must be set before start.
 */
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
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

public abstract class AbsOkHttpJsonReq implements Callback {
    public static final int TODO_LOGOUT = 2;  // M_104
    public static final int TODO_TOAST = 3;
    public static final int TODO_FAIL = 0;
    public static final int TODO_SUCCESS = 1;
    public static final int TODO_NODATA = 4;   // M_101

    public int hintCode;

    public int resultCode;
    public String resultDesp;
    /**
     * Media type of every POST body built in postString.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * 是否使用GET请求
     */
    protected boolean isGet = false;
    /**
     * 是否需要解析json
     */
    protected boolean needsParseJson = true;
    /**
     * 是否需要jwt认证
     */
    protected boolean needAutho = false;
    /**
     * 是否需要cookie认证
     */
    protected boolean needCookie = false;

    /**
     * 是否需要AccessToken认证
     */
    protected boolean isNeedAccessToken = false;

    /**
     * true 首次安装登录 false 更新登录
     */
    protected boolean isFirstLogin = false;

    /**
     * 自己生成的jwt字符串, 非服务器返回的
     */
    protected String generateJwt = "";

    protected String cookie = "";
    /**
     * 服务器返回的AccessToken认证
     */
    public String access_token = "";
    // 参数
    protected Map<String, Object> map;
    protected INetEventListener callback;
    // 接口路径
    protected String url;
    protected short netcode;
    // temp -- 耗时记录
    private long startTime;
    private final ToastManager mToastManager;
    private OkHttpClient client;
    private Call call;
    private String cookies;
    public Context ctx;
    /**
     * Adds an Authentication header built from access_token plus a form Content-Type header; it
     * ranks below isNeedAccessToken for GET and below needAutho for POST.
     */
    protected boolean isInterestHead;

    public AbsOkHttpJsonReq(INetEventListener mgr, short netcode,Context ctx) {
        this.callback = mgr;
        this.netcode = netcode;
        map = new HashMap<String, Object>();
        this.ctx = ctx;
        startTime = System.currentTimeMillis();
        mToastManager = new ToastManager(ctx);
        client = OkClient.getInstance();
    }
    // get params
    protected abstract Map<String, Object> getParams();

    // 数据解析，具体解析逻辑也由子类实现。框架提供解析数据统一方式,输入/输出参数
    protected abstract void parse(JSONObject jObj) throws Exception;
    // json 解析 用于Gson
    protected void parsedWithGson(String jsonStr){
    }

    /**
     * The JSON body of params. A string param holding a JSON array is sent as a real array; every
     * other value is escaped by Gson. For example, {"ids":"[1,2]"} becomes {"ids":[1,2]}.
     */
    static String toJson(Map<String, Object> params) {
        Gson gson = new Gson();
        // A null params map makes getAsJsonObject throw; postString catches that and returns null.
        JsonObject tree = gson.toJsonTree(params).getAsJsonObject();
        for (Map.Entry<String, JsonElement> x : tree.entrySet()) {
            // Only primitive values are tested; nested objects and arrays yield an empty string
            // and are left as they are.
            String s = x.getValue().isJsonPrimitive() ? x.getValue().getAsString() : "";
            if (s.startsWith("[") && s.endsWith("]")) {
                try {
                    // If the bracketed text does not parse, the empty catch keeps the original
                    // string value.
                    x.setValue(gson.fromJson(s, JsonElement.class));
                } catch (RuntimeException e) {
                }
            }
        }
        return tree.toString();
    }

    /**
     * 提交字符串
     *
     * @param url
     * @param params
     */
    public final Request postString(String url, Map<String, Object> params) {
        Request request = null;
        try {
            String jsonParams = toJson(params);
            // Logs the whole JSON body of every request.
            MyLog.e("AppStatisticsUtil-统计的请求参数====="+jsonParams);

            RequestBody body = RequestBody.create(JSON,
                    jsonParams);
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            // In the GET branch the JSON body is built but not attached, and the params are not
            // added to the URL.
            if (isGet) {
                if (isNeedAccessToken) {
                    request = new Request.Builder()
                            .url(url)
                            .header("Authentication", "Basic " + access_token)
                            .build();
                } else if (isInterestHead){
                    request = new Request.Builder()
                            .url(url)
                            .header("Authentication", "Basic " + access_token)
                            .header("Content-Type","application/x-www-form-urlencoded")
                            .build();
                }else {
                    request = new Request.Builder()
                            .url(url)
                            .build();
                }
            } else {
                // Only the first true flag applies, in this order: needAutho, isInterestHead,
                // needCookie, isNeedAccessToken. With needAutho and needCookie both set, only the
                // generateJwt header is sent.
                if (needAutho) {
                    request = new Request.Builder()
                            .url(url)
                            .header("Authentication", "Basic " + generateJwt)
                            .post(body)
                            .build();
                } else if (isInterestHead) {
                    request = new Request.Builder()
                            .url(url)
                            .header("Authentication", "Basic " + access_token)
                            .header("Content-Type","application/x-www-form-urlencoded")
                            .post(body)
                            .build();
                }else if (needCookie) {
                    request = new Request.Builder()
                            .url(url)
                            .header("Cookie", cookie)
                            .post(body)
                            .build();
                } else if (isNeedAccessToken) {
                    request = new Request.Builder()
                            .url(url)
                            .header("Authentication", "Basic " + access_token)
                            .post(body)
                            .build();
                } else {
                    request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                }
            }

        } catch (Exception e) {
            // On any exception the error is logged and null is returned, so start enqueues
            // nothing.
            MyLog.e("--------------------okhttp request faild----------------------",e);
        }
        return request;
    }

    public final void start() {
        if (!AbsOkHttpJsonReq.isConnected()) {
            CustDialogActivity.dimissDialog();
            mToastManager.show(R.string.no_network);
        } else {
            Map<String, Object> map = getParams();
            if (url != null && url.length() > 0) {
                if (map != null) {
                    // This second getParams call supplies the body; the map above is only checked
                    // for null.
                    Request req = postString(url, getParams());
                    if (req != null) {
                        call = client.newCall(req);
                        if (call != null) {
                            // The reply arrives later on an OkHttp worker thread.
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
    }

    public final boolean isAvailable() {
        return resultCode == TODO_SUCCESS;
    }


    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e("PostJson 请求数据失败 异常= ", e);

        if (resultCode == TODO_FAIL) {
            mappingEPSrc(resultCode);
            resultCode = TODO_FAIL;
        }

        // Posts the listener notification to the main thread.
        updateViews();
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtil.e("接口返回数据 = ", response);
        try {
            if (response != null) {
                // Any status other than 200 leaves resultCode unchanged and skips parsing, but
                // finally still notifies the listener.
                hintCode = response.code();
                // 标准的结果码，暂时用 http code
                if (hintCode == 200) {
                    // http status 200
                    resultCode = TODO_SUCCESS;
                    // 标准的结果描述，暂时不用，使用http code 然后做了转换
                    String str = response.body().string();
                    // A body that is not a JSON object throws here, so parse and parsedWithGson
                    // are both skipped and the catch marks the request failed.
                    JSONObject json = new JSONObject(str);
                    parse(json);
                    // The base implementation does nothing; it runs only if parse returned without
                    // throwing.
                    parsedWithGson(str);
                }
            } else {
                // A null response is reported through onFailure, which posts one notification;
                // finally posts another, which only logs because callback is already null.
                onFailure(null, new IOException("Response is null,"));
            }
        } catch (Exception e) {
            // Exceptions here are logged and mark the request failed; exceptsion() is not called.
            LogUtil.e("请求异常 = ", e);
            resultCode = TODO_FAIL;
        } finally {
            // Runs for every outcome, so the listener is called even after a parse error.
            updateViews();
            // Closes the body to release the connection; an error while closing is only printed.
            if (response != null && response.body() != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void updateViews() {
        // Posting to the main looper lets the listener touch views directly.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null)
                    callback.onTaskBack(netcode);
                else if(AppConfig.IS_DEBUGMODE) {
                    MyLog.e("callback is null");
                }
                // Cleared after the first delivery, so onTaskBack runs at most once per request
                // object.
                callback = null;
            }
        });
    }

    // exceptsion
    public void exceptsion(Exception e) {
        if (AppConfig.IS_DEBUGMODE) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    protected void mappingEPSrc(int errCode) {
        hintCode = errCode;
        switch (errCode) {
            case 0:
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

    public final void toast() {
        // This method only fills an empty resultDesp with the net_not_use text; it does not show
        // anything itself.
        if (TextUtil.isEmpty(resultDesp)) {
            resultDesp = ctx.getString(R.string.net_not_use);
        }
    }

    public final void cancel() {
        if (call != null) {
            // OkHttp reports a cancelled enqueued call through onFailure, which then notifies the
            // listener.
            call.cancel();
            call = null;
        }
    }
    public String getCookies() {
        return cookies;
    }
    public static boolean isConnected() {
        // Uses the application instance, so the check does not depend on ctx.
        return NetUtil.checkNetWork(GdwxApplication.getInstance());
    }
}
