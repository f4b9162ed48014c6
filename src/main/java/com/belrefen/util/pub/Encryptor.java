/*
 * Decoding helpers: a table-driven Base64 decoder that skips whitespace and returns null for
 * malformed input, and an AES/CBC decryptor that removes no padding. The static block fills
 * base64Alphabet once at class load, and decodeBase64 and isData both read it, so the table must
 * span every char below BASELENGTH. The two public methods do not call each other.
 */
package com.belrefen.util.pub;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


public class Encryptor {

    private static final int BASELENGTH = 128;
    private static final int FOURBYTE = 4;
    private static final String CIPHER_ALGORITHM_CBC = "AES/CBC/NoPadding";
    private static final String AES = "AES";
    /**
     * Maps each ASCII code to its 6-bit value, or -1 outside the alphabet, e.g. 'A' is 0, 'a' is
     * 26, '0' is 52, '+' is 62 and '/' is 63.
     */
    private static final byte[] base64Alphabet = new byte[BASELENGTH];
    private static char PAD = '=';

    static {
        int i;
        for (i = 0; i < BASELENGTH; ++i) {
            base64Alphabet[i] = -1;
        }
        for (i = 'Z'; i >= 'A'; i--) {
            base64Alphabet[i] = (byte) (i - 'A');
        }
        for (i = 'z'; i >= 'a'; i--) {
            base64Alphabet[i] = (byte) (i - 'a' + 26);
        }
        for (i = '9'; i >= '0'; i--) {
            base64Alphabet[i] = (byte) (i - '0' + 52);
        }

        base64Alphabet['+'] = 62;
        base64Alphabet['/'] = 63;
    }

    /**
     * Key and IV bytes come from the platform default charset; AES needs a 16, 24 or 32-byte key
     * and a 16-byte IV, or init throws and null is returned. With NoPadding, src length must be a
     * multiple of 16 and any padding bytes the sender added remain in the string.
     */
    public static final String decodeAes(byte[] src, String keyStr, String ivStr) {
        String str = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(keyStr.getBytes(), AES);
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // CBC decryption never outputs more bytes than it reads, so twice the input length is
            // always enough room.
            byte[] cache = new byte[src.length * 2];
            int len = cipher.doFinal(src, 0, src.length, cache);
            str = new String(cache, 0, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Whitespace is stripped first, then the remaining length must be a multiple of 4 or the
     * result is null; empty or all-whitespace input gives an empty array.
     */
    public static byte[] decodeBase64(String base64Data) {
        if (base64Data == null) {
            return null;
        }
        byte[] decodedData;
        char[] base64 = base64Data.toCharArray();
        int len = removeWhiteSpace(base64);

        // For example "QUJD\n" leaves 4 chars and passes, while "QUJ" leaves 3 and returns null.
        if (len % FOURBYTE != 0) {
            return null;
        }

        int numberQuadruple = (len / FOURBYTE);

        if (numberQuadruple == 0) {
            return new byte[0];
        }

        decodedData = new byte[(numberQuadruple * 3)];

        char d1;
        char d2;
        char d3;
        char d4;

        byte k1;
        byte k2;
        byte k3;
        byte k4;

        int dataIndex = 0;
        int encodedIndex = 0;

        int i = 0;
        // Every quadruple except the last must be pure data; '=' is accepted only in the final
        // one, handled after the loop.
        for (; i < numberQuadruple - 1; i++) {

            d1 = base64[dataIndex++];
            d2 = base64[dataIndex++];
            d3 = base64[dataIndex++];
            d4 = base64[dataIndex++];

            if (!isData(d1) || !isData(d2) || !isData(d3) || !isData(d4)) {
                return null;
            }

            k1 = base64Alphabet[d1];
            k2 = base64Alphabet[d2];
            k3 = base64Alphabet[d3];
            k4 = base64Alphabet[d4];

            // Four 6-bit values give three bytes, e.g. "QUJD" has values 16, 20, 9, 3: 64|1=65,
            // 64|2=66, and 576|3 truncated to a byte is 67.
            decodedData[encodedIndex++] = (byte) (k1 << 2 | k2 >> 4);
            decodedData[encodedIndex++] = (byte) (((k2 & 0xf) << 4) | ((k3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (k3 << 6 | k4);
        }

        d1 = base64[dataIndex++];
        d2 = base64[dataIndex++];
        if (!isData(d1) || !isData(d2)) {
            return null;
        }

        k1 = base64Alphabet[d1];
        k2 = base64Alphabet[d2];

        boolean isPadded3rd = false;

        d3 = base64[dataIndex++];
        d4 = base64[dataIndex++];
        if (!isData(d3) || !isData(d4)) {
            // "xx==" yields one byte; the low 4 bits of k2 must be zero or the input is rejected.
            if (isPad(d3) && isPad(d4)) {
                if ((k2 & 0xf) != 0)
                    return null;

                // After the loop i is numberQuadruple-1, so i*3 is the number of bytes already
                // decoded.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (k1 << 2 | k2 >> 4);
                return tmp;
            } else if (isData(d3) && isPad(d4)) {
                isPadded3rd = true;
            } else
                return null;
        }

        k3 = base64Alphabet[d3];
        k4 = base64Alphabet[d4];

        if (!isPadded3rd) {
            decodedData[encodedIndex++] = (byte) (k1 << 2 | k2 >> 4);
            decodedData[encodedIndex++] = (byte) (((k2 & 0xf) << 4) | ((k3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (k3 << 6 | k4);
        } else {
            if ((k3 & 3) != 0)
                return null;

            byte[] tmp = new byte[i * 3 + 2];
            System.arraycopy(decodedData, 0, tmp, 0, i * 3);
            tmp[encodedIndex++] = (byte) (k1 << 2 | k2 >> 4);
            tmp[encodedIndex++] = (byte) (((k2 & 0xf) << 4) | ((k3 >> 2) & 0xf));
            return tmp;
        }

        return decodedData;
    }

    private static boolean isPad(char octect) {
        return (octect == PAD);
    }

    private static boolean isData(char octect) {
        // Chars of 128 or more are rejected before indexing the table; '=' maps to -1, so it is
        // never data.
        return (octect < BASELENGTH && base64Alphabet[octect] != -1);
    }

    private static boolean isWhiteSpace(char octect) {
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }

    /**
     * Compacts the array in place, moving non-whitespace chars to the front and returning their
     * count; chars past that count are stale and never read. Only space, CR, LF and tab count as
     * whitespace.
     */
    private static int removeWhiteSpace(char[] data) {
        if (data == null) {
            return 0;
        }

        int newSize = 0;
        int len = data.length;

        for (int i = 0; i < len; i++) {
            if (!isWhiteSpace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

}
