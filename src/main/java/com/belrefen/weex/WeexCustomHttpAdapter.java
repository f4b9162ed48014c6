/*
 * Carries each Weex request over OkHttp: paramMap entries become headers, the method and body are
 * set, and the call runs asynchronously on a client derived from OkClient with the request's
 * timeout. The outcome is turned into a WXResponse and passed to the listener; a null listener is
 * simply skipped at each step.
 */
package com.belrefen.weex;

import com.belrefen.util.network.OkClient;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the requests of Weex pages (stream module, remote bundles) through the app's OkHttp
 * client, so they go where the app's own requests go.
 */
public class WeexCustomHttpAdapter implements IWXHttpAdapter {

    /**
     * Media type of the body when paramMap has no Content-Type entry.
     */
    private static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }
        Request.Builder builder = new Request.Builder().url(request.url);
        String contentType = DEFAULT_CONTENT_TYPE;
        if (request.paramMap != null) {
            // header() replaces any earlier value of the same name; Content-Type is matched
            // ignoring case and also becomes the body's media type.
            for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                builder.header(header.getKey(), header.getValue());
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
            }
        }
        // A null method means GET; others are upper-cased, so "post" becomes "POST".
        String method = request.method == null ? "GET" : request.method.toUpperCase(Locale.US);
        RequestBody body = null;
        // GET and HEAD carry no body; every other method sends the body, empty if there is none.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            body = RequestBody.create(MediaType.parse(contentType), request.body == null ? "" : request.body);
        }
        builder.method(method, body);
        // newBuilder keeps the shared client's pool and settings and changes only the read
        // timeout; in OkHttp a timeoutMs of 0 means no read timeout.
        OkClient.getInstance().newBuilder()
                .readTimeout(request.timeoutMs, TimeUnit.MILLISECONDS)
                .build()
                .newCall(builder.build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure gives "-1" as both status and error code, and
                        // onHeadersReceived is not called.
                        WXResponse response = new WXResponse();
                        response.statusCode = "-1";
                        response.errorCode = "-1";
                        response.errorMsg = e.getMessage();
                        if (listener != null) {
                            listener.onHttpFinish(response);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response resp) throws IOException {
                        WXResponse response = new WXResponse();
                        response.statusCode = String.valueOf(resp.code());
                        // bytes() reads the whole body into memory and closes it; enqueue
                        // callbacks run on an OkHttp thread, not the main thread.
                        byte[] data = resp.body().bytes();
                        if (resp.isSuccessful()) {
                            response.originalData = data;
                        } else {
                            // For a non-2xx code the body text goes to errorMsg and the status
                            // doubles as error code, e.g. "404"; originalData is left unset.
                            response.errorCode = response.statusCode;
                            response.errorMsg = new String(data, "UTF-8");
                        }
                        if (listener != null) {
                            listener.onHeadersReceived(resp.code(), resp.headers().toMultimap());
                            listener.onHttpFinish(response);
                        }
                    }
                });
    }
}
