package jp.co.draratro.vim.framework.platform.android.ui;

import android.content.Context;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.ui.RegistrationLimitUiInterface;

/**
 * Turns the limit error into a localized message and passes it to the display callback.
 */
public class AndroidRegistrationLimitUiInterface implements RegistrationLimitUiInterface {
    private Context mContext;
    private DisplayCallback mCallback;

    /**
     * Interface for displaying a message on the Limit error.
     */
    public interface DisplayCallback {

        /**
         * Display the limit error.
         * @param message display message
         */
        void displayLimitError(String message);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param callback display callback
     */
    public AndroidRegistrationLimitUiInterface(Context context, DisplayCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Show limit error message.
     */
    @Override
    public void displayLimitError() {
        // The message comes from resources, so nothing is shown without a context. The callback
        // must be non-null whenever the context is.
        if (mContext != null) {
            mCallback.displayLimitError(mContext.getString(R.string.STRING_CAUTION_CANNOT_REGISTER_DEVICE));
        }
    }
}
