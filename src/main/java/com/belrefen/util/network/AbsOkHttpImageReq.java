/*
 * Uploads one image file as a multipart form POST through a shared OkHttp client and reports the
 * end of the request to a listener on the main thread. A subclass sets url and returns a map from
 * getParams whose "imagePath" entry names the file; start checks connectivity, builds the request
 * with postString and enqueues it with this object as the OkHttp callback. OkHttp then calls
 * onResponse or onFailure on its own thread. A 200 reply body goes as text to the subclass's
 * parse, and each of these paths ends in updateViews, which posts onTaskBack(netcode) to the main
 * looper. resultCode, hintCode and resultDesp are the state that parse, mappingEPSrc and the
 * listener share.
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
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class AbsOkHttpImageReq implements Callback {
    public static final int TODO_LOGOUT = 2;  // M_104
    public static final int TODO_TOAST = 3;
    public static final int TODO_FAIL = 0;
    public static final int TODO_SUCCESS = 1;
    public static final int TODO_NODATA = 4;   // M_101

    public int hintCode;

    public int resultCode;
    public String resultDesp;
    /**
     * 是否使用GET请求
     */
    protected boolean isGet = false;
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
     * 自己生成的jwt字符串, 非服务器返回的
     */
    protected String generateJwt = "";

    protected String cookie = "";

    /**
     * 服务器返回的AccessToken认证
     */
    public String access_token = "";
    String ua = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.98 Safari/537.36 QQBrowser/4.2.4718.400";
    // 参数
    protected Map<String, Object> map;
    /**
     * Notified at most once: updateViews clears it after the first delivery, so any later
     * notification only logs in debug mode.
     */
    protected INetEventListener callback;
    // 接口路径
    protected String url;
    /**
     * Handed back through onTaskBack so one listener serving several requests can tell which one
     * finished.
     */
    protected short netcode;
    // temp -- 耗时记录
    private long startTime;
    private final ToastManager mToastManager;
    private OkHttpClient client;
    private Call call;
    private String cookies;
    public Context ctx;

    public AbsOkHttpImageReq(INetEventListener mgr, short netcode, Context ctx) {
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
    protected abstract void parse(String jObj) throws Exception;

    /**
     * 提交 string
     *
     * @param url
     * @param params
     */
    public final Request postString(String url, Map<String, Object> params) {
        Request request = null;
        try {


            // params must contain "imagePath"; if it is absent, toString throws
            // NullPointerException, the catch below logs it, and the method returns null so start
            // enqueues nothing.
            String paths = params.get("imagePath").toString();
            File file = new File(paths);
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (file != null) {
                String imageName = file.getName(); //filename
                // The form carries four parts: the file under "file", plus the text fields
                // file_name, item_name and file_type.
                RequestBody image = RequestBody.create(MediaType.parse("image/*"), file);
                builder.addFormDataPart("file", imageName, image)
                        .addFormDataPart("file_name", imageName)
                        .addFormDataPart("item_name", "sijiao")
                        .addFormDataPart("file_type", "file");
                // The isGet, needAutho, needCookie and isNeedAccessToken flags are not read here,
                // so each upload is a plain POST with no extra headers.
                request = new Request.Builder().url(url).post(builder.build()).build();
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (AppConfig.IS_DEBUGMODE) {
                if (e != null) {
                    MyLog.e("--------------------okhttp request faild----------------------");
                    MyLog.e("--------------------okhttp end----------------------");
                }
            }
        }

        return request;
    }

    public final void start() {
        // When offline, the dialog is dismissed and a toast is shown, but the listener is not
        // called.
        if (!AbsOkHttpImageReq.isConnected()) {
            CustDialogActivity.dimissDialog();
            mToastManager.show(R.string.no_network);
        } else {
            // This map is only checked for null; postString is given the result of a second
            // getParams call.
            Map<String, Object> map = getParams();
            if (url != null && url.length() > 0) {
                if (map != null) {
                    if (AppConfig.IS_DEBUGMODE) {
                        // Stack frame 4 is used to pick the caller for the log tag, so the tag
                        // depends on how deep start is called.
                        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
                        String tag = MyLog.generateTag(caller);
                        MyLog.e(tag+" : post starting...............");
                    }
                    Request req = postString(url, getParams());
                    if (req != null) {
                        call = client.newCall(req);
                        if (call != null) {
                            // enqueue returns at once; onResponse or onFailure later runs on an
                            // OkHttp worker thread.
                            call.enqueue(this);
                        }
                    }
                } else {
                    // A missing url or null map is only printed by exceptsion in debug mode, and
                    // the listener is never notified.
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
        if (AppConfig.IS_DEBUGMODE) {
            if (e != null) {
                MyLog.e("--------------------okhttp request faild----------------------");
                e.printStackTrace();
            }
        }
        // 将网络异常转化为内部结果码
        resultCode = TODO_FAIL;
        // Called on the OkHttp thread; updateViews moves the listener call to the main thread.
        updateViews();
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtil.e("请求接口返回数据 = ", response);
        long req = System.currentTimeMillis() - startTime; // ms为单位
        try {
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("-------------------req time :: " + req + "ms------------------");
            }
            if (response != null) {
                hintCode = response.code();
                // 标准的结果码，暂时用 http code
                if (hintCode == 200) {
                    // http status 200
                    resultCode = TODO_SUCCESS;
                    // 标准的结果描述，暂时不用，使用http code 然后做了转换
                    String str = response.body().string();
                    // parse runs on the OkHttp thread and may refine resultCode and resultDesp,
                    // for example by calling mappingEPSrc with the server's own code.
                    parse(str);
                }
            } else {
                // A null response goes through onFailure, which posts one notification, and
                // finally posts a second; the second finds callback already null and only logs.
                onFailure(null, new IOException("Response is null,"));
            }
        } catch (Exception e) {
            // Any exception from reading the body or from parse marks the request failed before
            // finally notifies the listener.
            resultCode = TODO_FAIL;
            exceptsion(e);
            if (AppConfig.IS_DEBUGMODE) {
                LogUtil.e("请求异常 = ", e);
                MyLog.e("--------------req  Exception -------------------");
            }
        } finally {
            req = System.currentTimeMillis() - startTime; // ms为单位
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("--------------req + parse time :: " + req + "ms------------------");
            }
            // Runs for every outcome, so the listener hears back even after an exception.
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
        // An empty resultDesp is replaced by the net_not_use text and kept, so later calls reuse
        // it.
        if (TextUtil.isEmpty(resultDesp)) {
            resultDesp = ctx.getString(R.string.net_not_use);
        }
        mToastManager.show(resultDesp);
    }

    public final void cancel() {
        // Cancelling an enqueued call makes OkHttp report it through onFailure, which still
        // notifies the listener.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
    public String getCookies() {
        return cookies;
    }
    public static boolean isConnected() {
        return NetUtil.checkNetWork(GdwxApplication.getInstance());
    }
}
