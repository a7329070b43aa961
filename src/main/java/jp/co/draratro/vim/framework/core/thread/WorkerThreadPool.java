package jp.co.draratro.vim.framework.core.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPool manager which contains one thread pool.<br/>
 */
public class WorkerThreadPool {
    // Thread pool
    private static ThreadPoolExecutor sThreadPoolExecutor;
    private static boolean sEnableSyncMode;
    private static final int POOL_SIZE = 10;
    private static final int MAX_POOL_SIZE = 50;
    private static final int TIMEOUT = 30;

    private WorkerThreadPool() {
    }

    /**
     * Set sync mode. If true, it will not use worker thread.
     *
     * @param enable use sync mode
     */
    public static synchronized void setSyncExecutionMode(boolean enable) {
        WorkerThreadPool.sEnableSyncMode = enable;
    }

    /**
     * Execute new task. If sync mode is on, it will execute on current thread.
     *
     * @param runnable new task.
     */
    public static synchronized void execute(Runnable runnable) {
        // In sync mode the task runs on the caller while the class lock is held, so other execute
        // calls wait for it.
        if (sEnableSyncMode) {
            // execute task on current thread
            runnable.run();
        } else {
            getWorkerThreadPool().execute(runnable);
        }
    }

    /**
     * Returns Worker ThreadPool.
     *
     * @return worker threadPool
     */
    public static synchronized ThreadPoolExecutor getWorkerThreadPool() {
        if (sThreadPoolExecutor == null) {
            // Runs up to 10 core threads, then queues 10 tasks, then grows to 50 threads. With 50
            // running and 10 queued, the next execute throws RejectedExecutionException. Threads
            // above 10 stop after 30 s idle.
            sThreadPoolExecutor = new ThreadPoolExecutor(
                    POOL_SIZE, MAX_POOL_SIZE, TIMEOUT, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(POOL_SIZE));
        }
        return sThreadPoolExecutor;
    }

}
