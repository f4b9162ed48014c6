/*
 * Runs the CT operator authorisation for one request. startAuth checks the operator id and key,
 * then picks a path by network type: 2G and 3G are refused, WIFI hands a signed auth URL to
 * sendWithNetworkCheck, and any other type clears the connectivity fields and calls
 * buildMessageParams at once. onNetworkReady forwards its URL to requestCtAuthAlt. Both token
 * callbacks record elapsedTime and release any network binding. They then report a timeout, an
 * operator error, or the token to the listener.
 */
package com.geetest.onepass.flow;

import android.os.Build;
import android.text.TextUtils;

import com.geetest.onepass.common.DeviceUtils;
import com.geetest.onepass.common.RequestParamBuilder;
import com.geetest.onepass.common.RequestSigner;
import com.geetest.onepass.request.Callback2;

import java.util.Map;

/**
 * 电信鉴权流程
 */
public class CtGopFlow extends AuthFlowBase {

    @Override
    protected void startAuth() {
        // The id and key from the strategy are both used to sign the query, so if either is empty
        // the flow ends before any network lookup.
        if (TextUtils.isEmpty(strategy.getOperatorId()) || TextUtils.isEmpty(strategy.getOperatorKey())) {
            sendByOperator("CT error ctid or ctkey is empty");
            return;
        }

        // A null network type name makes the String switch throw NullPointerException, which ends
        // here as "Phone error". Any failure while signing the query ends the same way.
        try {
            String netWorkType = DeviceUtils.getNetworkTypeName(context);

            switch (netWorkType) {
                // Only these two names are refused; every other name except WIFI falls through to
                // default.
                case "2G":
                case "3G":
                    sendByOperator("CT network is not supported");
                    break;
                case "WIFI":
                    String ctAuthUrl = strategy.getAuthUrl() + "?" +
                            RequestSigner.buildSignedQuery(strategy.getOperatorId(), strategy.getOperatorKey());
                    sendWithNetworkCheck(ctAuthUrl);
                    break;
                default:
                    // With these fields null, the callback's unbind step skips both branches and
                    // requestCtToken is given a null network.
                    connectivityManager = null;
                    networkCallback = null;
                    network = null;
                    buildMessageParams(strategy.getAuthUrl() + "?" +
                            RequestSigner.buildSignedQuery(strategy.getOperatorId(), strategy.getOperatorKey()));
                    break;
            }
        } catch (Exception e) {
            sendByOperator("Phone error");
        }
    }

    @Override
    protected void onNetworkReady(String ctAuthUrl) {
        requestCtAuthAlt(ctAuthUrl);
    }

    /**
     * Sends the token request for the non-WIFI path, using whatever the network field holds, and
     * handles the reply in the callback below.
     */
    protected void buildMessageParams(String ctAuthUrl) {
        OperatorRequests.requestCtToken(context, ctAuthUrl, network,
                new Callback2<String>() {
                    @Override
                    public void onCallback(int _operatorType, String resultCode, String ctToken) {
                        elapsedTime = System.currentTimeMillis() - requestStartTime;
                        //  解绑
                        if (connectivityManager != null && networkCallback != null) {
                            // Unregistering happens only on API 21 or later; on older versions
                            // nothing is released in this branch.
                            if (Build.VERSION.SDK_INT >= 21) {
                                connectivityManager.unregisterNetworkCallback(networkCallback);
                            }
                        } else if (connectivityManager != null) {
                            connectivityManager.stopUsingNetworkFeature(0, "enableHIPRI");
                        }
                        // Operator types -1 and -2 both count as a timeout and end handling; the
                        // token and result code are ignored in that case.
                        if (_operatorType == -2 || _operatorType == -1) {
                            sendByOperator("CT timeout");
                            return;
                        }
                        if (!TextUtils.isEmpty(ctToken)) {
                            if (listener != null) {
                                // An empty verify URL gives the listener a body from
                                // RequestParamBuilder to send itself; otherwise verifyWithServer
                                // checks the token at that URL. With a null listener the token is
                                // dropped.
                                if (TextUtils.isEmpty(listener.gopOnVerifyUrl())) {
                                    Map<String, String> ctToken1 = RequestParamBuilder.buildParams(authParams, ctToken);
                                    listener.gopOnBody(ctToken1);
                                } else {
                                    verifyWithServer(listener.gopOnVerifyUrl(), ctToken);
                                }
                            }
                        } else {
                            sendByOperator(resultCode);
                        }
                    }
                });
    }

    protected void requestCtAuthAlt(String ctAuthUrl) {
        // Same steps as buildMessageParams except the request goes through
        // requestCtTokenOnNetwork, so a change to one callback's handling is not seen by the
        // other.
        OperatorRequests.requestCtTokenOnNetwork(context, ctAuthUrl, network,
                new Callback2<String>() {
                    @Override
                    public void onCallback(int _operatorType, String resultCode, String ctToken) {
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
                            sendByOperator("CT timeout");
                            return;
                        }
                        if (!TextUtils.isEmpty(ctToken)) {
                            if (listener != null) {
                                if (TextUtils.isEmpty(listener.gopOnVerifyUrl())) {
                                    Map<String, String> ctToken1 = RequestParamBuilder.buildParams(authParams, ctToken);
                                    listener.gopOnBody(ctToken1);
                                } else {
                                    verifyWithServer(listener.gopOnVerifyUrl(), ctToken);
                                }
                            }
                        } else {
                            sendByOperator(resultCode);
                        }
                    }
                });
    }
}
