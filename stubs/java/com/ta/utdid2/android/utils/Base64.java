// Stand-in (small working replacement) for UTDID's Base64: hands on to android.util.Base64,
// whose flags it shares.
package com.ta.utdid2.android.utils;

public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
