package com.geetest.onepass.net;

import android.content.Context;

import com.geetest.onepass.common.DebugLog;
import com.geetest.onepass.common.HttpUtils;
import com.geetest.onepass.common.RequestSigner;
import com.geetest.onepass.common.ThreadPool;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One gateway request: the subclass builds the body (a form, or for request type 2 an encrypted
 * JSON payload) and parses the reply's status and fields; start() runs it on the pool and hands
 * the result to a callback.
 */
public abstract class BaseRequest<T> {

    private final String url;
    private final Context context;
    private int requestType;
    private String tag;
    private volatile boolean cancelled;
    protected byte[] bodyBytes;

    protected BaseRequest(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    /** 0 form body, 2 JSON body. */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Context getContext() {
        return context;
    }

    protected JSONObject buildRequestJson() {
        return null;
    }

    protected String buildBody() {
        return "";
    }

    protected Map<String, String> getHeaders() {
        return null;
    }

    protected boolean isResponseValid() {
        return !cancelled;
    }

    protected abstract boolean parseResponse(int stateCode, ResultHolder<String, T> resultHolder, JSONObject jsonObject);

    /** Encrypts a payload with a fresh AES key, which travels RSA-wrapped after the cipher text. */
    protected byte[] encrypt(String payload) throws Exception {
        String aesKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        return RequestSigner.encryptParams(payload, aesKey).getBytes("utf-8");
    }

    protected StringBuilder buildForm(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb;
    }

    protected String buildErrorMessage(String field) {
        return tag + ": missing or bad " + field;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Runs the request; the callback gets 0, "Ok" and the value, or -1 and the error text. */
    public void start(final Callback2<T> callback) {
        RequestManager.add(this);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ResultHolder<String, T> holder = new ResultHolder<>();
                boolean ok = false;
                try {
                    String body = requestType == 2 ? buildRequestJson().toString() : buildBody();
                    bodyBytes = body.getBytes("utf-8");
                    String reply = HttpUtils.post(url, true, getHeaders(), bodyBytes, null);
                    if (reply == null) {
                        holder.message = tag + ": no reply";
                    } else if (isResponseValid()) {
                        JSONObject json = new JSONObject(reply);
                        ok = parseResponse(json.optInt("status", -1), holder, json);
                    }
                } catch (Exception e) {
                    holder.message = tag + ": " + e;
                }
                RequestManager.remove(BaseRequest.this);
                if (cancelled) {
                    return;
                }
                DebugLog.d(tag, String.valueOf(holder.message));
                callback.onResult(ok ? 0 : -1, holder.message, ok ? holder.value : null);
            }
        });
    }
}
