/*
 * Eager singleton holding one shared fixed thread pool; executeTask queues runnables on it.
 */
package com.briviza.ccestatemanagement.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ThreadPoolManager manager = new ThreadPoolManager();
    private ExecutorService service;

    private ThreadPoolManager()
    {
        // Twenty threads per processor: 8 processors give 160 threads; further tasks wait in the
        // pool's queue.
        service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*20);
    }

    /**
     * 获取单例对象
     * */
    public static ThreadPoolManager getInstance()
    {
        return manager;
    }

    /**
     * 执行一个线程任务
     * */
    public void executeTask(Runnable runnable)
    {
        service.execute(runnable);
    }
}
