package com.geetest.onepass.codec;

/**
 * Encrypts the China Unicom auth data with the operator key (AES, Base64).
 */
public class Encryptor2 {

    public static String encrypt(String data, String key) throws Exception {
        String result = CryptoUtils.encryptAes(data, key);
        if (result == null) {
            throw new Exception("encrypt failed");
        }
        return result;
    }
}
