/*
 * Runs use case tasks on a bounded ThreadPoolExecutor and posts their success and error results to
 * the UI thread through ThreadUtil.runOnUiThread. execute only queues work. notifyResponse and
 * onError wrap the callback call in a Runnable, so the callback runs later on the UI thread, not
 * on the worker that reported it.
 */
package jp.co.draratro.vim.framework;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.vim.framework.core.thread.ThreadUtil;

/**
 * Executes asynchronous tasks using a {@link ThreadPoolExecutor}.
 *
 * This class is used by {@link UseCaseHandler} to execute tasks and to post
 * their results to the UI thread.
 */
public class UseCaseThreadPoolScheduler implements UseCaseScheduler {

    /**
     * The pool keeps up to 4 core threads and queues further tasks in a queue of 100. Only when
     * that queue is full does it grow toward 6 threads: with 4 busy and 100 queued, the 105th task
     * starts a fifth thread. With 6 busy and a full queue, the executor's default policy rejects
     * the task by throwing. Threads above the core count stop after 30 idle seconds.
     */
    public static final int POOL_SIZE = 4;

    public static final int MAX_POOL_SIZE = 6;

    public static final int TIMEOUT = 30;

    public static final int MAX_QUEUE_SIZE = 100;

    private final ThreadUtil mThreadUtil;

    ThreadPoolExecutor mThreadPoolExecutor;

    public UseCaseThreadPoolScheduler(ThreadUtil threadUtil) {
        mThreadUtil = threadUtil;

        mThreadPoolExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE, TIMEOUT, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(MAX_QUEUE_SIZE));
    }



    @Override
    public void execute(Runnable runnable) {
        mThreadPoolExecutor.execute(runnable);
    }

    @Override
    public <V extends UseCase.ResponseValue, W extends UseCase.ErrorValue> void notifyResponse(final V response,
                                                               final UseCase.UseCaseCallback<V, W> useCaseCallback) {
        // The worker returns as soon as this is posted; onSuccess runs afterwards on the UI
        // thread.
        mThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                useCaseCallback.onSuccess(response);
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue, W extends UseCase.ErrorValue> void onError(final W error,
                                                                        final UseCase.UseCaseCallback<V, W> useCaseCallback) {
        mThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                useCaseCallback.onError(error);
            }
        });
    }
}
