/*
 * Picks the first screen at launch. It reads the EULA and privacy-policy document versions from
 * the app config and lets InitialScreenRouter choose. It then shows the EULA/PP fragment or the
 * welcome fragment, or starts the full-controller activity and finishes. The shown fragment calls
 * back through a bindPresenter method, which builds its presenter from the same settings
 * preference, config documents and URL launchers. mSettingsPreference is set at the top of
 * onCreate, before any fragment is added, so it is ready when a fragment binds.
 */
package jp.co.draratro.vim.framework.platform.android.ui;

import ui.accessibility.IntentExtras;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.UrlDocument;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.core.AndroidExternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.AndroidInternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.network.AndroidNetworkState;
import jp.co.draratro.vim.framework.platform.android.core.settings.AndroidSettingsPreference;
import jp.co.draratro.vim.framework.platform.android.core.thread.AndroidThreadUtil;
import jp.co.draratro.vim.framework.platform.android.ui.eulapp.EulaPpFragment;
import jp.co.draratro.vim.framework.platform.android.ui.welcome.AndroidPostWelcomeAction;
import jp.co.draratro.vim.framework.platform.android.ui.welcome.WelcomeFragment;
import jp.co.draratro.vim.framework.ui.InitialScreenRouter;
import jp.co.draratro.vim.framework.ui.eulapp.EulaPpContract;
import jp.co.draratro.vim.framework.ui.eulapp.EulaPpPresenterFactory;
import jp.co.draratro.vim.framework.ui.welcome.WelcomeContract;
import jp.co.draratro.vim.framework.ui.welcome.WelcomePresenter;
import jp.co.draratro.vim.framework.ui.welcome.domain.usecase.WelcomeCheckTask;

public class MainActivity extends AppCompatBaseActivity implements WelcomeFragment.PresenterOwner,
                                                                  EulaPpFragment.PresenterOwner {

    private static final String TAG = "[SRT] " + MainActivity.class.getSimpleName();

    /**
     * Created once in onCreate and shared by the router and both presenters.
     */
    private AndroidSettingsPreference mSettingsPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DevLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        mSettingsPreference = new AndroidSettingsPreference(this,
                ((BaseApplication) getApplication()).getSettingsPreferenceMigrationHandler());

        int eulaVer;
        int ppVer;

        // A combined EULA-with-PP document supplies one version used for both values; otherwise
        // each separate document gives its own version, or -1 when it is absent. For example, a
        // config with only a EULA at version 3 gives eulaVer 3 and ppVer -1.
        if (getEulaWithPp() != null) {
            eulaVer = getEulaWithPp().version();
            ppVer = getEulaWithPp().version();
        } else {
            eulaVer = (getEula() != null) ? getEula().version() : -1;
            ppVer = (getPp() != null) ? getPp().version() : -1;
        }

        switch (new InitialScreenRouter(eulaVer, ppVer, mSettingsPreference).getInitialScreen()) {
            case EULA_PP:
                DevLog.d(TAG, "EULA/PP is required");
                // The insets padding listener is installed only on API 35 and above.
                if (Build.VERSION.SDK_INT >= 35) {
                    setEdgeToEdgePadding();
                }
                replaceFragment(new EulaPpFragment());
                break;
            case FULL_CONTROLLER:
                DevLog.d(TAG, "welcome is not required");
                Intent intent = new Intent(this, ((BaseApplication)getApplication()).getFullControllerActivity());
                // The new-task and clear-top flags plus finish() below keep MainActivity from
                // staying under the controller in the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Serializable serializable;
                // The launched-by extra is read through the IntentExtras helper on API 33 and
                // above, and through getSerializableExtra on older systems.
                if (Build.VERSION.SDK_INT >= 33)
                    serializable = IntentExtras.getLaunchedBy(getIntent());
                else
                    serializable = getIntent().getSerializableExtra("key_launched_by");

                // A missing or unexpected extra becomes LaunchedBy.Default, so the controller
                // always receives a LaunchedBy value.
                intent.putExtra("key_launched_by", serializable instanceof BaseApplication.LaunchedBy
                        ? (BaseApplication.LaunchedBy)serializable
                        : BaseApplication.LaunchedBy.Default);
                startActivity(intent);
                finish();
                break;
            // Every router result other than EULA_PP and FULL_CONTROLLER leads to the welcome
            // fragment supplied by the application.
            default:
                DevLog.d(TAG, "welcome is required");
                if (Build.VERSION.SDK_INT >= 35) {
                    setEdgeToEdgePadding();
                }
                replaceFragment(((BaseApplication) getApplication()).getWelcomeFragment());
                break;
        }
    }

    @Override
    public void bindPresenter(WelcomeContract.View view) {
        WelcomeCheckTask task = new WelcomeCheckTask(new AndroidNetworkState(this));
        // The presenter gets all three documents with their matching URL launchers, and the
        // fragment receives it through setPresenter.
        WelcomeContract.Presenter presenter = new WelcomePresenter(view,
                getPp(), getEula(), getEulaWithPp(),
                UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()),
                task,
                mSettingsPreference,
                getLaunchPpUrl(),
                getLaunchEulaUrl(),
                getLaunchEulaWithPpUrl(),
                new AndroidPostWelcomeAction(this),
                ((BaseApplication) getApplication()).getAnalyticsWrapper());
        view.setPresenter(presenter);
    }

    @Override
    public void bindPresenter(EulaPpContract.View view) {
        AppConfig appConfig = BuildInfo.getInstance().getAppConfig();
        // Besides the documents, the EULA/PP presenter gets the config's special page URLs for
        // each update case: both documents, EULA only, or PP only.
        view.setPresenter(EulaPpPresenterFactory.createEulaPpPresenter(view,
                mSettingsPreference,
                new AndroidNetworkState(this),
                getEula(),
                getPp(),
                getEulaWithPp(),
                appConfig.getSpecialPageUrlsEulaAndPpUpdated(),
                appConfig.getSpecialPageUrlsEulaUpdated(),
                appConfig.getSpecialPageUrlsPpUpdated(),
                new AndroidPostWelcomeAction(this),
                ((BaseApplication) getApplication()).getAnalyticsWrapper()));
    }

    /**
     * Each document getter reads the config again on every call; callers check the result for null
     * before using it.
     */
    private UrlDocument getPp() {
        AppConfig appConfig = BuildInfo.getInstance().getAppConfig();
        return appConfig.getPp();
    }

    private UrlDocument getEula() {
        AppConfig appConfig = BuildInfo.getInstance().getAppConfig();
        return appConfig.getEula();
    }

    private UrlDocument getEulaWithPp() {
        AppConfig appConfig = BuildInfo.getInstance().getAppConfig();
        return appConfig.getEulaWithPp();
    }

    private LaunchUrl getLaunchPpUrl() {
        // An Internal link type gets the in-app launcher; any other type, or a null document,
        // falls back to the external launcher. The two getters below make the same choice.
        if (getPp() != null && AppConfig.UrlLinkType.Internal.equals(getPp().urlLinkType())) {
            return new AndroidInternalLaunchUrl(this);
        }
        return new AndroidExternalLaunchUrl(this);
    }

    private LaunchUrl getLaunchEulaUrl() {
        if (getEula() != null && AppConfig.UrlLinkType.Internal.equals(getEula().urlLinkType())) {
            return new AndroidInternalLaunchUrl(this);
        }
        return new AndroidExternalLaunchUrl(this);
    }

    private LaunchUrl getLaunchEulaWithPpUrl() {
        if (getEulaWithPp() != null && AppConfig.UrlLinkType.Internal.equals(getEulaWithPp().urlLinkType())) {
            return new AndroidInternalLaunchUrl(this);
        }
        return new AndroidExternalLaunchUrl(this);
    }

    private void replaceFragment(Fragment next) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replaces whatever is in the activity's root content container; commitAllowingStateLoss
        // lets this run even after state has been saved, at the risk of the change not being
        // restored.
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, next, null)
                .commitAllowingStateLoss();
    }

    private void setEdgeToEdgePadding() {
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        // The listener is attached only if the content view is found.
        if (view != null) {
            ViewCompat.setOnApplyWindowInsetsListener(view, MainActivity::applyEdgeToEdgeInsets);
        }
    }

    // Pads the content horizontally so it stays clear of system bars and display cutouts.
    private static WindowInsetsCompat applyEdgeToEdgeInsets(View view, WindowInsetsCompat insets) {
        Insets navInsets = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() |
                        WindowInsetsCompat.Type.displayCutout());
        // Only left and right are padded; top and bottom are set to 0. For example, a left cutout
        // of 80 px and no right bar gives padding (80, 0, 0, 0).
        view.setPadding(navInsets.left, 0, navInsets.right, 0);
        // The insets are returned unconsumed so child views still receive them.
        return insets;
    }
}
