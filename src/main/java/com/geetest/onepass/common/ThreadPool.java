/*
 * Runs one-pass network tasks on a single shared cached pool, which creates threads on demand and
 * reuses idle ones, with no limit on concurrent tasks.
 */
package com.geetest.onepass.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads of the one-pass requests.
 */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
