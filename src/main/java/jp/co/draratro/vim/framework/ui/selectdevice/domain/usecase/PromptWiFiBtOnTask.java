/*
 * Decides whether the user should be asked to turn on Wi-Fi or Bluetooth. It uses the
 * supported-transport flags given at construction and the live state reported by the injected
 * Client. The Client is consulted only when exactly one transport is supported, and then only for
 * that transport. Every non-null request ends in onSuccess, and the prompt type travels in the
 * ResponseValue.
 */
package jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase;

import jp.co.draratro.vim.framework.UseCase;

public class PromptWiFiBtOnTask extends UseCase<PromptWiFiBtOnTask.RequestValues
                                                    , PromptWiFiBtOnTask.ResponseValue
                                                    , PromptWiFiBtOnTask.ErrorValue> {
    private boolean mIsWiFiSupport;
    private boolean mIsBtSupport;
    private Client mCheckClient;

    public PromptWiFiBtOnTask(boolean isWiFiSupport, boolean isBtSupport, Client checkClient) {
        mIsWiFiSupport = isWiFiSupport;
        mIsBtSupport = isBtSupport;
        mCheckClient = checkClient;
    }

    @Override
    public void executeUseCase(RequestValues requestValues) {
        // A null request returns without any callback.
        if (requestValues == null) {
            return;
        }

        // If both transports or neither is supported, there is no single transport to prompt for,
        // so None is returned without calling the Client. Example: WiFi true and Bt false skips
        // this branch and calls only isWiFiEnabled.
        if ((mIsWiFiSupport && mIsBtSupport) || (!mIsWiFiSupport && !mIsBtSupport)) {
            getUseCaseCallback().onSuccess(new ResponseValue(NeedPromptType.None));
        } else if (mIsWiFiSupport) {
            if (mCheckClient.isWiFiEnabled()) {
                getUseCaseCallback().onSuccess(new ResponseValue(NeedPromptType.None));
            } else {
                getUseCaseCallback().onSuccess(new ResponseValue(NeedPromptType.WiFi));
            }
        } else {
            // Reaching this branch means only Bluetooth is supported.
            if (mCheckClient.isBtEnabled()) {
                getUseCaseCallback().onSuccess(new ResponseValue(NeedPromptType.None));
            } else {
                getUseCaseCallback().onSuccess(new ResponseValue(NeedPromptType.Bluetooth));
            }
        }
    }

    /**
     * Client Interface.
     */
    public interface Client {
        boolean isWiFiEnabled();
        boolean isBtEnabled();
    }

    /**
     * Need Prompt type.
     */
    public enum NeedPromptType {
        /**
         * None is returned for two reasons: the single supported radio is already on, or the
         * support flags are both true or both false.
         */
        WiFi, Bluetooth, None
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
        private final NeedPromptType mNeedPromptType;

        public ResponseValue(NeedPromptType type) {
            mNeedPromptType = type;
        }

        public NeedPromptType getType() {
            return mNeedPromptType;
        }
    }

    public static final class ErrorValue implements UseCase.ErrorValue {
    }
}
