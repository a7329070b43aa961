package jp.co.draratro.vim.framework.ui;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.settings.SettingsPreference;

/**
 * A class decider which show initial screen.
 */
public class InitialScreenRouter {

    /**
     * initial screen definition.
     */
    public enum Screen {
        WELCOME,
        EULA_PP,
        FULL_CONTROLLER
    }

    private final int mEulaVersion;
    private final int mPpVersion;
    private final SettingsPreference mSettingsPreference;

    /**
     * Initial screen router constructor.
     *
     * @param eulaVersion        eula version
     * @param ppVersion          pp version
     * @param settingsPreference settings preference service
     */
    public InitialScreenRouter(int eulaVersion, int ppVersion, SettingsPreference settingsPreference) {
        mEulaVersion = eulaVersion;
        mPpVersion = ppVersion;
        mSettingsPreference = settingsPreference;
    }

    /**
     * Get initial screen.
     *
     * @return initial screen id
     */
    public Screen getInitialScreen() {
        // Until "don't show again" is set, the welcome screen appears only if an EULA or PP is
        // configured. With neither, the app goes straight to the full controller.
        if (!mSettingsPreference.dontShowAgainWelcome()) {
            return BuildInfo.getInstance().getAppConfig().getEula() == null &&
                    BuildInfo.getInstance().getAppConfig().getPp() == null ? Screen.FULL_CONTROLLER : Screen.WELCOME;
        } else {
            // Consent is asked again when either accepted version is below the current one, for
            // example accepted 1 against current 2.
            if (mSettingsPreference.getAcceptedEulaVersion() < mEulaVersion || mSettingsPreference.getAcceptedPpVersion() < mPpVersion) {
                return Screen.EULA_PP;
            } else {
                return Screen.FULL_CONTROLLER;
            }
        }
    }
}
