/*
 * Drives a two-step consent flow that shows the EULA first and the privacy policy second, saving
 * each decision to SettingsPreference under the document version captured at construction. start
 * picks the screen from the in-memory mEulaAccepted flag. acceptEula records acceptance and moves
 * straight on to the PP screen, and acceptPp records acceptance and runs the post-agreement
 * action. Every screen goes through EulaPpPresenterUtil, which shows a network error instead of an
 * external link when there is no connection. The special-page methods throw, because this flow has
 * no special pages.
 */
package jp.co.draratro.vim.framework.ui.eulapp;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.core.UrlDocument;
import jp.co.draratro.vim.framework.core.network.NetworkState;
import jp.co.draratro.vim.framework.core.settings.SettingsPreference;

/**
 * This presenter is for 2 contents (EULA and PP), shown one after the other.
 */
class EulaPpPresenterBothTwo implements EulaPpContract.Presenter {

    final int mNewEulaVersion;
    final int mNewPpVersion;
    final String mEulaUrl;
    final String mPpUrl;
    private final EulaPpContract.View mView;
    private final AppConfig.UrlLinkType mEulaUrlType;
    private final AppConfig.UrlLinkType mPpUrlType;
    private final SettingsPreference mSettingsPreferences;
    private final NetworkState mNetworkState;
    private final PostEulaPpAgreedAction mPostAction;

    /**
     * Kept only in memory: once acceptEula sets it, a later start shows the PP screen instead of
     * showing the EULA again.
     */
    private boolean mEulaAccepted = false;

    /**
     * Constructor.
     *
     * @param view           the view
     * @param eulaDoc        the eula
     * @param ppDoc          the pp
     * @param pref           the pref
     * @param networkState   the network state
     * @param action        the action
     */
    public EulaPpPresenterBothTwo(EulaPpContract.View view,
                                  UrlDocument eulaDoc, UrlDocument ppDoc,
                                  SettingsPreference pref, NetworkState networkState,
                                  PostEulaPpAgreedAction action) {
        mView = view;
        mNewEulaVersion = eulaDoc.version();
        mNewPpVersion = ppDoc.version();
        mEulaUrl = eulaDoc.url();
        mEulaUrlType = eulaDoc.urlLinkType();
        mPpUrl = ppDoc.url();
        mPpUrlType = ppDoc.urlLinkType();
        mSettingsPreferences = pref;
        mNetworkState = networkState;
        mPostAction = action;
    }

    @Override
    public void acceptEula() {
        // The acceptance is stored before the PP screen is requested, so it stays saved even if
        // the PP step then shows a network error.
        mSettingsPreferences.setEulaAccepted(true, mNewEulaVersion);
        mEulaAccepted = true;
        EulaPpPresenterUtil.showEulaPpScreenOrError(
                mView, EulaPpContract.View.Type.PP, mPpUrl, mPpUrlType, mNetworkState
        );
    }

    @Override
    public void declineEula() {
        // Declining only records the refusal; no screen change or post action follows.
        mSettingsPreferences.setEulaAccepted(false, mNewEulaVersion);
    }

    @Override
    public void acceptPp() {
        mSettingsPreferences.setPpAccepted(true, mNewPpVersion);
        // The post action runs only here, after PP acceptance, which is the last of the two steps.
        mPostAction.start();
    }

    @Override
    public void declinePp() {
        mSettingsPreferences.setPpAccepted(false, mNewPpVersion);
    }

    @Override
    public void acceptSpecialEulaPpPage(String url) {
        throw new IllegalStateException("don't call this !!");
    }

    @Override
    public void declineSpecialEulaPpPage() {
        throw new IllegalStateException("don't call this !!");
    }

    @Override
    public void start() {
        EulaPpContract.View.Type type;
        String url;
        AppConfig.UrlLinkType urlLinkType;
        if (!mEulaAccepted) {
            type = EulaPpContract.View.Type.EULA;
            url = mEulaUrl;
            urlLinkType = mEulaUrlType;
        } else {
            type = EulaPpContract.View.Type.PP;
            url = mPpUrl;
            urlLinkType = mPpUrlType;
        }
        EulaPpPresenterUtil.showEulaPpScreenOrError(
                mView, type, url, urlLinkType, mNetworkState);
    }
}
