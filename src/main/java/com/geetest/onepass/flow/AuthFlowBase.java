/*
 * Base for carrier-specific authentication flows. start picks a path from the listener and the
 * PreGateWayBean strategy: either the subclass's startAuth, which fetches a carrier token, or a
 * fallback that requests a message id through RequestHelper. Results from background threads are
 * posted to handler. On success it passes the token to the listener or to the verification URL; on
 * any other message it reports the error and calls dispatchResult. dispatchResult uses
 * gopOnDefaultSwitch and autoSwitch to choose between a failure callback and the message-id
 * fallback. switchToCellular brings up a cellular network, with a time limit, before calling the
 * onNetworkReady hook.
 */
package com.geetest.onepass.flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.geetest.onepass.BaseGOPListener;
import com.geetest.onepass.common.DebugLog;
import com.geetest.onepass.common.DeviceUtils;
import com.geetest.onepass.common.RequestParamBuilder;
import com.geetest.onepass.common.ThreadPool;
import com.geetest.onepass.device.AuthRequest;
import com.geetest.onepass.device.DeviceInfo;
import com.geetest.onepass.device.ErrorCodes;
import com.geetest.onepass.net.Callback2;
import com.geetest.onepass.request.PreGateWayBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 免密登录抽象类
 */
public abstract class AuthFlowBase {
    private static final String logTag = AuthFlowBase.class.getSimpleName();

    protected Context context;
    /**
     * Only 0 lets start continue; any other value reports "240".
     */
    protected int authMode;
    protected BaseGOPListener listener;

    protected ConnectivityManager connectivityManager;
    protected ConnectivityManager.NetworkCallback networkCallback;
    protected Network network;

    protected AuthRequest authParams;
    /**
     * Its getAuthStrategy value (1, 2 or 3) chooses the path in start, and a null strategy makes
     * start report "239".
     */
    protected PreGateWayBean strategy;
    protected String requestId;

    /**
     * Set by start to true for strategy 1 and false for strategy 3; when true, dispatchResult ends
     * the run with a failure callback instead of the message-id fallback.
     */
    protected boolean autoSwitch = false;
    /**
     * Set by subclasses around their token call; elapsedTime is sent with reportSuccess after a
     * verification passes.
     */
    protected long requestStartTime;
    protected long elapsedTime;

    // 请求是否完成
    protected boolean verifyFinished = false;
    /**
     * What codes for messages posted to handler; only WHAT_CM_SUCCEED has its own branch, and
     * every other code is logged and passed to sendByOperator with msg.obj as its text.
     */
    protected static final int WHAT_HIPRI_CHECK_FAILED = 1;
    protected static final int WHAT_SWITCH_FAILED = 2;
    protected static final int WHAT_NO_CONNECTIVITY_MANAGER = 3;
    protected static final int WHAT_CM_FAILED = 4;              // 一键登录SDK获取tokenId失败
    protected static final int WHAT_CM_ERROR = 5;               // 一键登录SDK返回异常
    protected static final int WHAT_CM_SUCCEED = 6;             // 一键登录SDK获取tokenId成功
    @SuppressLint("HandlerLeak")
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_CM_SUCCEED:
                    String token = msg.obj.toString();
                    if (listener != null) {
                        // An empty verify URL hands the built request parameters to gopOnBody so
                        // the app checks the token itself; otherwise the token is posted to that
                        // URL.
                        if (TextUtils.isEmpty(listener.gopOnVerifyUrl())) {
                            listener.gopOnBody(RequestParamBuilder.buildParams(authParams, token));
                        } else {
                            verifyWithServer(listener.gopOnVerifyUrl(), token);
                        }
                    }
                    break;
                default:
                    DebugLog.e(logTag, msg.obj.toString());
                    sendByOperator(msg.obj.toString());
                    break;
            }
        }
    };

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置鉴权参数
     */
    public void setAuthParams(AuthRequest authParams) {
        this.authParams = authParams;
    }

    /**
     * 设置鉴权策略
     */
    public void setStrategy(PreGateWayBean strategy) {
        this.strategy = strategy;
    }

    /**
     * 设置鉴权模式
     */
    public void setAuthType(int authType) {
        this.authMode = authType;
    }

    /**
     * 设置请求id
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setListener(BaseGOPListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Reset so that failure responses in this run are not built with the previous run's
        // verification state.
        verifyFinished = false;
        if (listener != null) {
            // gopOnDobble true skips the mode and strategy checks and goes straight to the
            // message-id path, and a null listener makes start do nothing.
            if (listener.gopOnDobble()) {
                requestTokenViaSdk();
            } else {
                if (authMode == 0) {
                    if (strategy == null) {
                        if (listener != null) {
                            listener.gopOnError("239");
                        }
                    } else {
                        // 1 runs carrier auth and ends in gopOnSendMsg(false) on failure; 2 runs
                        // only the message-id path; 3 runs carrier auth with the message-id path
                        // as fallback. Other values start nothing and report nothing.
                        switch (this.strategy.getAuthStrategy()) {
                            case 1:
                                this.autoSwitch = true;
                                startAuth();
                                break;
                            case 2:
                                requestTokenViaSdk();
                                break;
                            case 3:
                                this.autoSwitch = false;
                                startAuth();
                                break;
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.gopOnError("240");
                    }
                }
            }
        }

    }

    /**
     * Any nonzero result reports "237", whether or not ErrorCodes.isKnown accepts it, and so does
     * an empty id; a non-empty id goes to gopOnSendMsg(true) with the parameters from
     * buildMessageParams.
     */
    private void requestTokenViaSdk() {
        RequestHelper.requestMessageId(this.context, authParams, new Callback2<String>() {
            @Override
            public void onResult(int result, String status, String tokenId) {
                if (result != 0) {
                    if (!ErrorCodes.isKnown(result)) {
                        if (listener != null) {
                            listener.gopOnError("237");
                        }
                    } else {
                        if (listener != null) {
                            listener.gopOnError("237");
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(tokenId)) {
                        if (listener != null) {
                            listener.gopOnSendMsg(true, buildMessageParams(tokenId), DeviceInfo.buildErrorResponse(authParams.getAppKey(), verifyFinished));
                        }
                    } else {
                        if (listener != null) {
                            listener.gopOnError("237");
                        }
                    }
                }
            }
        });

    }

    /**
     * Keys match those listed for gopOnSendMsg, and the values come from authParams as
     * OnePassManager filled them, so custom holds the app secret and phone the raw app id.
     */
    private Map<String, String> buildMessageParams(String token) {
        Map<String, String> params = new HashMap<>(8);

        params.put("message_id", token);
        params.put("custom", this.authParams.getCustom());
        params.put("phone", this.authParams.getPhone());
        params.put("process_id", this.authParams.getProcessId());

        return params;
    }

    /**
     * 执行鉴权
     */
    protected abstract void startAuth();

    /**
     * Reports the error with the phone form that fits the operator: the signature stored by a "CM"
     * flow, the "CU" one, or otherwise the encrypted phone. It then always calls dispatchResult,
     * so every reported failure moves the run on.
     */
    protected void sendByOperator(String errorMessage) {
        if ("CM".equals(authParams.getOperator())) {
            RequestHelper.reportError(this.context, authParams.getCmSignedPhone(), errorMessage, authParams, null);
        } else if ("CU".equals(authParams.getOperator())) {
            RequestHelper.reportError(this.context, authParams.getCuSignedPhone(), errorMessage, authParams, null);
        } else {
            RequestHelper.reportError(this.context, authParams.getEncryptedPhone(), errorMessage, authParams, null);
        }

        dispatchResult();
    }

    /**
     * 向二次校验地址提交请求
     */
    protected void verifyWithServer(String url, String token) {
        // The form body takes precedence, and the JSON body is asked for only when
        // gopOnVerifyUrlBody returns null; if both are null, params stay null and isPostForm stays
        // true.
        boolean isPostForm = true;
        Map<String, String> params = null;
        Map<String, String> headerParams = null;
        if (listener != null) {
            params = listener.gopOnVerifyUrlBody();
            if (params == null) {
                params = listener.gopOnVerifyUrlJsonBody();
                if (params != null) {
                    isPostForm = false;
                }
            }

            headerParams = listener.gopOnVerifyUrlHeaders();
        }

        RequestHelper.verify(this.context, isPostForm, url, token, params, headerParams, this.authParams, new Callback2<String>() {
            @Override
            public void onResult(int code, String status, String data) {
                // Set before any outcome is handled, so failure responses built from here on
                // receive verifyFinished true.
                verifyFinished = true;
                if (TextUtils.isEmpty(data)) {
                    dispatchResult();
                } else {
                    JSONObject verifyResult = null;
                    try {
                        verifyResult = new JSONObject(data);
                        if (listener != null) {
                            // The listener decides success: the default parser returns 1 when
                            // "result" is missing. So {"result":0} passes, while {"result":1}, {}
                            // or non-JSON data end in dispatchResult.
                            if (listener.gopOnAnalysisVerifyUrl(verifyResult) == 0) {
                                RequestHelper.reportSuccess(context, elapsedTime + "", authParams, null);
                                // An exception from the app's gopOnResult is logged here so it
                                // cannot reach the outer catch and start dispatchResult after
                                // success has already been reported.
                                try {
                                    listener.gopOnResult(data);
                                } catch (Exception e) {
                                    DebugLog.e(logTag, "gopOnResult: " + e.toString());
                                }
                            } else {
                                dispatchResult();
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.e(logTag, e.toString());
                        dispatchResult();
                    }
                }
            }
        });
    }

    /**
     * 鉴权失败后的处理
     */
    protected void dispatchResult() {
        if (listener != null) {
            // Either gopOnDefaultSwitch or autoSwitch being true ends the run with
            // gopOnSendMsg(false, null, ...); only when both are false does it fall back to
            // requestTokenViaSdk.
            if (listener.gopOnDefaultSwitch()) {
                listener.gopOnSendMsg(false, null, DeviceInfo.buildErrorResponse(authParams.getAppKey(), verifyFinished));
            } else {
                if (autoSwitch) {
                    listener.gopOnSendMsg(false, null, DeviceInfo.buildErrorResponse(authParams.getAppKey(), verifyFinished));
                } else {
                    requestTokenViaSdk();
                }
            }
        }
    }

    /**
     * Checks the SIM, then mobile data, and reports the first one missing through sendByOperator,
     * which then runs dispatchResult.
     */
    protected void sendWithNetworkCheck(String url) {
        if (!DeviceUtils.isSimAvailable(context)) {
            String errorMessage = "there is no sim";

            sendByOperator(errorMessage);
        } else if (!DeviceUtils.isMobileDataOn(context)) {
            String errorMessage = "network is not open";

            sendByOperator(errorMessage);
        } else {
            switchToCellular(context, url);
        }
    }

    /**
     * 如果子类有特别的操作请在子类中重写这个方法
     *
     * @param url 请求地址
     */
    protected void onNetworkReady(String url) {
    }

    /**
     * 切换到数据网
     *
     * @param context 上下文
     */
    private void switchToCellular(final Context context, final String url) {
        final String SERVICE_TYPE = "enableHIPRI";

        // Set before either path starts; whichever of network-ready, the timeout or
        // clearPendingMessages sees it first clears it, so only one of them acts.
        switchPending = true;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // API 21 and later use a cellular NetworkRequest, and older versions take the
            // enableHIPRI route on the thread pool.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetworkRequest request = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
                ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        // onAvailable can fire more than once, but only the first call while a
                        // switch is pending stores the manager, callback and network and calls
                        // onNetworkReady on the callback's thread.
                        if (switchPending) {
                            switchPending = false;
                            AuthFlowBase.this.connectivityManager = connectivityManager;
                            AuthFlowBase.this.networkCallback = this;
                            AuthFlowBase.this.network = network;
                            onNetworkReady(url);
                        }
                    }
                };
                if (connectivityManager != null) {
                    // Stored before requestNetwork so that clearPendingMessages can withdraw the
                    // request even if no network ever arrives.
                    AuthFlowBase.this.connectivityManager = connectivityManager;
                    AuthFlowBase.this.networkCallback = networkCallback;
                    connectivityManager.requestNetwork(request, networkCallback);
                    // Like the HIPRI path's 30 tries, give up after 30 s and report the failure.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on handler's thread; clearPendingMessages removes this
                            // runnable, and if onAvailable has already cleared the flag it does
                            // nothing.
                            if (switchPending) {
                                switchPending = false;
                                connectivityManager.unregisterNetworkCallback(networkCallback);
                                sendByOperator("Switch network failure or no data network");
                            }
                        }
                    }, 30000);
                } else {
                    sendByOperator("ConnectivityManager is not exist");
                }
            } else {
                // Runs on the pool because polling can block for about 30 seconds.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (connectivityManager != null) {
                            connectivityManager.startUsingNetworkFeature(
                                    ConnectivityManager.TYPE_MOBILE, SERVICE_TYPE);

                            try {
                                // The loop ends the same way whether HIPRI connected or the 30
                                // one-second tries ran out, so requestRouteToHost decides the
                                // outcome.
                                for (int i = 0; i < 30; i++) {
                                    NetworkInfo internetNetwork = connectivityManager
                                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
                                    if (internetNetwork != null && internetNetwork.getState().compareTo(
                                            NetworkInfo.State.CONNECTED) == 0) {
                                        break;
                                    }
                                    Thread.sleep(1000);
                                }
                            } catch (InterruptedException e) {
                                DebugLog.e(logTag, "check hipri failed");
                                // Failures on this thread are posted to handler, so sendByOperator
                                // and dispatchResult run on the handler's thread.
                                Message msg = new Message();
                                msg.what = WHAT_HIPRI_CHECK_FAILED;
                                msg.obj = "check hipri failed";
                                handler.sendMessage(msg);
                                return;
                            }
                            String urlString = DeviceUtils.extractHost(url);
                            if (connectivityManager.requestRouteToHost(
                                    ConnectivityManager.TYPE_MOBILE_HIPRI,
                                    DeviceUtils.resolveIpv4(urlString))) {
                                // This path has no Network or callback, so both are nulled, and
                                // onNetworkReady runs on the pool thread.
                                AuthFlowBase.this.connectivityManager = connectivityManager;
                                AuthFlowBase.this.networkCallback = null;
                                AuthFlowBase.this.network = null;
                                onNetworkReady(url);
                            } else {
                                DebugLog.e(logTag, "Switch network failure or no data network");
                                Message msg = new Message();
                                msg.what = WHAT_SWITCH_FAILED;
                                msg.obj = "Switch network failure or no data network";
                                handler.sendMessage(msg);
                            }
                        } else {
                            DebugLog.e(logTag, "ConnectivityManager is not exist");
                            Message msg = new Message();
                            msg.what = WHAT_NO_CONNECTIVITY_MANAGER;
                            msg.obj = "ConnectivityManager is not exist";
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while setting up either path is reported with its text, which also
            // runs dispatchResult.
            sendByOperator(e.toString());
        }
    }

    /**
     * True while a cellular switch is waiting for its outcome.
     */
    private boolean switchPending;

    /**
     * Drops every queued handler message and runnable, including the 30-second timeout and
     * undelivered token results, and withdraws the network request if it is still pending.
     */
    protected void clearPendingMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (switchPending && networkCallback != null) {
            switchPending = false;
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

}
