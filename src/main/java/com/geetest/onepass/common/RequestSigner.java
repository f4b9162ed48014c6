/*
 * Prepares encrypted and signed request material without keeping state between calls.
 * encryptParams encrypts a payload with a caller-supplied key and appends that key encrypted under
 * an RSA public key. buildSignedQuery does the same for a timestamp string using a decoded
 * built-in key, signs the pieces with computeSign, and renders the result through toQueryString as
 * a URL-encoded query. Key material and ciphers come from EncryptedStringDecoder, RequestCipher
 * and RsaCipher.
 */
package com.geetest.onepass.common;

import com.geetest.encryption.Encryption;
import com.geetest.onepass.codec.Base64Encoder;
import com.geetest.onepass.codec.EncryptedStringDecoder;
import com.geetest.onepass.codec.HmacSigner;
import com.geetest.onepass.codec.RequestCipher;
import com.geetest.onepass.codec.RsaCipher;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestSigner {

    public static String encryptParams(String str, String aesKey) {
        String encryptStr = null;
        String rsaStr = null;
        encryptStr = RequestCipher.encryptRaw(str, aesKey);
        // ISO-8859-1 maps each char from 0 to 255 to the byte of the same value, so chars in that
        // range pass unchanged into Base64.
        encryptStr = String.valueOf(Base64Encoder.encode(encryptStr.getBytes(StandardCharsets.ISO_8859_1)));
        try { //RSA加密
            RSAPublicKey rsaPublicKey = (RSAPublicKey) RsaCipher.parsePublicKey(EncryptedStringDecoder.decodeConstantC());
            rsaStr = RsaCipher.encryptWithPublicKey(aesKey, rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the RSA step throws, rsaStr stays null and the concatenation appends the text "null".
        return encryptStr + rsaStr;
    }

    public static String encryptPayload(String payloadToEncrypt, String aesKey) {
        return RequestCipher.encryptString(payloadToEncrypt, aesKey);
    }

    public static String buildSignedQuery(String requestCode, String secretKey) {
        Map<String, String> parameters = new HashMap<String, String>(16);
        parameters.put("clientId", requestCode);
        parameters.put("clientType", Encryption.getClientType());
        parameters.put("format", Encryption.getFormat());
        parameters.put("version", Encryption.getVersion());

        // The plaintext carries the current millisecond time and a fixed business type before it
        // is encrypted.
        String str = "timestamp=" + System.currentTimeMillis() + "&bussinessType=" + "jy";
        String aesKey16 = EncryptedStringDecoder.decodeConstantA();
        String encrypted = RequestCipher.encrypt(str, aesKey16);

        RSAPublicKey rsaPublicKey;
        String aKey16 = null;
        try {
            rsaPublicKey = (RSAPublicKey) RsaCipher.parsePublicKey(EncryptedStringDecoder.decodeConstantB());
            aKey16 = RsaCipher.encryptWithPublicKey(aesKey16, rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        parameters.put("paramStr", encrypted);
        parameters.put("paramKey", aKey16);

        // The sign is computed only after paramStr and paramKey exist, because it covers both.
        String stringSign = computeSign(requestCode, aKey16, encrypted, secretKey);
        parameters.put("sign", stringSign);

        // HashMap gives no fixed parameter order; the signature does not depend on it, since
        // computeSign concatenates in its own order.
        return toQueryString(parameters, "utf-8");
    }

    private static String toQueryString(Map<String, String> map, String charset) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), charset))
                        .append("&");
            }
            // Drops the trailing '&'; with an empty map the index is -1, the exception is caught
            // and "" is returned.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    private static String computeSign(String appId, String aKey16, String encrypted, String secKey) {
        // Fixed order: client id, client type, format, encrypted key, encrypted params, version;
        // any reordering changes the signature.
        String sourceStr = appId + Encryption.getClientType() + Encryption.getFormat()
                + aKey16 + encrypted + Encryption.getVersion();
        String result = HmacSigner.sign(HmacSigner.hmac(sourceStr, secKey));
        return result;
    }
}
