package jp.co.draratro.vim.framework.platform.android.ui.appsettings.webview;

import android.view.View;
import android.widget.ImageView;

/**
 * Controls the action bar for Web Page.
 */
class WebViewActionController {
    /**
     * Handles the action of back, next, reload and cancel.
     */
    public interface WebActionListener {
        /**
         * Called when action is performed
         * @param type to perform
         */
        void onWebAction(Type type);
    }

    public enum Type {
        BACK,
        FORWARD,
        RELOAD,
        CANCEL
    }

    private WebActionListener mListener;
    private final ImageView mBackButton;
    private final ImageView mForwardButton;
    private final ImageView mReloadButton;
    private final ImageView mCancelButton;

    /**
     * Creates instance of web action controller.
     * @param backButton to perform back action
     * @param forwardButton to perform forward action
     * @param reloadButton to perform refresh action
     * @param cancelButton to perform cancel action
     */
    public WebViewActionController(ImageView backButton, ImageView forwardButton, ImageView reloadButton,
                                   ImageView cancelButton) {
        mBackButton = backButton;
        mForwardButton = forwardButton;
        mReloadButton = reloadButton;
        mCancelButton = cancelButton;

        initClickListeners();
    }

    private void initClickListeners() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onWebAction(Type.BACK);
                }
            }
        });
        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onWebAction(Type.FORWARD);
                }
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onWebAction(Type.CANCEL);
                }
            }
        });
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onWebAction(Type.RELOAD);
                }
            }
        });
    }

    /**
     * Sets the type of action to be performed
     * @param type to perform like back, forward, refresh or cancel
     * @param isEnable true to enable and false to disable
     */
    public void setEnabled(Type type, boolean isEnable) {
        switch (type) {
        case BACK:
            mBackButton.setEnabled(isEnable);
            break;
        case FORWARD:
            mForwardButton.setEnabled(isEnable);
            break;
        case RELOAD:
            if (mReloadButton.getVisibility() == View.VISIBLE ||
                    mCancelButton.getVisibility() == View.VISIBLE) {
                if (isEnable) {
                    mReloadButton.setVisibility(View.VISIBLE);
                    mCancelButton.setVisibility(View.GONE);
                } else {
                    mReloadButton.setVisibility(View.GONE);
                    mCancelButton.setVisibility(View.VISIBLE);
                }
            }
            break;
        case CANCEL:
        default:
            break;
        }
    }

    /**
     * Sets the action listener
     * @param listener to be called on action
     */
    public void setWebActionListener(WebActionListener listener) {
        mListener = listener;
    }
}
