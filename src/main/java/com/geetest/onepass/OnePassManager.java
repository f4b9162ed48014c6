/*
 * Holds the process-wide singleton that starts a one-pass authentication run. init stores the
 * application context and creates the FlowMaker. requestAuth then checks appId, appSecret and the
 * network, and reports a failed check through the listener's gopOnError. Otherwise it fills an
 * AuthRequest and hands it, with the listener, to FlowMaker.startFlow. The run's ids, secret,
 * carrier and timestamp sit in fields that each requestAuth call overwrites, while
 * sendVerifyRequest and buildQueryString post URL-encoded form data to a URL the caller gives.
 */
package com.geetest.onepass;

import android.content.Context;
import android.text.TextUtils;

import com.geetest.onepass.flow.FlowMaker;
import com.geetest.onepass.common.DebugLog;
import com.geetest.onepass.common.DeviceUtils;
import com.geetest.onepass.common.HttpUtils;
import com.geetest.onepass.device.AuthRequest;
import com.geetest.onepass.device.DeviceInfo;
import com.geetest.onepass.net.RequestManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 维护OnePass操作流程，根据需求发放结果
 */
public class OnePassManager {

    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly built instance
     * to another thread.
     */
    private static volatile OnePassManager instance;

    private FlowMaker authRequester;
    private Context context;

    private String processId;
    private String appId;
    private String appSecret;
    private String appKey;
    private String operatorId;
    private String timestamp;
    private String encryptionType;
    private String hashedAppId;

    private AuthRequest carrierFlow;
    private BaseGOPListener listener;

    public static OnePassManager getInstance() {
        if (instance == null) {
            synchronized (OnePassManager.class) {
                if (instance == null) {
                    instance = new OnePassManager();
                }
            }
        }
        return instance;
    }

    private OnePassManager() {
    }

    /**
     * Must run before requestAuth or cancel, which read the context and authRequester set here;
     * only the application context is kept by the singleton.
     */
    protected void init(Context context) {
        DebugLog.e("Version", getVersion());
        this.context = context.getApplicationContext();
        authRequester = new FlowMaker();
    }

    /**
     * Returns null until a requestAuth call has passed its checks and built carrierFlow, then the
     * id from the latest such call.
     */
    public String getProcessId() {
        return carrierFlow == null ? null : processId;
    }

    public String getVersion() {
        return "1.4.0";
    }

    /**
     * Each check that fails calls gopOnError with its code and stops the run, but every check also
     * needs a non-null listener, so with a null listener none of them stops it.
     */
    public void requestAuth(String appId, String processId, String appSecret, BaseGOPListener listener) {
        this.listener = listener;
        if (TextUtils.isEmpty(appId) && this.listener != null) {
            this.listener.gopOnError("245");
        } else {
            if (this.listener != null) {
                // "SHA256" passes appId on as upper-cased DeviceUtils.sha256 output, while an
                // empty or any other value leaves it unchanged with encryption "NONE".
                if (TextUtils.isEmpty(this.listener.gopOnEncryption())) {
                    this.hashedAppId = appId;
                    this.encryptionType = "NONE";
                } else {
                    switch (this.listener.gopOnEncryption()) {
                        case "SHA256":
                            this.hashedAppId = DeviceUtils.sha256(appId).toUpperCase();
                            this.encryptionType = "SHA256";
                            break;
                        default:
                            this.hashedAppId = appId;
                            this.encryptionType = "NONE";
                            break;
                    }
                }
            }
            if (TextUtils.isEmpty(appSecret) && this.listener != null) {
                this.listener.gopOnError("243");
            } else if (!DeviceUtils.isNetworkConnected(this.context) && this.listener != null) {
                this.listener.gopOnError("231");
            } else {
                this.appSecret = appSecret;
                this.appId = appId;
                // Without a caller processId one is made as md5 of appSecret plus the current
                // milliseconds, so repeated calls get different ids.
                if (TextUtils.isEmpty(processId)) {
                    this.processId = DeviceUtils.md5(this.appSecret + System.currentTimeMillis());
                } else {
                    this.processId = processId;
                }

                this.operatorId = DeviceInfo.resolveCarrier(this.context, this.appId);
                this.appKey = DeviceInfo.carrierOf(this.appId);
                // The timestamp is fixed once here and travels in the AuthRequest, so later
                // signing steps of this run share it.
                this.timestamp = DeviceUtils.formatTimestamp(System.currentTimeMillis());

                // A new AuthRequest per call carries this run's values: appSecret goes in as
                // custom, the raw appId as phone and the possibly hashed appId as encryptedPhone.
                this.carrierFlow = new AuthRequest();
                this.carrierFlow.setOperator(this.operatorId);
                this.carrierFlow.setCustom(appSecret);
                this.carrierFlow.setProcessId(this.processId);
                this.carrierFlow.setEncryptedPhone(this.hashedAppId);
                this.carrierFlow.setPhone(appId);
                this.carrierFlow.setAppKey(this.appKey);
                this.carrierFlow.setTimestamp(this.timestamp);
                this.carrierFlow.setEncryption(this.encryptionType);

                authRequester.startFlow(this.context, this.carrierFlow, listener);
            }
        }
    }

    public void cancelPending() {
        RequestManager.cancelAll();
    }

    /**
     * Any exception, such as a null authRequester before init, is logged rather than thrown.
     */
    public void cancel() {
        try {
            cancelPending();
            authRequester.stopFlow();
        } catch (Exception e) {
            DebugLog.e("cancelUtils", e.toString());
        }
    }

    /**
     * Returns null without sending for an empty url or a null or empty map, otherwise the logged
     * result of HttpUtils.post.
     */
    public String sendVerifyRequest(String url, Map<String, String> mapParams) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (mapParams == null) {
            return null;
        }
        if (mapParams.size() == 0) {
            return null;
        }

        String result = null;
        String urlParamsStr = buildQueryString(mapParams).toString();
        byte[] postData = urlParamsStr.getBytes();

        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/x-www-form-urlencoded");
        headerMap.put("Content-Length", String.valueOf(postData == null ? 0 : postData.length));
        result = HttpUtils.post(url, true, headerMap, postData, null);

        DebugLog.d("gopCheckMsg", result);
        return result;
    }

    /**
     * Joins key=value pairs with "&", URL-encoding values as UTF-8 and keeping keys as given; {a:
     * "1 2", b: null} gives "a=1+2&b=null" in map order. For an empty map, deleting the trailing
     * "&" throws and is caught, so an empty buffer is returned.
     */
    public static StringBuffer buildQueryString(Map<String, String> params) {
        StringBuffer queryString = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                queryString.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
            }
            queryString.deleteCharAt(queryString.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryString;
    }

}
