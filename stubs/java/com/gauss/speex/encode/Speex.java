// Stand-in (plain) for the Speex JNI codec: there is no native codec, so nothing is decoded.
package com.gauss.speex.encode;

public class Speex {

    public void init() {
    }

    public int decode(byte[] encoded, short[] lin, int size) {
        return 0;
    }
}
