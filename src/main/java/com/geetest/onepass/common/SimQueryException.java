package com.geetest.onepass.common;

/**
 * A SIM state query by reflection failed (names the method tried).
 */
public class SimQueryException extends Exception {
    public SimQueryException(String methodName) {
        super(methodName);
    }
}
