/*
 * Starts the operator-specific authorisation flow for a request. startFlow checks its arguments,
 * asks OperatorRequests.preGateway for a strategy, and in the callback looks up the request's
 * operator code in a static table of factories keyed CM, CU and CT. The new flow is given context,
 * auth type, request id, request, strategy and listener before start(). It is kept in currentFlow
 * so stopFlow can clear its pending messages.
 */
package com.geetest.onepass.flow;

import android.content.Context;
import android.text.TextUtils;

import com.geetest.onepass.BaseGOPListener;
import com.geetest.onepass.common.DebugLog;
import com.geetest.onepass.device.AuthRequest;
import com.geetest.onepass.request.Callback2;
import com.geetest.onepass.request.PreGateWayBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 不同运营商流程入口
 */
public class FlowMaker {

    private static final String tag = FlowMaker.class.getSimpleName();
    /**
     * Filled once in the static block; a code absent from the map is reported to the listener as
     * error "240".
     */
    private static Map<String, FlowFactory> flowMakers = new HashMap<>();

    static {
        flowMakers.put("CM", new FlowFactory() {
            @Override
            AuthFlowBase createFlow() {
                return new ChinaMobileAuthFlow();
            }
        });
        flowMakers.put("CU", new FlowFactory() {
            @Override
            AuthFlowBase createFlow() {
                return new CuGopFlow();
            }
        });
        flowMakers.put("CT", new FlowFactory() {
            @Override
            AuthFlowBase createFlow() {
                return new CtGopFlow();
            }
        });
    }

    /**
     * Replaced by each preGateway callback that reaches flow creation, so stopFlow acts only on
     * the most recent flow.
     */
    private AuthFlowBase currentFlow;

    public void startFlow(final Context context, final AuthRequest authRequest, final BaseGOPListener listener) {
        // If checkParams fails nothing is sent to the listener; the problem is only logged.
        if (checkParams(context, authRequest, listener)) {
            OperatorRequests.preGateway(context, authRequest,
                    new Callback2<PreGateWayBean>() {
                        @Override
                        public void onCallback(int authType, String requestId, PreGateWayBean strategy) {
                            // Every rejection in this callback reports the same code "240" and
                            // differs only in the debug log message.
                            if (strategy == null) {
                                listener.gopOnError("240");
                                DebugLog.error(tag, "PreGateWayBean null!");
                                return;
                            }
                            if (authRequest == null || TextUtils.isEmpty(authRequest.getOperator())) {
                                listener.gopOnError("240");
                                DebugLog.error(tag, "BaseDataBean null or GopOperator null!");
                                return;
                            }
                            if (flowMakers == null) {
                                listener.gopOnError("240");
                                DebugLog.error(tag, "FlowMakerMap null!");
                                return;
                            }

                            // Lookup is by exact key, so an operator code must match "CM", "CU" or
                            // "CT" in case and spelling.
                            FlowFactory flowFactory = flowMakers.get(authRequest.getOperator());
                            if (flowFactory == null) {
                                listener.gopOnError("240");
                                DebugLog.error(tag, "FlowMakerMap do not contain： " + authRequest.getOperator());
                                return;
                            }

                            currentFlow = flowFactory.createFlow();
                            // All setters run before start(); the CT and CU flows read context,
                            // strategy, authParams and listener once they run.
                            currentFlow.setContext(context);
                            currentFlow.setAuthType(authType);
                            currentFlow.setRequestId(requestId);
                            currentFlow.setAuthParams(authRequest);
                            currentFlow.setStrategy(strategy);
                            currentFlow.setListener(listener);
                            currentFlow.start();
                        }
                    });
        }
    }

    /**
     * Returns true only when listener, context and authRequest are all non-null, checked in that
     * order.
     */
    private boolean checkParams(final Context context, final AuthRequest authRequest, final BaseGOPListener listener) {
        boolean result = false;
        if (listener == null) {
            DebugLog.error(tag, "listener null!");
        } else if (context == null) {
            DebugLog.error(tag, "context null!");
        } else if (authRequest == null) {
            DebugLog.error(tag, "listener null!");
        } else {
            result = true;
        }
        return result;
    }

    public void stopFlow() {
        if (currentFlow != null) {
            // Only clears the pending messages of the current flow; currentFlow itself is kept.
            currentFlow.clearPendingMessages();
        }
    }

    /**
     * 不同运营商创建流程
     */
    private static abstract class FlowFactory {
        abstract AuthFlowBase createFlow();

    }
}
