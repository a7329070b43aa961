/*
 * Asks an injected Client to switch on the one supported transport, using the same branch rules as
 * PromptWiFiBtOnTask. When both transports or neither is supported, nothing is switched on and
 * success is reported at once. Otherwise the Client's boolean result chooses between onSuccess and
 * onError. The ResponseValue carries no data, so the outcome is only which callback fires.
 */
package jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase;

import jp.co.draratro.vim.framework.UseCase;

public class TurnOnWiFiBtTask extends UseCase<TurnOnWiFiBtTask.RequestValues
                                                , TurnOnWiFiBtTask.ResponseValue
                                                , TurnOnWiFiBtTask.ErrorValue> {
    private boolean mIsWiFiSupport;
    private boolean mIsBtSupport;
    private final Client mTurnOnClient;

    public TurnOnWiFiBtTask(boolean isWiFiSupport, boolean isBtSupport, Client turnOnClient) {
        mIsWiFiSupport = isWiFiSupport;
        mIsBtSupport = isBtSupport;
        mTurnOnClient = turnOnClient;
    }

    @Override
    public void executeUseCase(RequestValues requestValues) {
        if (requestValues == null) {
            return;
        }

        // Example: WiFi false and Bt true falls through to the last branch and calls only
        // turnOnBt.
        if ((mIsWiFiSupport && mIsBtSupport) || (!mIsWiFiSupport && !mIsBtSupport)) {
            getUseCaseCallback().onSuccess(new ResponseValue());

        } else if (mIsWiFiSupport) {
            if (mTurnOnClient.turnOnWiFi()) {
                getUseCaseCallback().onSuccess(new ResponseValue());

            } else {
                getUseCaseCallback().onError(new ErrorValue());
            }

        } else {
            if (mTurnOnClient.turnOnBt()) {
                getUseCaseCallback().onSuccess(new ResponseValue());

            } else {
                getUseCaseCallback().onError(new ErrorValue());
            }
        }
    }

    /**
     * Client Interface.
     */
    public interface Client {
        /**
         * A true return is reported as onSuccess and false as onError; only the method for the
         * single supported transport is ever called.
         */
        boolean turnOnWiFi();
        boolean turnOnBt();
    }

    /**
     * Request values.
     */
    public static final class RequestValues implements UseCase.RequestValues {
    }

    /**
     * Response values.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
    }

    public static final class ErrorValue implements UseCase.ErrorValue {
    }
}
