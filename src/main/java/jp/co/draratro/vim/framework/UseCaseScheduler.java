package jp.co.draratro.vim.framework;

/**
 * Schedules use case execution and delivers their results to callbacks.
 */
public interface UseCaseScheduler {
    /**
     * Runs the use case body on a thread the implementation chooses. Results come back through
     * notifyResponse or onError.
     */
    void execute(Runnable runnable);

    /**
     * Performed when the task is successful. Makes sure the result is moved to the UI thread
     *
     * @param response
     *          The response to show to the user.
     */
    <V extends UseCase.ResponseValue, W extends UseCase.ErrorValue> void notifyResponse(final V response,
                                                               final UseCase.UseCaseCallback<V, W> useCaseCallback);

    <V extends UseCase.ResponseValue, W extends UseCase.ErrorValue> void onError(final W error, final UseCase.UseCaseCallback<V, W> useCaseCallback);
}
