/*
 * Wraps the carrier-side requests of the login flows behind the flow callback type. preGateway
 * adapts the gateway callback of the net package, and the four token methods share requestToken.
 * Token requests are GETs run on the shared pool, with China Unicom adding appid and auth headers;
 * the OnNetwork variants send them over the given network, while the others use the default route.
 * Token callbacks arrive on a pool thread.
 */
package com.geetest.onepass.flow;

import android.content.Context;
import android.net.Network;

import com.geetest.onepass.common.HttpUtils;
import com.geetest.onepass.common.ThreadPool;
import com.geetest.onepass.device.AuthRequest;
import com.geetest.onepass.net.Callback2;
import com.geetest.onepass.request.PreGateWayBean;
import com.geetest.onepass.request.PreGatewayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The requests of the carrier flows: the pre-gateway and the China Telecom / Unicom token
 * requests (a token comes back as "accessCode"; type -1 means no reply).
 */
class OperatorRequests {

    /** The strategy for this login, with auth type 0 and the process id. */
    static void preGateway(Context context, AuthRequest authRequest,
                           final com.geetest.onepass.request.Callback2<PreGateWayBean> callback) {
        PreGatewayRequest.create(context, authRequest).start(new Callback2<PreGateWayBean>() {
            @Override
            public void onResult(int result, String status, PreGateWayBean bean) {
                // The gateway's status text is dropped: the code slot carries the bean's process
                // id, or null when no bean came back.
                callback.onCallback(result, bean == null ? null : bean.getProcessId(), bean);
            }
        });
    }

    static void requestCtToken(Context context, String url, Network network,
                               com.geetest.onepass.request.Callback2<String> callback) {
        // context and network are not used, so this request always takes the default route even
        // when a network is passed.
        requestToken(url, null, null, callback);
    }

    static void requestCtTokenOnNetwork(Context context, String url, Network network,
                                        com.geetest.onepass.request.Callback2<String> callback) {
        // The same GET as requestCtToken, but bound to network, e.g. the cellular one.
        requestToken(url, null, network, callback);
    }

    static void requestCuToken(Context context, String url, String encryptAuth, String id, String key,
                               Network network, com.geetest.onepass.request.Callback2<String> callback) {
        // key, context and network are unused; only the encrypted auth and the app id go into the
        // headers.
        requestToken(url, cuHeaders(encryptAuth, id), null, callback);
    }

    static void requestCuTokenOnNetwork(Context context, String url, String encryptAuth, String id, String key,
                                        Network network, com.geetest.onepass.request.Callback2<String> callback) {
        requestToken(url, cuHeaders(encryptAuth, id), network, callback);
    }

    private static Map<String, String> cuHeaders(String encryptAuth, String id) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appid", id);
        // A null auth is sent as an empty header value, while id is put as given.
        headers.put("auth", encryptAuth == null ? "" : encryptAuth);
        return headers;
    }

    private static void requestToken(final String url, final Map<String, String> headers, final Network network,
                                     final com.geetest.onepass.request.Callback2<String> callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A GET with no body; HttpUtils returns null on any failure, timeouts included.
                String reply = HttpUtils.post(url, false, headers, null, network);
                if (reply == null) {
                    // Type -1 tells the flow that no reply came at all.
                    callback.onCallback(-1, "no reply", null);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(reply);
                    // Type 0 only means a reply came back; success is read from result and
                    // accessCode, which optString turns into empty strings when absent, e.g.
                    // {"result":"0","accessCode":"abc"} gives code "0" and value "abc".
                    callback.onCallback(0, json.optString("result"), json.optString("accessCode"));
                } catch (Exception e) {
                    // Text that is not JSON still reports type 0, with code "bad reply" and a null
                    // token.
                    callback.onCallback(0, "bad reply", null);
                }
            }
        });
    }
}
