/*
 * Lazily creates one shared instance under a class-wide lock and hands out its cached thread pool,
 * which starts threads on demand and reuses idle ones.
 */
package com.huawei.task.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread pool the SDK's background work runs on.
 */
public class ExecutorPool {
    private static ExecutorPool instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Protected so a subclass can extend it; every instance builds its own pool.
     */
    protected ExecutorPool() {
    }

    public static ExecutorPool getInstance() {
        synchronized (ExecutorPool.class) {
            if (instance == null) {
                instance = new ExecutorPool();
            }
            return instance;
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
