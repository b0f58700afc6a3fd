package com.rallatec.cartoon.mankan.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for background work (disk cache writes, download database, ...). Tasks run in
 * the order they were added, at most CORE_SIZE at a time.
 */
public class ThreadPoolUtil {
    private static final int CORE_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static volatile ThreadPoolUtil sInstance;

    private final ExecutorService mExecutor;

    private ThreadPoolUtil() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_SIZE, CORE_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle threads end, so an idle app keeps no threads.
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    public static ThreadPoolUtil getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolUtil();
                }
            }
        }
        return sInstance;
    }

    public void addTask(Runnable task) {
        mExecutor.execute(task);
    }
}
