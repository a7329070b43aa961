/*
 * Shows a single consent document, which may be the EULA, the privacy policy or a combined
 * EULA-with-PP, and records the user's answer against that document's version. The view type given
 * at construction decides which accept and decline calls are allowed. EULA calls need EULA or
 * EULA_WITH_PP, PP calls need PP or EULA_WITH_PP, and any other pairing throws
 * IllegalStateException. Each accept writes the preference and then runs the post-agreement
 * action, while each decline only writes the refusal.
 */
package jp.co.draratro.vim.framework.ui.eulapp;

import jp.co.draratro.vim.framework.core.UrlDocument;
import jp.co.draratro.vim.framework.core.network.NetworkState;
import jp.co.draratro.vim.framework.core.settings.SettingsPreference;

/**
 * The common presenter. This presenter is for there are only one content:
 * EULA, PP or EULA with PP.
 */
class EulaPpPresenterOneContent implements EulaPpContract.Presenter {

    final UrlDocument mUrlDocument;
    /**
     * Fixed for the life of the object; it decides both the screen type that start shows and which
     * calls are allowed.
     */
    final EulaPpContract.View.Type mViewType;
    private final EulaPpContract.View mView;
    private final SettingsPreference mSettingsPreferences;
    private final NetworkState mNetworkState;
    private final PostEulaPpAgreedAction mPostAction;

    /**
     * Constructor.
     *
     * @param view         the view
     * @param type         the type
     * @param urlDoc       the eula or pp
     * @param pref         the pref
     * @param networkState the network state
     * @param action       the action
     */
    public EulaPpPresenterOneContent(EulaPpContract.View view,
                                     EulaPpContract.View.Type type,
                                     UrlDocument urlDoc,
                                     SettingsPreference pref, NetworkState networkState,
                                     PostEulaPpAgreedAction action) {
        mView = view;
        mViewType = type;
        mUrlDocument = urlDoc;
        mSettingsPreferences = pref;
        mNetworkState = networkState;
        mPostAction = action;
    }

    @Override
    public void acceptEula() {
        if (mViewType == EulaPpContract.View.Type.EULA_WITH_PP
                || mViewType == EulaPpContract.View.Type.EULA) {
            // Only the EULA preference is written here, also for EULA_WITH_PP. The version comes
            // from the one document this presenter holds.
            mSettingsPreferences.setEulaAccepted(true, mUrlDocument.version());
            mPostAction.start();
        } else {
            throw new IllegalStateException("can't call this");
        }
    }

    @Override
    public void declineEula() {
        if (mViewType == EulaPpContract.View.Type.EULA_WITH_PP
                || mViewType == EulaPpContract.View.Type.EULA) {
            mSettingsPreferences.setEulaAccepted(false, mUrlDocument.version());
        } else {
            throw new IllegalStateException("can't call this");
        }
    }

    @Override
    public void acceptPp() {
        if (mViewType == EulaPpContract.View.Type.EULA_WITH_PP
                || mViewType == EulaPpContract.View.Type.PP) {
            mSettingsPreferences.setPpAccepted(true, mUrlDocument.version());
            // The post action runs right after the preference write, so this one acceptance ends
            // the flow.
            mPostAction.start();
        } else {
            throw new IllegalStateException("can't call this");
        }
    }

    @Override
    public void declinePp() {
        if (mViewType == EulaPpContract.View.Type.EULA_WITH_PP
                || mViewType == EulaPpContract.View.Type.PP) {
            mSettingsPreferences.setPpAccepted(false, mUrlDocument.version());
        } else {
            throw new IllegalStateException("can't call this");
        }

    }

    @Override
    public void acceptSpecialEulaPpPage(String url) {
        // Special-page calls always throw, since this presenter handles a single document screen.
        throw new IllegalStateException("use acceptEula or declinePp instead");
    }

    @Override
    public void declineSpecialEulaPpPage() {
        throw new IllegalStateException("use declineEula or declinePp instead");
    }

    @Override
    public void start() {
        // The network check and the choice of screen are left to the shared helper, which shows a
        // network error instead of an external link when there is no connection.
        EulaPpPresenterUtil.showEulaPpScreenOrError(
                mView, mViewType, mUrlDocument.url(), mUrlDocument.urlLinkType(), mNetworkState
        );
    }
}
