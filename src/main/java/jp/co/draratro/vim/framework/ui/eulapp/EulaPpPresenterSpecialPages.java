package jp.co.draratro.vim.framework.ui.eulapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.core.network.NetworkState;
import jp.co.draratro.vim.framework.core.settings.SettingsPreference;

/**
 * The pseudo presenter. This presenter is for special pages shown one after another.
 */
class EulaPpPresenterSpecialPages implements EulaPpContract.Presenter {

    final int mNewEulaVersion;
    final int mNewPpVersion;
    final List<String> mUrls;
    private final EulaPpContract.View mView;
    private final List<AppConfig.UrlLinkType> mUrlTypes;
    private final SettingsPreference mSettingsPreferences;
    private final NetworkState mNetworkState;
    private final PostEulaPpAgreedAction mPostAction;

    /**
     * This is the index of the page being shown. Only accepting that exact page's URL advances it.
     */
    private int mCurrentIndex; //point which special pages to show.

    /**
     * Constructor.
     *
     * @param view         the view
     * @param eulaVersion  the EULA version
     * @param ppVersion    the PP version
     * @param eulaPages    the URLs
     * @param pref         the pref
     * @param networkState the NetworkState
     * @param action       the PostEulaPpAgreedAction
     */
    public EulaPpPresenterSpecialPages(EulaPpContract.View view,
                                       int eulaVersion, int ppVersion,
                                       LinkedHashMap<String, AppConfig.UrlLinkType> eulaPages,
                                       SettingsPreference pref, NetworkState networkState,
                                       PostEulaPpAgreedAction action) {
        mView = view;
        mNewEulaVersion = eulaVersion;
        mNewPpVersion = ppVersion;
        // LinkedHashMap keeps insertion order, so the URL and type lists line up by index and the
        // keys are unique.
        mUrls = new ArrayList<>(eulaPages.keySet());
        mUrlTypes = new ArrayList<>(eulaPages.values());
        mSettingsPreferences = pref;
        mNetworkState = networkState;
        mPostAction = action;
        mCurrentIndex = 0;
    }

    @Override
    public void acceptEula() {
        throw new IllegalStateException("use acceptSpecialEulaPpPage instead");
    }

    @Override
    public void declineEula() {
        throw new IllegalStateException("use declineSpecialEulaPpPage instead");
    }

    @Override
    public void acceptPp() {
        throw new IllegalStateException("use acceptSpecialEulaPpPage instead");
    }

    @Override
    public void declinePp() {
        throw new IllegalStateException("use declineSpecialEulaPpPage instead");
    }

    @Override
    public void acceptSpecialEulaPpPage(String url) {
        // An unknown URL and any page other than the current one are both rejected before the
        // index changes.
        int index = mUrls.indexOf(url);
        if (index == -1) {
            throw new IllegalArgumentException("the url is invalid");
        }
        if (index != mCurrentIndex) {
            throw new IllegalStateException("assert current index is invalid");
        }
        mCurrentIndex += 1;
        goToAt(mCurrentIndex);
    }

    @Override
    public void declineSpecialEulaPpPage() {
        // A version of -1 marks a document that is not part of this flow, so its preference is not
        // written.
        if (mNewEulaVersion != -1) {
            mSettingsPreferences.setEulaAccepted(false, mNewEulaVersion);
        }
        if (mNewPpVersion != -1) {
            mSettingsPreferences.setPpAccepted(false, mNewPpVersion);
        }
    }

    @Override
    public void start() {
        // Shows the current page again rather than the first, so a retry after a network error
        // resumes where the flow stopped.
        goToAt(mCurrentIndex);
    }

    private void goToAt(int at) {
        // Finishing happens when the index reaches the page count. For 3 pages, index 3 finishes.
        // With an empty map, start() records acceptance at once without showing any page.
        if (mUrls.size() < at + 1) {
            // finish all special pages. save to mSettingsPreferences and run the post action.
            if (mNewEulaVersion != -1) {
                mSettingsPreferences.setEulaAccepted(true, mNewEulaVersion);
            }
            if (mNewPpVersion != -1) {
                mSettingsPreferences.setPpAccepted(true, mNewPpVersion);
            }
            mPostAction.start();
        } else {
            // go to next page.
            showSpecialPage(at);
        }
    }

    private void showSpecialPage(int at) {
        String url = mUrls.get(at);
        AppConfig.UrlLinkType type = mUrlTypes.get(at);
        // Only external links need the network. The index stays unchanged, so a later start()
        // retries this page.
        if (type == AppConfig.UrlLinkType.External && !mNetworkState.isNetworkConnected()) {
            // there is no network connection and link is external(example https).
            // show Network error
            mView.showNetworkError(EulaPpContract.View.Type.SPECIAL_PAGES);
            return;
        }
        // show current part.
        mView.showSpecialEulaPpPage(url, type);
    }
}
