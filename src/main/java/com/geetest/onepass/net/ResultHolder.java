package com.geetest.onepass.net;

/**
 * What a reply parse gives: a message and, on success, the value.
 */
public class ResultHolder<M, V> {
    public M message;
    public V value;
}
