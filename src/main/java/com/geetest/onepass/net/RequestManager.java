/*
 * Tracks gateway requests from start to finish in one list guarded by the class lock; cancelAll
 * marks each listed request cancelled and empties the list, so a request cancelled before
 * finishing never calls back.
 */
package com.geetest.onepass.net;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway requests still running, so they can all be cancelled.
 */
public class RequestManager {

    private static final List<BaseRequest<?>> RUNNING = new ArrayList<>();

    static synchronized void add(BaseRequest<?> request) {
        RUNNING.add(request);
    }

    static synchronized void remove(BaseRequest<?> request) {
        RUNNING.remove(request);
    }

    public static synchronized void cancelAll() {
        for (BaseRequest<?> r : RUNNING) {
            r.cancel();
        }
        RUNNING.clear();
    }
}
