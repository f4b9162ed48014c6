/*
 * Turns hex strings supplied by Encryption into text. Each pair of hex characters becomes one
 * byte, the bytes are XORed with a repeating key, and the result is built in the platform default
 * charset. The three public methods differ only in which encoded string they pass in.
 */
package com.geetest.onepass.codec;

import com.geetest.encryption.Encryption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EncryptedStringDecoder {

    public static String decodeConstantA() {
        return decodeHex(Encryption.getFirstEncoded());
    }

    public static String decodeConstantB() {
        return decodeHex(Encryption.getSecondEncoded());
    }

    public static String decodeConstantC() {
        return decodeHex(Encryption.getThirdEncoded());
    }

    // Hex-decodes the input, then XORs it with the repeating key.
    private static String decodeHex(String hex) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(hex.length() / 2);
        for (int i = 0; i < hex.length(); i += 2) {
            // The digit alphabet comes from Encryption, and an odd-length input makes charAt(i +
            // 1) throw.
            bos.write((Encryption.getHexDigits().indexOf(hex.charAt(i)) << 4) | Encryption.getHexDigits().indexOf(hex.charAt(i + 1)));
        }
        byte[] byteArray = bos.toByteArray();
        int byteArrayLength = byteArray.length;
        int hxdyLength = Encryption.getXorKey().length();
        for (int i2 = 0; i2 < byteArrayLength; i2++) {
            byteArray[i2] = (byte) (byteArray[i2] ^ Encryption.getXorKey().charAt(i2 % hxdyLength));
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(byteArray);
    }
}
