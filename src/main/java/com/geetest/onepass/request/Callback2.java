package com.geetest.onepass.request;

/**
 * Answer of a carrier request: a type (negative on timeout), a code and the value.
 */
public interface Callback2<T> {
    void onCallback(int type, String code, T value);
}
