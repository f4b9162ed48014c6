package com.geetest.onepass.device;

/**
 * The result codes the message-id request can report besides 0 (success).
 */
public class ErrorCodes {

    /** -1 timeout, -2 no network, 1 refused by the server, 2 bad reply. */
    private static final int[] KNOWN = { -2, -1, 1, 2 };

    public static boolean isKnown(int code) {
        for (int k : KNOWN) {
            if (k == code) {
                return true;
            }
        }
        return false;
    }
}
