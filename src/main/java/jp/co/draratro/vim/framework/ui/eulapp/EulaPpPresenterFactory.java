/*
 * Chooses and builds the consent presenter that fits the documents the app supplies and the
 * versions already accepted in SettingsPreference. createEulaPpPresenter checks configurations in
 * a fixed order: all three special-page maps first, then a combined EULA-with-PP document, then
 * separate EULA and PP documents, then a EULA alone. If none of these matches, it falls back to
 * EulaPpPresenterNull. Each helper compares the stored accepted versions with the new document
 * versions and returns a presenter only for what is out of date, or the null presenter when
 * nothing is. One PostEulaPpAgreedAction is built per call and handed to whichever presenter is
 * returned.
 */
package jp.co.draratro.vim.framework.ui.eulapp;

import java.util.LinkedHashMap;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.core.UrlDocument;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.network.NetworkState;
import jp.co.draratro.vim.framework.core.settings.SettingsPreference;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.ui.welcome.PostWelcomeAction;

/**
 * This class is factory of Presenter of EulaPpInstructionActivity.
 */
@SuppressWarnings("unused")
public class EulaPpPresenterFactory {
    /**
     * Log tag used when logging which special-page branch was chosen.
     */
    private static final String TAG = EulaPpPresenterFactory.class.getSimpleName();

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private EulaPpPresenterFactory() {
        // do nothing
    }

    /**
     * Creates the presenter matching the given documents and pages.
     *
     * @param view             the view
     * @param pref             the pref
     * @param networkState     the networkState
     * @param eulaDoc          the eulaDoc
     * @param ppDoc            the ppDoc
     * @param eulaWithPpDoc    the eulaWithPpDoc
     * @param bothPages        the combination of eula and pp pages
     * @param eulaPages        the eula pages
     * @param ppPages          the pp pages
     * @param welcomeAction    the PostWelcomeAction
     * @param analyticsWrapper the AnalyticsWrapper
     * @return the Presenter
     */
    public static synchronized EulaPpContract.Presenter createEulaPpPresenter(EulaPpContract.View view,
                                                                    SettingsPreference pref,
                                                                    NetworkState networkState,
                                                                    UrlDocument eulaDoc,
                                                                    UrlDocument ppDoc,
                                                                    UrlDocument eulaWithPpDoc,
                                                                    LinkedHashMap<String, AppConfig.UrlLinkType> bothPages,
                                                                    LinkedHashMap<String, AppConfig.UrlLinkType> eulaPages,
                                                                    LinkedHashMap<String, AppConfig.UrlLinkType> ppPages,
                                                                    PostWelcomeAction welcomeAction,
                                                                    AnalyticsWrapper analyticsWrapper) {
        // Built before any branch, so every returned presenter, including the null one, gets this
        // action to run after agreement.
        PostEulaPpAgreedAction action = new PostEulaPpAgreedAction(welcomeAction, pref, analyticsWrapper);

        // decide which presenter to use.
        if (bothPages != null && eulaPages != null && ppPages != null) {
            // Special pages are used only when all three maps are non-null. If any map is null,
            // all the page maps are ignored and the document checks below decide.
            return createForAppHasSpecialPages(view, pref, networkState,
                    eulaDoc, ppDoc, eulaWithPpDoc,
                    bothPages, eulaPages, ppPages, action);
        }
        if (eulaWithPpDoc != null) {
            // A combined document takes precedence over separate EULA and PP documents when both
            // kinds are supplied.
            return createForAppHasEulaWithPp(view, pref, networkState, eulaWithPpDoc, action);
        }
        if (eulaDoc != null && ppDoc != null) {
            return createForAppHasEulaAndPp(view, pref, networkState, eulaDoc, ppDoc, action);
        }
        if (eulaDoc != null) {
            // Reached when eulaDoc is set but ppDoc is null. A ppDoc without an eulaDoc matches no
            // branch and yields the null presenter.
            return createForAppHasEulaOnly(view, pref, networkState, eulaDoc, action);
        }
        // no EULA document.
        return new EulaPpPresenterNull(action);
    }

    /**
     * A document needs acceptance only when the stored accepted version is strictly lower than its
     * version, so an equal or higher stored version counts as done.
     */
    private static EulaPpContract.Presenter createForAppHasEulaAndPp(EulaPpContract.View view,
                                                           SettingsPreference pref,
                                                           NetworkState networkState,
                                                           UrlDocument eulaDoc,
                                                           UrlDocument ppDoc,
                                                           PostEulaPpAgreedAction action) {
        int newEulaVersion = eulaDoc.version();
        int newPpVersion = ppDoc.version();

        // For example, accepted EULA 3 with new EULA 4 and accepted PP 2 with new PP 2 give
        // needAcceptEula true and needAcceptPp false, so only the EULA screen is shown.
        boolean needAcceptEula = pref.getAcceptedEulaVersion() < newEulaVersion;
        boolean needAcceptPp = pref.getAcceptedPpVersion() < newPpVersion;

        // Both Documents EULA and PP.
        if (needAcceptEula && needAcceptPp) {
            // Both are out of date, so the two-step presenter shows the EULA and then the PP.
            return new EulaPpPresenterBothTwo(view, eulaDoc, ppDoc, pref, networkState, action);
        }
        // only EULA part.
        if (needAcceptEula) {
            return new EulaPpPresenterOneContent(view, EulaPpContract.View.Type.EULA, eulaDoc, pref,
                    networkState, action
            );
        }
        // only PP part.
        if (needAcceptPp) {
            return new EulaPpPresenterOneContent(view, EulaPpContract.View.Type.PP, ppDoc, pref,
                    networkState, action
            );
        }

        // EULA and PP are already completed.
        return new EulaPpPresenterNull(action);
    }

    /**
     * Handles an app that has only a EULA; the PP preference is neither read nor written on this
     * path.
     */
    private static EulaPpContract.Presenter createForAppHasEulaOnly(EulaPpContract.View view,
                                                          SettingsPreference pref,
                                                          NetworkState networkState,
                                                          UrlDocument eulaDoc,
                                                          PostEulaPpAgreedAction action) {
        int newEulaVersion = eulaDoc.version();
        // EULA only Document.
        if (pref.getAcceptedEulaVersion() < newEulaVersion) {
            return new EulaPpPresenterOneContent(view, EulaPpContract.View.Type.EULA,
                    eulaDoc, pref, networkState, action
            );
        }
        // EULA are already completed.
        return new EulaPpPresenterNull(action);
    }

    private static EulaPpContract.Presenter createForAppHasEulaWithPp(EulaPpContract.View view,
                                                            SettingsPreference pref,
                                                            NetworkState networkState,
                                                            UrlDocument eulaWithPpDoc,
                                                            PostEulaPpAgreedAction action) {
        int newEulaVersion = eulaWithPpDoc.version();
        // The combined document has a single version, so that version is compared against both the
        // stored EULA version and the stored PP version.
        int newPpVersion = newEulaVersion;

        boolean needAcceptEula = pref.getAcceptedEulaVersion() < newEulaVersion;
        boolean needAcceptPp = pref.getAcceptedPpVersion() < newPpVersion;

        // If either stored version is behind, the single combined screen is shown. For example,
        // EULA accepted at 5, PP accepted at 4 and a document at 5 still show it, because PP is
        // behind.
        if (needAcceptEula || needAcceptPp) {
            return new EulaPpPresenterOneContent(view,
                    EulaPpContract.View.Type.EULA_WITH_PP,
                    eulaWithPpDoc, pref, networkState, action
            );
        }
        return new EulaPpPresenterNull(action);
    }

    /**
     * Picks which of the three page maps to walk. Versions come from the combined document if
     * there is one, otherwise from the separate documents.
     */
    private static EulaPpContract.Presenter createForAppHasSpecialPages(EulaPpContract.View view,
                                                              SettingsPreference pref,
                                                              NetworkState networkState,
                                                              UrlDocument eulaDoc,
                                                              UrlDocument ppDoc,
                                                              UrlDocument eulaWithPpDoc,
                                                              LinkedHashMap<String, AppConfig.UrlLinkType> bothPages,
                                                              LinkedHashMap<String, AppConfig.UrlLinkType> eulaPages,
                                                              LinkedHashMap<String, AppConfig.UrlLinkType> ppPages,
                                                              PostEulaPpAgreedAction action) {
        int newEulaVersion;
        int newPpVersion;
        if (eulaWithPpDoc != null) {
            newEulaVersion = eulaWithPpDoc.version();
            newPpVersion = eulaWithPpDoc.version();
        } else {
            // A missing document gives -1, so its need check is true only if the stored version is
            // below -1.
            newEulaVersion = (eulaDoc == null) ? -1 : eulaDoc.version();
            newPpVersion = (ppDoc == null) ? -1 : ppDoc.version();
        }

        boolean needAcceptEula =  pref.getAcceptedEulaVersion() < newEulaVersion;
        boolean needAcceptPp =  pref.getAcceptedPpVersion() < newPpVersion;

        // Both Documents EULA and PP.
        if (needAcceptEula && needAcceptPp) {
            DevLog.d(TAG, "Special Pages EULA and PP");
            // Both versions are passed, so the special-page presenter writes both preferences when
            // it finishes.
            return new EulaPpPresenterSpecialPages(view, newEulaVersion,
                    newPpVersion, bothPages, pref, networkState, action
            );
        }
        // only EULA part.
        if (needAcceptEula) {
            DevLog.d(TAG, "Special Pages EULA only");
            // Passing -1 for PP makes the special-page presenter skip the PP preference; only the
            // EULA pages map is walked.
            return new EulaPpPresenterSpecialPages(view, newEulaVersion,
                    -1, eulaPages, pref, networkState, action
            );
        }
        // only PP part.
        if (needAcceptPp) {
            DevLog.d(TAG, "Special Pages PP only");
            // Likewise, -1 for the EULA leaves the EULA preference untouched, and only the PP
            // pages are shown.
            return new EulaPpPresenterSpecialPages(view, -1,
                    newPpVersion, ppPages, pref, networkState, action
            );
        }

        // EULA and PP are already completed.
        return new EulaPpPresenterNull(action);
    }

}
