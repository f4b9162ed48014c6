/*
 * Runs the CU operator authorisation for one request. startAuth checks the operator id and key and
 * stores the phone on authParams, either as given or as an uppercase HMAC-SHA256 keyed by the
 * operator key. It then picks a path by network type: WIFI hands a randomised auth URL to
 * sendWithNetworkCheck, after which onNetworkReady calls sendCuAuthAsync, and every other type
 * clears the connectivity fields and calls requestTokenViaSdk. Both senders encrypt a timestamp
 * and the local IP with the operator key, stamp requestStartTime, and handle the reply the same
 * way.
 */
package com.geetest.onepass.flow;

import android.os.Build;
import android.text.TextUtils;

import com.geetest.onepass.common.DeviceUtils;
import com.geetest.onepass.common.NetworkUtils;
import com.geetest.onepass.common.RequestParamBuilder;
import com.geetest.onepass.request.Callback2;
import com.geetest.onepass.codec.Encryptor2;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 联通鉴权流程
 */
public class CuGopFlow extends AuthFlowBase {

    @Override
    protected void startAuth() {
        // The key is needed below as the HMAC key and the encryption key, so an empty id or key
        // ends the flow first.
        if (TextUtils.isEmpty(strategy.getOperatorId()) || TextUtils.isEmpty(strategy.getOperatorKey())) {
            sendByOperator("CU error cuid or cukey is empty");
            return;
        }
        try {
            String biz_type;
            // Only the exact string "SHA256" selects hashing; any other value, including null,
            // keeps the phone as given.
            if ("SHA256".equals(authParams.getPhoneEncryptType())) {
                biz_type = DeviceUtils.hmacSha256(authParams.getPhone(), strategy.getOperatorKey()).toUpperCase();
            } else {
                biz_type = authParams.getPhone();
            }
            // The processed phone is stored before the network switch, so it is set even if the
            // flow later fails.
            authParams.setProcessedPhone(biz_type);

            String netWorkType = DeviceUtils.getNetworkTypeName(context);

            switch (netWorkType) {
                // Every name other than WIFI takes this path, including 2G and 3G. A null name
                // throws at the switch and ends as "Phone error".
                default:
                    connectivityManager = null;
                    networkCallback = null;
                    network = null;
                    requestTokenViaSdk();
                    break;
                case "WIFI":
                    // The UUID without dashes has 32 hex characters and substring(6) keeps the
                    // last 26, so each URL gets a fresh random tail after the fixed unikey prefix.
                    sendWithNetworkCheck(strategy.getAuthUrl() + "?unikey=010005"
                            + UUID.randomUUID().toString().replaceAll("-", "").substring(6));
                    break;
            }
        } catch (Exception e) {
            sendByOperator("Phone error");
        }
    }

    @Override
    protected void onNetworkReady(String cuToken) {
        // The argument goes only to the base class; sendCuAuthAsync builds its own URL with a new
        // random tail.
        super.onNetworkReady(cuToken);
        sendCuAuthAsync();
    }

    protected void requestTokenViaSdk() {
        String cuAuthUrl = strategy.getAuthUrl() + "?unikey=010005"
                + UUID.randomUUID().toString().replaceAll("-", "").substring(6);
        JSONObject auth = new JSONObject();
        String encryptAuth = null;
        try {
            auth.put("timeStamp", System.currentTimeMillis());
            auth.put("pIp", NetworkUtils.getLocalIp(context));
            encryptAuth = Encryptor2.encrypt(auth.toString(), strategy.getOperatorKey());
        } catch (Exception e) {
            // If building or encrypting the payload fails, the stack trace is printed and the
            // request still goes out with encryptAuth null.
            e.printStackTrace();
        }
        // The start time is set just before sending, so elapsedTime in the callback covers only
        // the token request.
        requestStartTime = System.currentTimeMillis();
        OperatorRequests.requestCuToken(context, cuAuthUrl, encryptAuth, strategy.getOperatorId(),
                strategy.getOperatorKey(), network, new Callback2<String>() {
                    @Override
                    public void onCallback(int _operatorType, String resultCode, String cuToken) {
                        elapsedTime = System.currentTimeMillis() - requestStartTime;
                        //  解绑
                        if (connectivityManager != null && networkCallback != null) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                connectivityManager.unregisterNetworkCallback(networkCallback);
                            }
                        } else if (connectivityManager != null) {
                            connectivityManager.stopUsingNetworkFeature(0, "enableHIPRI");
                        }
                        // Operator types -1 and -2 are both reported as "CU timeout" and end
                        // handling before the token is read.
                        if (_operatorType == -2 || _operatorType == -1) {
                            sendByOperator("CU timeout");
                            return;
                        }
                        if (TextUtils.isEmpty(cuToken)) {
                            sendByOperator(resultCode);
                        } else {
                            // A null listener drops the token. Otherwise an empty verify URL gives
                            // the listener a ready body, and a non-empty one sends the token to
                            // verifyWithServer.
                            if (listener != null) {
                                if (TextUtils.isEmpty(listener.gopOnVerifyUrl())) {
                                    listener.gopOnBody(RequestParamBuilder.buildParams(authParams,
                                            cuToken));
                                } else {
                                    verifyWithServer(listener.gopOnVerifyUrl(), cuToken);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 发送CU鉴权请求
     */
    protected void sendCuAuthAsync() {
        // Same as requestTokenViaSdk except the request goes through requestCuTokenOnNetwork, so a
        // change to one callback's handling is not seen by the other.
        String cuAuthUrl = strategy.getAuthUrl() + "?unikey=010005"
                + UUID.randomUUID().toString().replaceAll("-", "").substring(6);
        JSONObject auth = new JSONObject();
        String encryptAuth = null;
        try {
            auth.put("timeStamp", System.currentTimeMillis());
            auth.put("pIp", NetworkUtils.getLocalIp(context));
            encryptAuth = Encryptor2.encrypt(auth.toString(), strategy.getOperatorKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestStartTime = System.currentTimeMillis();
        OperatorRequests.requestCuTokenOnNetwork(context, cuAuthUrl, encryptAuth, strategy.getOperatorId(),
                strategy.getOperatorKey(), network, new Callback2<String>() {
                    @Override
                    public void onCallback(int _operatorType, String resultCode, String cuToken) {
                        elapsedTime = System.currentTimeMillis() - requestStartTime;
                        //  解绑
                        if (connectivityManager != null && networkCallback != null) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                connectivityManager.unregisterNetworkCallback(networkCallback);
                            }
                        } else if (connectivityManager != null) {
                            connectivityManager.stopUsingNetworkFeature(0, "enableHIPRI");
                        }
                        if (_operatorType == -2 || _operatorType == -1) {
                            sendByOperator("CU timeout");
                            return;
                        }
                        if (TextUtils.isEmpty(cuToken)) {
                            sendByOperator(resultCode);
                        } else {
                            if (listener != null) {
                                if (TextUtils.isEmpty(listener.gopOnVerifyUrl())) {
                                    listener.gopOnBody(RequestParamBuilder.buildParams(authParams,
                                            cuToken));
                                } else {
                                    verifyWithServer(listener.gopOnVerifyUrl(), cuToken);
                                }
                            }
                        }
                    }
                });
    }
}
