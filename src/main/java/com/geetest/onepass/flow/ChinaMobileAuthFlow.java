/*
 * Carrier token step that uses the strategy's cmId and cmKey: startAuth computes the phone
 * signature, calls AuthnHelper.getToken and turns its JSON answer into a single handler message,
 * leaving success and failure handling to AuthFlowBase.
 */
package com.geetest.onepass.flow;

import android.os.Message;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.geetest.onepass.common.DebugLog;
import com.geetest.onepass.common.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中国移动免密登录具体流程
 */
public class ChinaMobileAuthFlow extends AuthFlowBase {
    private static final String carrierLogTag = ChinaMobileAuthFlow.class.getSimpleName();

    private String signedPhone;

    @Override
    protected void startAuth() {
        // Without both credentials no SDK call is made: the error is reported with the encrypted
        // phone and dispatchResult runs directly, not through the handler.
        if (TextUtils.isEmpty(strategy.getCmId()) || TextUtils.isEmpty(strategy.getCmKey())) {
            // 未获取到cmid或cmkey时不请求移动鉴权

            RequestHelper.reportError(context, authParams.getEncryptedPhone(), "CM error cmid or cmkey is empty", authParams, null);

            dispatchResult();
        } else {
            // Under SHA256 the signature is the upper-cased sha256 of phone + cmKey + the
            // request's timestamp, otherwise the plain phone; it is stored on authParams so a
            // later "CM" sendByOperator reports it.
            if ("SHA256".equals(authParams.getEncryption())) {
                this.signedPhone = DeviceUtils.sha256(authParams.getPhone() + this.strategy.getCmKey() + authParams.getTimestamp()).toUpperCase();
            } else {
                this.signedPhone = authParams.getPhone();
            }
            authParams.setCmSignedPhone(this.signedPhone);
            requestStartTime = System.currentTimeMillis();
            AuthnHelper.getInstance(context.getApplicationContext()).getToken(this.strategy.getCmId(), this.strategy.getCmKey(), new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject object) {
                    // Covers only the SDK call; reportSuccess sends it once verification passes.
                    elapsedTime = System.currentTimeMillis() - requestStartTime;
                    try {
                        // Only resultCode "103000" posts the token as success; any other code
                        // posts the whole answer as failure text, and a missing field posts
                        // WHAT_CM_ERROR.
                        if ("103000".equals(object.getString("resultCode"))) {
                            DebugLog.i(carrierLogTag, object.toString());
                            Message msg = new Message();
                            msg.what = WHAT_CM_SUCCEED;
                            msg.obj = object.getString("token");
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = WHAT_CM_FAILED;
                            msg.obj = object.toString();
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.what = WHAT_CM_ERROR;
                        msg.obj = "CM error" + e.toString();
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

}
