package com.geetest.onepass.net;

/**
 * Answer of a gateway request: 0 on success, a status text and the value.
 */
public interface Callback2<T> {
    void onResult(int result, String status, T value);
}
