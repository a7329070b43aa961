package jp.co.draratro.vim.framework.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.platform.android.core.settings.AndroidSettingsPreference;

/** J1: the first screen the launcher routes to. */
@RunWith(RobolectricTestRunner.class)
public class InitialScreenRouterTest {
    private static final int EULA_VERSION = 2;
    private AndroidSettingsPreference preference;

    @Before
    public void setUp() {
        BuildInfo.getInstance().setAppConfig(new AppConfig.Builder()
                .setEULAUrl("file:///android_res/raw/prirarel_eula.html", AppConfig.UrlLinkType.Internal, EULA_VERSION)
                .build());
        preference = new AndroidSettingsPreference(RuntimeEnvironment.getApplication(), null);
    }

    // As MainActivity computes it, an app without a privacy policy passes -1 as its version.
    private InitialScreenRouter.Screen route() {
        return new InitialScreenRouter(EULA_VERSION, -1, preference).getInitialScreen();
    }

    @Test
    public void firstRunShowsWelcome() {
        assertEquals(InitialScreenRouter.Screen.WELCOME, route());
    }

    @Test
    public void consentAtCurrentVersionOpensController() {
        preference.setEulaAccepted(true, EULA_VERSION);
        preference.setDontShowAgainWelcome(true);
        assertEquals(InitialScreenRouter.Screen.FULL_CONTROLLER, route());
    }

    @Test
    public void olderAcceptedEulaAsksAgain() {
        preference.setEulaAccepted(true, EULA_VERSION - 1);
        preference.setDontShowAgainWelcome(true);
        assertEquals(InitialScreenRouter.Screen.EULA_PP, route());
    }
}
