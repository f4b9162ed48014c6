/*
 * Signs request data with HMAC-SHA1: hmac turns a string and a key, both taken as UTF-8, into the
 * raw digest, and sign renders those bytes as upper-case hex.
 */
package com.geetest.onepass.codec;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signatures of the carrier requests.
 */
public class HmacSigner {

    public static byte[] hmac(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return mac.doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            // Any failure, a null key included, gives an empty digest instead of an exception, so
            // sign then returns an empty string.
            return new byte[0];
        }
    }

    /** The signature as upper-case hex. */
    public static String sign(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff makes the byte non-negative, so -1 prints as FF.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
