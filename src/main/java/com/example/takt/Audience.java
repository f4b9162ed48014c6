/*
 * Declares a single callback through which each beat's value arrives as a double.
 */
package com.example.takt;

public interface Audience {
    /**
     * 每跳动一下，就要向我汇报
     */
    void heartbeat(double heartbeat);

}
