/*
 * Builds a form-encoded send-message call from the phone, process id and custom field of an
 * AuthRequest, and extracts the returned message id as the result.
 */
package com.geetest.onepass.request;

import android.content.Context;
import android.text.TextUtils;

import com.geetest.onepass.net.BaseRequest;
import com.geetest.onepass.net.ResultHolder;
import com.geetest.onepass.device.AuthRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendMessageRequest extends BaseRequest<String> {
    private AuthRequest params;

    private SendMessageRequest(String url, Context context) {
        super(url, context);
    }

    public static SendMessageRequest create(Context context, AuthRequest params) {
        SendMessageRequest request = new SendMessageRequest("https://gateway.example/send_message", context);
        // Request type 0 and the tag are passed to the base class, which decides their effect.
        request.setRequestType(0);
        request.params = params;
        request.setTag("SendMessage");
        return request;
    }

    @Override
    protected boolean parseResponse(int stateCode, ResultHolder<String, String> resultHolder, JSONObject jsonObject) {
        boolean success = false;
        // On a nonzero state code the method returns false without setting a message, unlike the
        // pre-gateway request, which copies "content".
        if (stateCode == 0) {
            String messageId = jsonObject.optString("message_id");
            if (TextUtils.isEmpty(messageId)) {
                resultHolder.message = buildErrorMessage("message_id");
            } else {
                resultHolder.message = "OK";
                resultHolder.value = messageId;
                success = true;
            }
        }
        return success;
    }

    @Override
    protected String buildBody() {
        // Only three entries are added, so the initial capacity of 8 holds them without resizing.
        Map<String, String> map = new HashMap(8);
        map.put("custom", params.getCustom());
        map.put("phone", params.getPhone());
        map.put("process_id", params.getProcessId());
        return buildForm(map).toString();
    }

    @Override
    protected Map<String, String> getHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded");
        // Content-Length reflects bodyBytes as set by the base class, and is 0 before they exist.
        hashMap.put("Content-Length", String.valueOf(bodyBytes == null ? 0 : bodyBytes.length));
        return hashMap;
    }
}
