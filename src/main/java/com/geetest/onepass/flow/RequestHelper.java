package com.geetest.onepass.flow;

import android.content.Context;

import com.geetest.onepass.common.DebugLog;
import com.geetest.onepass.common.HttpUtils;
import com.geetest.onepass.common.ThreadPool;
import com.geetest.onepass.device.AuthRequest;
import com.geetest.onepass.net.Callback2;
import com.geetest.onepass.request.SendMessageRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The gateway requests shared by the flows: the SMS message id (the fallback), the check of a
 * carrier token at the app's verify address, and the outcome records.
 */
class RequestHelper {

    private static final String TAG = "RequestHelper";

    static void requestMessageId(Context context, AuthRequest authRequest, Callback2<String> callback) {
        SendMessageRequest.create(context, authRequest).start(callback);
    }

    /**
     * Posts the token with the process data and the caller's fields (as a form, or as JSON when
     * isPostForm is false); the callback gets the reply text.
     */
    static void verify(Context context, final boolean isPostForm, final String url, String token,
                       Map<String, String> params, Map<String, String> headers, AuthRequest authRequest,
                       final Callback2<String> callback) {
        final Map<String, String> body = new HashMap<>();
        if (params != null) {
            body.putAll(params);
        }
        body.put("accesscode", token);
        body.put("process_id", authRequest.getProcessId());
        body.put("custom", authRequest.getCustom());
        body.put("phone", authRequest.getPhone());
        final Map<String, String> head = new HashMap<>();
        if (headers != null) {
            head.putAll(headers);
        }
        head.put("Content-Type", isPostForm ? "application/x-www-form-urlencoded" : "application/json");
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String data = isPostForm ? com.geetest.onepass.OnePassManager.buildQueryString(body).toString()
                        : new JSONObject(body).toString();
                String reply = null;
                try {
                    reply = HttpUtils.post(url, true, head, data.getBytes("utf-8"), null);
                } catch (Exception e) {
                    DebugLog.e(TAG, e.toString());
                }
                callback.onResult(reply == null ? -1 : 0, reply == null ? "no reply" : "OK", reply);
            }
        });
    }

    static void reportError(Context context, String phone, String message, AuthRequest authRequest, Callback2<String> callback) {
        DebugLog.e(TAG, "process " + authRequest.getProcessId() + " (" + authRequest.getOperator() + ", " + phone + "): " + message);
    }

    static void reportSuccess(Context context, String elapsed, AuthRequest authRequest, Callback2<String> callback) {
        DebugLog.i(TAG, "process " + authRequest.getProcessId() + " verified in " + elapsed + " ms");
    }
}
