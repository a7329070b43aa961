/*
 * Base Android fragment that renders welcome-screen states for a WelcomeContract presenter. On
 * attach it hands itself to a host implementing PresenterOwner, and it forwards onStart and onStop
 * to the presenter set through setPresenter. The presenter calls back to show errors as long
 * multi-line snackbars, or to show or hide a non-cancelable full-screen progress dialog. The
 * accept-button and checkbox hooks are left empty for subclasses.
 */
package jp.co.draratro.vim.framework.platform.android.ui.welcome;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.FullScreenProgressDialog;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.ui.welcome.WelcomeContract;

/**
 * abstract welcome fragment.
 */
public abstract class WelcomeFragment extends Fragment implements WelcomeContract.View {

    /**
     * onStart and onStop dereference this without a null check, so setPresenter must have been
     * called before the fragment starts.
     */
    protected WelcomeContract.Presenter mPresenter;

    /**
     * Created on the first show request and reused afterwards, so repeated shows do not stack
     * dialogs.
     */
    private FullScreenProgressDialog mProgress;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onAttach(Context context) {
        // A host that does not implement PresenterOwner is skipped silently, leaving the presenter
        // to be set some other way.
        if (context instanceof PresenterOwner) {
            ((PresenterOwner) context).bindPresenter(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        mPresenter.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        mPresenter.stop();
        super.onStop();
    }

    @Override
    public void showAccessError() {
        // The presenter can call back while the fragment is detached; in that case the message is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        // The snackbar is anchored on the first child of the activity's content frame; if that
        // frame has no child, nothing is shown.
        View rootView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        if (rootView != null) {
            SnackBarUtil.makeSnackBarMultiLinesLengthLong(rootView, R.string.STRING_MSG_CANNOT_GET_INFORMATION_FAIL).show();
        }
    }

    @Override
    public void showAgreeCaution() {
        if (getActivity() == null) {
            return;
        }
        View rootView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        if (rootView != null) {
            SnackBarUtil.makeSnackBarMultiLinesLengthLong(rootView, R.string.STRING_CAUTION_EULA).show();
        }
    }

    @Override
    public void showNetworkError() {
        if (getActivity() == null) {
            return;
        }
        View rootView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        if (rootView != null) {
            SnackBarUtil.makeSnackBarMultiLinesLengthLong(rootView, R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK).show();
        }
    }

    @Override
    public void showProgress(boolean isShow) {
        if (isShow) {
            showFullScreenLoading();
        } else {
            dismissFullScreenLoading();
        }
    }

    /**
     * for custom view to show the progress bar dialog.
     */
    private void showFullScreenLoading() {
        // Without an activity there is no window for the dialog, so the request is ignored.
        if (getActivity() == null) {
            return;
        }
        if (mProgress == null) {
            mProgress = new FullScreenProgressDialog(getActivity());
        }
        // Not cancelable, so the dialog goes away only through showProgress(false).
        mProgress.setCancelable(false);
        mProgress.show();
    }

    /**
     * To dismiss progress.
     */
    private void dismissFullScreenLoading() {
        // Dismissing only when the dialog exists and is showing makes showProgress(false) a no-op
        // before any show or when called twice.
        if (isProgressAvailable()) {
            mProgress.dismiss();
        }
    }

    /**
     * Method to judgment state of progress dialog.
     *
     * @return showing dialog state
     */
    private boolean isProgressAvailable() {
        return mProgress != null && mProgress.isShowing();
    }

    @Override
    public void enableAcceptButton(boolean isEnable) {
        // Intentionally empty.
    }

    @Override
    public void enableAgreeCheckBox(boolean isEnable) {
        // Intentionally empty.
    }

    @Override
    public void setPresenter(WelcomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * interface for presenter owner.
     */
    public interface PresenterOwner {
        /**
         * Bind presenter.
         *
         * @param welcomeView welcome view
         */
        void bindPresenter(WelcomeContract.View welcomeView);
    }
}
