package jp.co.draratro.vim.framework;

/**
 * Use cases are the entry points to the domain layer.
 *
 * @param <Q> the request type
 * @param <P> the response type
 * @param <E> the error type
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue, E extends UseCase.ErrorValue> {

    private Q mRequestValues;
    private UseCaseCallback<P, E> mUseCaseCallback;

    public UseCase() {
        // Starts with a no-op callback, so getUseCaseCallback stays non-null until a caller sets
        // null.
        mUseCaseCallback = new NullCallback();
    }

    public Q getRequestValues() {
        return mRequestValues;
    }

    public UseCaseCallback<P, E> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    public void run() {
        // Passes the current request values, which are null if setRequestValues was never called.
        executeUseCase(mRequestValues);
    }

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public void setUseCaseCallback(UseCaseCallback<P, E> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    public abstract void executeUseCase(Q requestValues);

    /**
     * Data passed to the use case as input.
     */
    public interface RequestValues {
    }

    /**
     * Data received as an output.
     */
    public interface ResponseValue {
    }

    /**
     * Callback when the transaction succeeds or fails.
     */
    public interface UseCaseCallback<R, E> {
        void onSuccess(R response);
        void onError(E error);
    }

    /**
     * Data of an error.
     */
    public interface ErrorValue{
    }

    /**
     * Ignores both results. It uses the raw type so it fits any response and error type.
     */
    public static class NullCallback implements UseCaseCallback {
        @Override
        public void onSuccess(Object response) {

        }

        @Override
        public void onError(Object error) {

        }
    }
}
