/*
 * Builds and parses the pre-gateway call of a phone-number authentication flow. The request body
 * is a JSON payload of the AuthRequest fields plus device details, encrypted by the base class and
 * wrapped under a single "opsalt" field. The reply becomes a PreGateWayBean carrying an id, a key,
 * an operator URL, the process id and a step. These are read either from a nested "redirection"
 * object or from flat per-operator fields, and parsing can also overwrite the operator stored in
 * the shared AuthRequest.
 */
package com.geetest.onepass.request;

import android.content.Context;
import android.text.TextUtils;

import com.geetest.onepass.net.BaseRequest;
import com.geetest.onepass.net.ResultHolder;
import com.geetest.onepass.common.DebugLog;
import com.geetest.onepass.device.AuthRequest;
import com.geetest.onepass.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PreGatewayRequest extends BaseRequest<PreGateWayBean> {
    private static final String TAG = PreGatewayRequest.class.getSimpleName();
    private AuthRequest params;

    private PreGatewayRequest(String url, Context context) {
        super(url, context);
    }

    /**
     * Instances come only from here, and params is assigned before the request is returned.
     * Request type 2 and the tag are handed to the base class, which defines what they mean.
     */
    public static PreGatewayRequest create(Context context, AuthRequest params) {
        PreGatewayRequest request = new PreGatewayRequest("https://gateway.example/pre_gateway", context);
        request.setRequestType(2);
        request.params = params;
        request.setTag("Pregateway");
        return request;
    }

    @Override
    protected JSONObject buildRequestJson() {
        try {
            JSONObject payload = new JSONObject();
            payload.put("custom", params.getCustom());
            payload.put("operator", params.getOperator());
            payload.put("phone", params.getPhoneNumber());
            payload.put("process_id", params.getProcessId());
            payload.put("clienttype", "1");
            payload.put("sdkver", "1.4.0");
            payload.put("algorithm", params.getAlgorithm());
            payload.put("timestamp", params.getTimestamp());
            payload.put("real_op", params.getRealOperator());
            payload.put("redirection", "1");
            // Device fields are added to the same object, so they are encrypted along with the
            // auth fields; the plain payload is logged before encryption.
            DeviceInfo.fillDeviceInfo(getContext(), payload);
            DebugLog.log(TAG, payload.toString());
            byte[] encrypt = encrypt(payload.toString());
            JSONObject packaging = new JSONObject();
            // The encrypted bytes are decoded as UTF-8 text and become the only field of the
            // returned object.
            packaging.put("opsalt", new String(encrypt, "utf-8"));
            return packaging;
        } catch (Throwable th) {
            // Checked exceptions such as JSONException or UnsupportedEncodingException leave
            // unwrapped, as if they were unchecked.
            throw rethrow(th);
        }
    }

    @Override
    protected boolean parseResponse(int stateCode, ResultHolder<String, PreGateWayBean> resultHolder, JSONObject jsonObject) {
        boolean flag;
        // A nonzero state code means failure, and the server's "content" text becomes the message.
        if (stateCode == 0) {
            String processId = jsonObject.optString("process_id");
            if (TextUtils.isEmpty(processId)) {
                resultHolder.message = buildErrorMessage("process_id");
                flag = false;
            } else {
                // optInt returns 0 when "step" is missing or not numeric, so a missing step fails
                // just like an explicit 0.
                int stepOi = jsonObject.optInt("step");
                if (stepOi == 0) {
                    resultHolder.message = buildErrorMessage("step");
                    flag = false;
                } else {
                    JSONObject redirection = jsonObject.optJSONObject("redirection");
                    String key;
                    // With a redirection object, id, key and operator must all be non-empty. The
                    // url must be non-empty too, unless the operator is "CM".
                    if (redirection != null) {
                        String id = redirection.optString("id");
                        if (TextUtils.isEmpty(id)) {
                            resultHolder.message = buildErrorMessage("id");
                            flag = false;
                        } else {
                            key = redirection.optString("key");
                            if (TextUtils.isEmpty(key)) {
                                resultHolder.message = buildErrorMessage("key");
                                flag = false;
                            } else {
                                String operator = redirection.optString("operator");
                                if (TextUtils.isEmpty(operator)) {
                                    resultHolder.message = buildErrorMessage("operator");
                                    flag = false;
                                } else {
                                    String url = redirection.optString("url");
                                    if ("CM".equals(operator)) {
                                        url = ""; // the "CM" operator gets no url
                                    } else if (TextUtils.isEmpty(url)) {
                                        resultHolder.message = buildErrorMessage("url: " + operator);
                                        return false;
                                    }
                                    // The operator from the redirection replaces the one in the
                                    // shared AuthRequest, so anything else holding this
                                    // AuthRequest sees the server's choice.
                                    params.setOperator(operator);
                                    PreGateWayBean bean = new PreGateWayBean();
                                    bean.setId(id);
                                    bean.setKey(key);
                                    bean.setUrl(url);
                                    bean.setProcessId(processId);
                                    bean.setStep(stepOi);
                                    resultHolder.message = "Ok";
                                    resultHolder.value = bean;
                                    flag = true;
                                }
                            }
                        }
                    } else {
                        String tag;
                        String id;
                        // Without redirection, the first pair whose two names are both present
                        // wins, in the order cm, ct, cu. A reply with both ctkey/ctid and
                        // cukey/cuid uses the ct pair. has() only checks presence, so empty values
                        // are caught below.
                        if (jsonObject.has("cmkey") && jsonObject.has("cmid")) {
                            tag = jsonObject.optString("cmkey");
                            id = jsonObject.optString("cmid");
                        } else if (jsonObject.has("ctkey") && jsonObject.has("ctid")) {
                            tag = jsonObject.optString("ctkey");
                            id = jsonObject.optString("ctid");
                        } else if (!jsonObject.has("cukey") || !jsonObject.has("cuid")) {
                            resultHolder.message = buildErrorMessage("operator id&key!");
                            return false;
                        } else {
                            tag = jsonObject.optString("cukey");
                            id = jsonObject.optString("cuid");
                        }
                        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(id)) {
                            resultHolder.message = buildErrorMessage("operator id&key!");
                            flag = false;
                        } else {
                            JSONObject operatorUrls = jsonObject.optJSONObject("operator_url");
                            if (operatorUrls == null) {
                                resultHolder.message = buildErrorMessage("operator_url");
                                flag = false;
                            } else {
                                // Here the URL is looked up by the operator already held in params
                                // rather than one from the reply, and "CM" again gets an empty URL
                                // instead of an error.
                                String operatorUrl = operatorUrls.optString(this.params.getOperator());
                                if ("CM".equals(this.params.getOperator())) {
                                    operatorUrl = ""; // the "CM" operator gets no url
                                } else if (TextUtils.isEmpty(operatorUrl)) {
                                    resultHolder.message = buildErrorMessage("operator_url: " + this.params.getOperator());
                                    return false;
                                }
                                PreGateWayBean bean2 = new PreGateWayBean();
                                bean2.setId(id);
                                bean2.setKey(tag);
                                bean2.setUrl(operatorUrl);
                                bean2.setProcessId(processId);
                                bean2.setStep(stepOi);
                                resultHolder.message = "Ok";
                                resultHolder.value = bean2;
                                flag = true;
                            }
                        }
                    }
                }
            }
        } else {
            resultHolder.message = jsonObject.optString("content");
            flag = false;
        }
        return flag;
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    protected Map<String, String> getHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded");
        // Content-Length is read from the base class's bodyBytes, so headers must be built after
        // the body bytes are set; before that it reports 0.
        hashMap.put("Content-Length", String.valueOf(bodyBytes == null ? 0 : bodyBytes.length));
        return hashMap;
    }

    @Override
    protected boolean isResponseValid() {
        return super.isResponseValid();
    }
}
