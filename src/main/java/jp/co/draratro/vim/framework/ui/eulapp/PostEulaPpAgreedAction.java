package jp.co.draratro.vim.framework.ui.eulapp;

import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.settings.SettingsPreference;
import jp.co.draratro.vim.framework.ui.welcome.PostWelcomeAction;

/**
 * This class handles the post action which is started after agreed to EULAPP.
 */
class PostEulaPpAgreedAction {

    /** Target PostWelcomeAction */
    private final PostWelcomeAction mPostWelcomeAction;
    /** Settings preference */
    private final SettingsPreference mSettingsPreference;
    /** Analytics wrapper */
    private final AnalyticsWrapper mAnalyticsWrapper;

    /**
     * Constructor for PostEulaPpAgreedAction
     *
     * @param postWelcomeAction target
     * @param settingsPreference setting preference
     * @param analyticsWrapper analytics wrapper
     */
    public PostEulaPpAgreedAction(final PostWelcomeAction postWelcomeAction, final SettingsPreference settingsPreference, final AnalyticsWrapper analyticsWrapper) {
        mPostWelcomeAction = postWelcomeAction;
        mSettingsPreference = settingsPreference;
        mAnalyticsWrapper = analyticsWrapper;
    }

    /**
     * Start process after agreed to EULAPP.
     */
    public void start() {
        // Logging is turned on only when the wrapper supports it and the preference allows
        // automatic enabling; otherwise neither is touched.
        if (mAnalyticsWrapper.isLogSupported() && mSettingsPreference.canHistoryLogOnAutomatically()) {
            // Turn on analytics logging when it is supported and may be switched on automatically.
            mAnalyticsWrapper.enableLog(true);
            // Records the switch so the stored preference matches the wrapper's new state.
            mSettingsPreference.updateSwitchedHistoryLog(true);
        }
        // Runs in every case, after any logging change, so the welcome flow continues either way.
        mPostWelcomeAction.start();
    }
}
