/*
 * Assembles the form parameters of a verification request from an AuthRequest and an access code,
 * adding fixed client type and SDK version values and a 17-digit timestamp from
 * DeviceUtils.formatTimestamp.
 */
package com.geetest.onepass.common;

import android.support.annotation.NonNull;

import com.geetest.onepass.device.AuthRequest;

import java.util.HashMap;
import java.util.Map;

public class RequestParamBuilder {
    @NonNull
    public static Map<String, String> buildParams(AuthRequest authRequest, String accessCode) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("custom", authRequest.getCustom());
        parameters.put("process_id", authRequest.getProcessId());

        // Only "CM" and "CU" select their own phone getter; any other carrier value, including
        // null, sends the CT phone.
        if ("CM".equals(authRequest.getCarrier())) {
            parameters.put("phone", authRequest.getCmPhone());
        } else if ("CU".equals(authRequest.getCarrier())) {
            parameters.put("phone", authRequest.getCuPhone());
        } else {
            parameters.put("phone", authRequest.getCtPhone());
        }

        parameters.put("accesscode", accessCode);
        parameters.put("clienttype", "1");
        parameters.put("sdkver", "1.4.0");
        parameters.put("algorithm", authRequest.getAlgorithm());
        // The timestamp is taken when the map is built, not when it is sent.
        parameters.put("timestamp", DeviceUtils.formatTimestamp(System.currentTimeMillis()));
        return parameters;
    }
}
