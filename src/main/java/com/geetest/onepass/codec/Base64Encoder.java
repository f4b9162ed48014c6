/*
 * Encodes byte arrays into standard Base64 character arrays with '=' padding, using a 64-entry
 * alphabet table built once in the static initializer. The encode methods read only that table.
 * The initializer also fills a 128-entry reverse table that maps each alphabet character back to
 * its 6-bit value and every other ASCII code to -1.
 */
package com.geetest.onepass.codec;

public class Base64Encoder {
    private static char[] encodeTable;

    private static byte[] decodeTable;

    static {
        int ch;
        int ct = 0;
        int ct2;
        encodeTable = new char[64];
        // Indices 0-25 get A-Z, 26-51 get a-z and 52-61 get 0-9, then index 62 is '+' and 63 is
        // '/'.
        for (ch = (int) 'A'; ch <= (int) 'Z'; ch = (char) (ch + 1)) {
            ct2 = ct + 1;
            encodeTable[ct] = (char) ch;
            ct = ct2;
        }
        for (ch = (int) 'a'; ch <= (int) 'z'; ch = (char) (ch + 1)) {
            ct2 = ct + 1;
            encodeTable[ct] = (char) ch;
            ct = ct2;
        }
        for (ch = (int) '0'; ch <= (int) '9'; ch = (char) (ch + 1)) {
            ct2 = ct + 1;
            encodeTable[ct] = (char) ch;
            ct = ct2;
        }
        ct2 = ct + 1;
        encodeTable[ct] = '+';
        ct = ct2 + 1;
        encodeTable[ct2] = '/';
        decodeTable = new byte[128];
        for (ct2 = 0; ct2 < decodeTable.length; ct2++) {
            decodeTable[ct2] = (byte) -1;
        }
        for (ct2 = 0; ct2 < 64; ct2++) {
            decodeTable[encodeTable[ct2]] = (byte) ct2;
        }
    }

    public static char[] encode(byte[] data) {
        return encodeWithLength(data, data.length);
    }

    public static char[] encodeWithLength(byte[] data, int length) {
        int temp1;
        int temp2;
        int temp3;
        // Every started 3-byte group yields 4 chars, so 4 bytes give ((4+2)/3)*4 = 8 chars. The
        // length must not exceed data.length, or the reads run past the array.
        char[] out = new char[(((length + 2) / 3) * 4)];
        int ct = 0;
        int i = 0;
        // output positions at or beyond this count are padding
        int eqCt = ((length * 4) + 2) / 3;
        while (i < length) {
            int i2 = i + 1;
            temp1 = data[i] & 255;
            if (i2 < length) {
                i = i2 + 1;
                temp2 = data[i2] & 255;
            } else {
                temp2 = 0;
                i = i2;
            }
            if (i < length) {
                temp3 = data[i] & 255;
                i++;
            } else {
                temp3 = 0;
            }
            int step1 = temp1 >>> 2;
            int step2 = ((temp1 & 3) << 4) | (temp2 >>> 4);
            int step3 = ((temp2 & 15) << 2) | (temp3 >>> 6);
            int step4 = temp3 & 63;
            int ct2 = ct + 1;
            out[ct] = encodeTable[step1];
            ct = ct2 + 1;
            out[ct2] = encodeTable[step2];
            // With length 4, eqCt is (16+2)/3 = 6, so in the second group positions 6 and 7 become
            // '='. The missing input bytes were read as 0 above.
            char c = ct < eqCt ? encodeTable[step3] : '=';
            out[ct] = c;
            ct2 = ct + 1;
            out[ct2] = ct2 < eqCt ? encodeTable[step4] : '=';
            ct = ct2 + 1;
        }
        return out;
    }

}
