/*
 * Shows the EULA and privacy-policy agreement screen as a presenter-driven view. The host activity
 * binds a presenter when the fragment attaches, and the presenter is started on every resume. Its
 * show calls open one re-confirm dialog for a given document type. The fragment records that type,
 * plus the URL for special pages, so the dialog's confirm and decline callbacks reach the matching
 * presenter accept or decline calls. Declining also finishes the hosting activity.
 */
package jp.co.draratro.vim.framework.platform.android.ui.eulapp;

import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.ui.eulapp.EulaPpContract;

public class EulaPpFragment extends Fragment implements EulaPpContract.View, EulaPpReConfirmDialogFragment.Listener {

    private static final String TAG = "EulaPpFragment";

    private EulaPpContract.Presenter mPresenter;

    /**
     * Written by each show method before a dialog opens and read by onConfirm and onDecline to
     * pick presenter calls. While it is still null neither callback calls the presenter, though
     * onDecline still finishes the activity.
     */
    private Type mCurrentEulaPpType;
    /**
     * Written only by showSpecialEulaPpPage and handed back to the presenter when a special page
     * is accepted.
     */
    private String mCurrentSpecialUrl;

    /**
     * For EULA the app config chooses between terms-of-use and EULA wording. Special pages never
     * come here, because showSpecialEulaPpPage passes an empty title itself.
     */
    private String getDialogTitle(final Type type) {
        switch (type) {
            case EULA:
                if (BuildInfo.getInstance().getAppConfig().isEulaRegardsTermsOfUse()) {
                    return getString(R.string.STRING_TEXT_TERM_OF_USE);
                } else {
                    return getString(R.string.STRING_TEXT_EULA);
                }
            case PP:
                return getString(R.string.STRING_TEXT_PRIVACY_POLICY);
            case EULA_WITH_PP:
                return getString(R.string.STRING_TEXT_EULA_AND_PRIVACY_POLICY);
            default:
                return "";
        }
    }

    private void showReConfirmDialog(final String title, final String url, final AppConfig.UrlLinkType type,
                                     final boolean isNetworkEnabled) {
        DevLog.d(TAG, "showReConfirmDialog() type=" + mCurrentEulaPpType);

        // Only one re-confirm dialog may exist, so a request made while one is registered under
        // its tag is dropped. This happens when start runs again on resume, for example. The
        // caller has already overwritten mCurrentEulaPpType by then.
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.findFragmentByTag(EulaPpReConfirmDialogFragment.TAG) != null) {
            return;
        }
        // Only the External link type counts as external; the dialog combines this with
        // isNetworkEnabled to choose between loading the page and showing a cannot-connect
        // message.
        final boolean isExternalUrl = (type == AppConfig.UrlLinkType.External);
        // Passing this fragment as the target is what lets the dialog call back onConfirm and
        // onDecline here.
        final EulaPpReConfirmDialogFragment dialog =
                EulaPpReConfirmDialogFragment.newInstance(this, title, url, isExternalUrl, isNetworkEnabled);
        dialog.show(getFragmentManager(), EulaPpReConfirmDialogFragment.TAG);
    }

    @NonNull
    @Override
    @SuppressWarnings("NullableProblems")
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onAttach(final Context context) {
        // The host gets this fragment as the view through bindPresenter; mPresenter itself is
        // filled only when setPresenter is called.
        if (context instanceof PresenterOwner) {
            ((PresenterOwner) context).bindPresenter(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onConfirm() {
        if (Type.EULA == mCurrentEulaPpType) {
            mPresenter.acceptEula();
        } else if (Type.PP == mCurrentEulaPpType) {
            mPresenter.acceptPp();
        } else if (Type.EULA_WITH_PP == mCurrentEulaPpType) {
            // Combined documents are accepted EULA first, then privacy policy.
            mPresenter.acceptEula();
            mPresenter.acceptPp();
        } else if (Type.SPECIAL_PAGES == mCurrentEulaPpType) {
            mPresenter.acceptSpecialEulaPpPage(mCurrentSpecialUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eula_pp, container, false);
    }

    @Override
    public void onDecline() {
        if (Type.EULA == mCurrentEulaPpType) {
            mPresenter.declineEula();
        } else if (Type.PP == mCurrentEulaPpType) {
            mPresenter.declinePp();
        } else if (Type.EULA_WITH_PP == mCurrentEulaPpType) {
            mPresenter.declineEula();
            mPresenter.declinePp();
        } else if (Type.SPECIAL_PAGES == mCurrentEulaPpType) {
            mPresenter.declineSpecialEulaPpPage();
        }
        // Runs for every type after the presenter has been told, so any decline closes the hosting
        // activity.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a bound presenter nothing starts. Because start runs on every resume, the tag
        // check in showReConfirmDialog keeps repeated show requests from stacking dialogs.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void showEulaPpScreen(final Type type, final String url, final AppConfig.UrlLinkType linkType) {
        mCurrentEulaPpType = type;
        showReConfirmDialog(getDialogTitle(type), url, linkType, true);
    }

    @Override
    public void showNetworkError(final Type type) {
        mCurrentEulaPpType = type;
        // The empty URL is never loaded: External type with network disabled makes the dialog show
        // its cannot-connect text instead.
        showReConfirmDialog(getDialogTitle(type), "", AppConfig.UrlLinkType.External, false);
    }

    @Override
    public void showSpecialEulaPpPage(final String url, final AppConfig.UrlLinkType linkType) {
        mCurrentSpecialUrl = url;
        mCurrentEulaPpType = Type.SPECIAL_PAGES;

        // Special pages get an empty dialog title.
        showReConfirmDialog("", url, linkType, true);
    }

    @Override
    public void setPresenter(EulaPpContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Implemented by the host that binds a presenter to this view in {@link EulaPpFragment#onAttach}.
     */
    public interface PresenterOwner {
        void bindPresenter(EulaPpContract.View presenter);
    }
}
