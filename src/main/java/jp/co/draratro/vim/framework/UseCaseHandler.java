/*
 * Runs a use case on the scheduler's worker and sends its success or error back through the same
 * scheduler to the caller's callback. execute stores the request values on the use case and swaps
 * the caller's callback for a UiCallbackWrapper bound to this handler. It then hands the scheduler
 * a Runnable that calls useCase.run(). The wrapper sends onSuccess to notifyResponse and onError
 * to notifyError, and both delegate to the scheduler, so the caller never receives a result
 * directly from the worker thread.
 */
package jp.co.draratro.vim.framework;

import jp.co.draratro.vim.framework.core.thread.ThreadUtil;

/**
 * Executes {@link UseCase}s using a {@link UseCaseScheduler}.
 */
public class UseCaseHandler {

    private final UseCaseScheduler mUseCaseScheduler;

    /**
     * Shared instance, built by the first getInstance call and returned by every later one.
     */
    private static UseCaseHandler INSTANCE;

    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        mUseCaseScheduler = useCaseScheduler;
    }

    /**
     * Only the first call's threadUtil is used to build the UseCaseThreadPoolScheduler; later
     * calls return the existing instance whatever they pass.
     */
    public static UseCaseHandler getInstance(ThreadUtil threadUtil) {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new UseCaseThreadPoolScheduler(threadUtil));
        }
        return INSTANCE;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue, S extends UseCase.ErrorValue> void execute(
            final UseCase<T, R, S> useCase, T values, UseCase.UseCaseCallback<R, S> callback) {
        // Both setters run before the task is scheduled, so the use case already holds its values
        // and wrapped callback when a worker calls run.
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UiCallbackWrapper<R, S>(callback, this));

        mUseCaseScheduler.execute(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
    }

    /**
     * Notify the UI callback that the task is complete
     */
    public <V extends UseCase.ResponseValue, W extends UseCase.ErrorValue> void notifyResponse(final V response,
                                                               final UseCase.UseCaseCallback<V, W> callback) {
        mUseCaseScheduler.notifyResponse(response, callback);
    }

    /**
     * Upon task failure, notify the UI callback
     * @param error The error to report
     */
    private <V extends UseCase.ResponseValue, W extends UseCase.ErrorValue> void notifyError(final W error, final UseCase.UseCaseCallback<V, W> callback)
    {
        // Private, yet UiCallbackWrapper can call it because a nested class may use the outer
        // class's private members.
        mUseCaseScheduler.onError(error, callback);
    }

    /**
     * Wraps the caller's callback so that results are delivered through the scheduler.
     */
    public static final class UiCallbackWrapper<V extends UseCase.ResponseValue, W extends UseCase.ErrorValue> implements UseCase.UseCaseCallback<V, W> {
        /**
         * The caller's own callback; the wrapper never calls it directly, only through the handler
         * and scheduler.
         */
        private final UseCase.UseCaseCallback<V, W> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        public UiCallbackWrapper(UseCase.UseCaseCallback<V, W> callback, UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }


        @Override
        public void onError(final W error) {
            mUseCaseHandler.notifyError(error, mCallback);
        }

        @Override
        public void onSuccess(final V response) {
            mUseCaseHandler.notifyResponse(response, mCallback);
        }
    }
}
