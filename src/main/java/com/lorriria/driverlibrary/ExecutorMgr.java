/*
 * Submits background work to one process-wide cached thread pool that creates threads as needed
 * and reuses idle ones, reached through getInstance().
 */
package com.lorriria.driverlibrary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池。
 */
public class ExecutorMgr {
    private static final ExecutorMgr sInstance = new ExecutorMgr();
    private final ExecutorService mPool = Executors.newCachedThreadPool();

    public static ExecutorMgr getInstance() {
        return sInstance;
    }

    public void runWithPool(Runnable runnable) {
        mPool.execute(runnable);
    }
}
