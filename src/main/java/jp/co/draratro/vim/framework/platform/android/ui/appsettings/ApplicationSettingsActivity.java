/*
 * Hosts one of three settings sub-screens in a single activity: the Screen passed in the launch
 * intent decides which fragment fills the container and which title the toolbar shows. Each hosted
 * fragment calls back into the matching bindToPresenter overload. That overload builds the
 * screen's presenter from application-wide objects (menu app settings, analytics, preferences,
 * configured URL documents) and from the two abstract hooks a concrete subclass must supply. The
 * chosen Screen is written to saved state so a recreated activity restores the same title.
 */
package jp.co.draratro.vim.framework.platform.android.ui.appsettings;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.UrlDocument;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.AndroidExternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.AndroidInternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.settings.AndroidSettingsPreference;
import jp.co.draratro.vim.framework.platform.android.core.thread.AndroidThreadUtil;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.aboutthisapp.AboutThisAppFragment;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.aboutthisapp.AndroidAboutThisAppConverter;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.appsettings.ApplicationSettingsFragment;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.license.AndroidLicenseScreenFactory;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.license.LicenseFragment;
import jp.co.draratro.vim.framework.ui.appsettings.AppSettings;
import jp.co.draratro.vim.framework.ui.appsettings.ApplicationSettingsClient;
import jp.co.draratro.vim.framework.ui.appsettings.aboutthisapp.AboutThisAppContract;
import jp.co.draratro.vim.framework.ui.appsettings.aboutthisapp.AboutThisAppPresenter;
import jp.co.draratro.vim.framework.ui.appsettings.license.LicenseContract;
import jp.co.draratro.vim.framework.ui.appsettings.license.LicensePresenter;
import jp.co.draratro.vim.framework.ui.appsettings.settings.ApplicationSettingsContract;
import jp.co.draratro.vim.framework.ui.appsettings.settings.ApplicationSettingsPresenter;

/**
 * アプリケーション共通設定画面<br>
 * 設定項目：以下の3つのサブ画面へ遷移する設定メニュー<br>
 * <pre>
 * (1)アプリケーション設定画面
 * (2)このアプリケーションについて
 * (3)ライセンス情報
 * </pre>
 */
public abstract class ApplicationSettingsActivity extends BaseSettingsActivity implements
        AboutThisAppFragment.PresenterOwner,
        LicenseFragment.PresenterOwner,
        ApplicationSettingsFragment.PresenterOwner {

    /**
     * Single key used both for the launch intent extra and for saved instance state, so onCreate
     * can read the Screen from either bundle the same way.
     */
    private static final String EXTRA_SCREEN = "extra_screen";

    /**
     * Taken from the application's menu hierarchy factory in onCreate and handed to the
     * application settings presenter.
     */
    private AppSettings mAppSetting;

    /**
     * アプリケーション設定画面遷移種別
     */
    private Screen mScreen;

    /**
     * 画面種別定義
     */
    public enum Screen {
        /**
         * アプリケーション設定画面
         */
        SETTINGS(R.string.STRING_REMOTE_TEXT_APP_SETTINGS) {
            // Each constant returns a fresh fragment per call; newContainerFragment relies on this
            // to fill the container each time the activity is created.
            @Override
            public Fragment newFragment() {
                return new ApplicationSettingsFragment();
            }
        },
        /**
         * このアプリケーションについて
         */
        ABOUT_THIS_APP(R.string.STRING_REMOTE_TEXT_ABOUT_APP) {
            @Override
            public Fragment newFragment() {
                return new AboutThisAppFragment();
            }
        },
        /**
         * ライセンス情報
         */
        LICENSE(R.string.STRING_TEXT_LICENSE_INFORMATION) {
            @Override
            public Fragment newFragment() {
                return new LicenseFragment();
            }
        };

        /**
         * String resource id that onCreate resolves with getString for the toolbar title.
         */
        private final int titleRes;

        /**
         * Getter for TitleRes.
         *
         * @return TitleRes
         */
        public int getTitleRes() {
            return titleRes;
        }

        Screen(final int titleRes) {
            this.titleRes = titleRes;
        }

        /**
         * Abstract, so every constant must give its own body; a new constant without one does not
         * compile.
         */
        public abstract Fragment newFragment();
    }

    /**
     * EULA画面遷移用URL取得<br>
     */
    private LaunchUrl getLaunchEulaUrl() {
        // An EULA marked Internal opens through the in-app launcher; any other link type, or no
        // EULA configured at all (null), falls back to the external launcher.
        UrlDocument eula = BuildInfo.getInstance().getAppConfig().getEula();
        if (eula != null && AppConfig.UrlLinkType.Internal.equals(eula.urlLinkType())) {
            return new AndroidInternalLaunchUrl(this);
        }
        return new AndroidExternalLaunchUrl(this);
    }
    /**
     * EULA(プライバシーポリシー付き)画面遷移用URL取得<br>
     */
    private LaunchUrl getLaunchEulaWithPpUrl() {
        // Same Internal-or-external rule as getLaunchEulaUrl, applied to the
        // EULA-with-privacy-policy document.
        UrlDocument eula = BuildInfo.getInstance().getAppConfig().getEulaWithPp();
        if (eula != null && AppConfig.UrlLinkType.Internal.equals(eula.urlLinkType())) {
            return new AndroidInternalLaunchUrl(this);
        }
        return new AndroidExternalLaunchUrl(this);
    }

    /**
     * フランスの合致状況URL取得
     */
    private LaunchUrl getLaunchFranceAccessibilityUrl() {
        // Always external; no configured document is consulted.
        return new AndroidExternalLaunchUrl(this);
    }

    /**
     * プライバシポリシー画面遷移用URL取得<br>
     */
    private LaunchUrl getLaunchPpUrl() {
        // Same rule again for the privacy policy document; a null document also yields the
        // external launcher.
        UrlDocument pp = BuildInfo.getInstance().getAppConfig().getPp();
        if (pp != null && AppConfig.UrlLinkType.Internal.equals(pp.urlLinkType())) {
            return new AndroidInternalLaunchUrl(this);
        }
        return new AndroidExternalLaunchUrl(this);
    }

    /**
     * インテント取得
     *
     * @param application アプリケーションクラス
     * @param screen      遷移先指定
     * @return インテント
     */
    public static Intent newIntent(Application application, Screen screen) {
        // The target class comes from the BaseApplication, so each app can register its own
        // concrete subclass; an Application that is not a BaseApplication fails this cast.
        Intent intent = new Intent(application, ((BaseApplication) application).getApplicationSettingsActivity());
        intent.putExtra(ApplicationSettingsActivity.EXTRA_SCREEN,screen);
        return intent;
    }

    // アプリケーション設定画面向けPresenter生成
    @Override
    public void bindToPresenter(final ApplicationSettingsContract.View view) {
        // The presenter is created with the view and not kept by this activity.
        new ApplicationSettingsPresenter(
                view,
                mAppSetting,
                UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()),
                getApplicationSettingsClient(),
                ((BaseApplication) getApplication()).getAnalyticsWrapper());
    }

    @Override
    public Fragment newContainerFragment() {
        // Called from the base onCreate before mScreen is set, so it reads the Screen straight
        // from the launch intent rather than the field; on API 33 and above the typed overload is
        // used. The intent must carry EXTRA_SCREEN, or newFragment is called on null.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? (Screen) getIntent().getSerializableExtra(EXTRA_SCREEN, Screen.class) : (Screen) getIntent().getSerializableExtra(EXTRA_SCREEN)).newFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins after recreation; on first launch the intent extras are used, and both
        // must hold EXTRA_SCREEN.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mScreen = (Screen) bundle.getSerializable(EXTRA_SCREEN, Screen.class);
        } else {
            mScreen = (Screen) bundle.getSerializable(EXTRA_SCREEN);
        }
        // Assigned only after super.onCreate, which has already queued the container fragment.
        mAppSetting = ((BaseApplication) getApplication()).getMenuHierarchyFactory().getAppSettings();
        // For example, Screen.LICENSE sets the toolbar title from STRING_TEXT_LICENSE_INFORMATION.
        setToolbarTitle(getString(mScreen.getTitleRes()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written back under the same key so the saved-state branch in onCreate finds it.
        outState.putSerializable(EXTRA_SCREEN, mScreen);
    }

    @Override
    public void bindToPresenter(final AboutThisAppContract.View view) {
        BaseApplication application = (BaseApplication) getApplication();
        // The four launchers are passed in the order EULA-with-PP, EULA, PP, France accessibility;
        // each one is chosen by its own helper above.
        new AboutThisAppPresenter(
                view,
                new AndroidAboutThisAppConverter(this),
                new AndroidSettingsPreference(getApplicationContext(), application.getSettingsPreferenceMigrationHandler()),
                application.getAnalyticsWrapper(),
                getLaunchEulaWithPpUrl(),
                getLaunchEulaUrl(),
                getLaunchPpUrl(),
                getLaunchFranceAccessibilityUrl());
    }

    @Override
    public void bindToPresenter(final LicenseContract.View view) {
        // The license screen's content comes entirely from the subclass factory.
        new LicensePresenter(
                view,
                getLicenseScreenFactory());
    }

    /**
     * 固有アプリ設定クライアントを取得.
     *
     * @return 固有アプリ設定クライアント
     */
    public abstract ApplicationSettingsClient getApplicationSettingsClient();

    /**
     * ライセンス画面生成ファクトリを取得
     *
     * @return ライセンス画面生成ファクトリ
     */
    public abstract AndroidLicenseScreenFactory getLicenseScreenFactory();
}
