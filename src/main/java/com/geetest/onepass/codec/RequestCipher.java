package com.geetest.onepass.codec;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding, zero IV) of request parameters with a 16-character key.
 */
public class RequestCipher {

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private static byte[] aes(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(data.getBytes("UTF-8"));
    }

    /** The cipher bytes as ISO-8859-1 text (one char a byte), or null. */
    public static String encryptRaw(String data, String key) {
        try {
            return new String(aes(data, key), LATIN1);
        } catch (Exception e) {
            return null;
        }
    }

    /** The cipher text in Base64, or null. */
    public static String encryptString(String data, String key) {
        try {
            return new String(Base64Encoder.encode(aes(data, key)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The cipher text in hex, or null. */
    public static String encrypt(String data, String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : aes(data, key)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
