/*
 * Hosts the device selection list screen. onCreate places the list fragment that the application
 * supplies into the container. bindToPresenter receives the list view and builds a
 * SelectedDeviceManager and a DeviceSelectionListPresenter from application-wide repositories,
 * clients and build config. The presenter drives the screen, and this activity turns the outcome
 * into an activity result. showRemote stores a chosen device list through the shared
 * SelectedDeviceManager and then calls finishScreen. finishScreen slides the fragment out, waits a
 * short animation time and finishes with a result code that matches the closing pattern.
 */
package jp.co.draratro.vim.framework.platform.android.ui.selectdevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceDiscoveryClientFactory;
import jp.co.draratro.vim.framework.core.device.DeviceLoader;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationClient;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.AndroidExternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.AndroidInternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevicePreference;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDeviceRegistrationSequence;
import jp.co.draratro.vim.framework.platform.android.core.thread.AndroidThreadUtil;
import jp.co.draratro.vim.framework.platform.android.ui.AndroidRegistrationLimitUiInterface;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.domain.usecase.PromptWiFiBtOnTaskClient;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.domain.usecase.TurnOnWiFiBtTaskClient;
import jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase.DeviceUnregistrationTask;
import jp.co.draratro.vim.framework.ui.selectdevice.DeviceSelectionListContract;
import jp.co.draratro.vim.framework.ui.selectdevice.DeviceSelectionListPresenter;
import jp.co.draratro.vim.framework.ui.selectdevice.ScreenClosingPattern;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.GetRegisteredDevicesTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.PromptWiFiBtOnTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.SelectDevicesTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.TurnOnWiFiBtTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.UpdateDeviceItemListTask;


public class DeviceSelectionActivity extends AppCompatBaseActivity implements DeviceSelectionListFragment.PresenterOwner {

    /**
     * Intent extra read in onCreate; when true the list fragment is added without the slide-in
     * animation, and a missing extra counts as false.
     */
    public static final String KEY_IGNORE_ANIMATION = "ignore_animation";

    /**
     * Request code for the detail screen; onActivityResult reacts only when this code comes back
     * together with result code 3.
     */
    public static final int REQUEST_DEVICE_DETAIL_SCREEN = 11;

    /**
     * Result codes set by finishScreen: 101 and 102 for the two device-changed patterns, 103 for
     * FINISH_APP; LAST_DEVICE_NOT_CHANGED sets none of them.
     */
    public static final int RESULT_DEVICE_CHANGED = 101;
    public static final int RESULT_DEVICE_CHANGED_BY_DELETING = 102;
    public static final int RESULT_FINISH_APP = 103;

    /**
     * Instance obtained from the application in onCreate; finishScreen removes this same instance,
     * so it must not be replaced in between.
     */
    private DeviceSelectionListFragment mFragment;
    private DeviceSelectionListContract.Presenter mPresenter;
    private boolean mIgnoreAnimation;
    /**
     * Created in bindToPresenter and shared by several tasks; showRemote dereferences it, so
     * binding must happen before a selection is shown.
     */
    private SelectedDeviceManager mSelectDeviceManager;

    /**
     * Given to the registration sequence so its limit messages appear as a multi-line snackbar on
     * this screen.
     */
    private final AndroidRegistrationLimitUiInterface.DisplayCallback mCallback = this::showSnackBar;

    /**
     * Zero enter and exit animations suppress the default activity transition; used for
     * FINISH_APP.
     */
    private void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Only UrlLinkType.Internal gives the in-app opener; any other value, null included since
     * equals is called on the constant, falls back to the external opener.
     */
    private LaunchUrl getLaunchUrl() {
        AppConfig.UrlLinkType type = BuildInfo.getInstance().getAppConfig().getHelpLinkType();
        if (AppConfig.UrlLinkType.Internal.equals(type)) {
            return new AndroidInternalLaunchUrl(this);
        } else {
            return new AndroidExternalLaunchUrl(this);
        }
    }

    /**
     * Anchors the snackbar on the first child of the content root; if the layout has no child yet,
     * nothing is shown.
     */
    private void showSnackBar(@NonNull final String text) {
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        View view = container.getChildAt(0);
        if (view != null) {
            SnackBarUtil.makeSnackBarMultiLines(view, text).show();
        }
    }

    @Override
    public void bindToPresenter(@NonNull final DeviceSelectionListContract.View view) {

        // Every dependency comes from the application object, so these casts assume the
        // application is a BaseApplication.
        DevicesRepository repository = ((BaseApplication) getApplication()).getDevicesRepository();
        DeviceLoader deviceLoader = ((BaseApplication) getApplication()).getDeviceLoader();
        DeviceDiscoveryClientFactory deviceDiscoveryClientFactory = ((BaseApplication) getApplication()).getDeviceDiscoveryClientFactory();
        DeviceRegistrationClient deviceRegistrationClient = ((BaseApplication) getApplication()).getDeviceRegistrationClient();

        // One manager instance feeds the update, select and unregistration tasks and is kept for
        // showRemote, so all of them work on the same selection state.
        mSelectDeviceManager = new SelectedDeviceManager(new AndroidDevicePreference(this), repository);

        // Wi-Fi and Bluetooth support flags are read from build config separately for the prompt
        // task and the turn-on task, and both clients get the application context rather than the
        // activity.
        mPresenter = new DeviceSelectionListPresenter(
                view,
                repository,
                UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()),
                new UpdateDeviceItemListTask(repository, mSelectDeviceManager, deviceDiscoveryClientFactory, AndroidThreadUtil.getInstance()),
                new SelectDevicesTask(mSelectDeviceManager, deviceLoader),
                new AndroidDeviceRegistrationSequence(ScreenName.SELECT_DEVICE_SCREEN.getId(), mCallback),
                ((BaseApplication) getApplication()).getAnalyticsWrapper(),
                new PromptWiFiBtOnTask(BuildInfo.getInstance().getAppConfig().isWiFiDevicesSupported(),
                        BuildInfo.getInstance().getAppConfig().isBTDevicesSupported(),
                        new PromptWiFiBtOnTaskClient(getApplicationContext())),
                new TurnOnWiFiBtTask(BuildInfo.getInstance().getAppConfig().isWiFiDevicesSupported(),
                        BuildInfo.getInstance().getAppConfig().isBTDevicesSupported(),
                        new TurnOnWiFiBtTaskClient(getApplicationContext())),
                new DeviceUnregistrationTask(repository, deviceRegistrationClient, mSelectDeviceManager),
                new GetRegisteredDevicesTask(repository),
                ((BaseApplication) getApplication()).getMenuHierarchyFactory(),
                ((BaseApplication) getApplication()).getApplicationSettingsMenuClient(),
                getLaunchUrl()
        );
    }

    /**
     * Closes the screen according to the pattern; any pattern not handled below throws
     * IllegalStateException.
     */
    public void finishScreen(final ScreenClosingPattern closePattern) {
        switch (closePattern) {
            case LAST_DEVICE_CHANGED:
            case LAST_DEVICE_CHANGED_BY_DELETING:
            case LAST_DEVICE_NOT_CHANGED:
                // The fragment is removed with the slide-out exit animation, and finish is delayed
                // by the platform's short animation time so the slide can play before the activity
                // goes away.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // slide the list fragment out before closing the screen
                ft.setCustomAnimations(0, R.anim.slide_out_top, 0, 0);
                ft.remove(mFragment);
                ft.commit();
                int animationDurationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
                // Posts to the calling thread's looper, so this must be called from a looper
                // thread such as the main thread.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: LAST_DEVICE_CHANGED_BY_DELETING sets 102, while
                        // LAST_DEVICE_NOT_CHANGED matches neither branch and finishes without
                        // setting a result.
                        if (ScreenClosingPattern.LAST_DEVICE_CHANGED == closePattern) {
                            setResult(RESULT_DEVICE_CHANGED);
                        } else if (ScreenClosingPattern.LAST_DEVICE_CHANGED_BY_DELETING == closePattern) {
                            setResult(RESULT_DEVICE_CHANGED_BY_DELETING);
                        }
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }, animationDurationTime);
                break;
            // Finishes at once with no fragment animation and hands 103 back to the caller.
            case FINISH_APP:
                setResult(RESULT_FINISH_APP);
                finishWithoutAnimation();
                break;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Returns the flag read from KEY_IGNORE_ANIMATION in onCreate; it stays false until onCreate
     * has run.
     */
    public boolean isAnimationIgnored() {
        return mIgnoreAnimation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen's result is handled only for code 3. That case shows a completion
        // snackbar on the first content child and marks the last device as changed. The cast
        // assumes the presenter built in bindToPresenter.
        if ((requestCode == REQUEST_DEVICE_DETAIL_SCREEN) && (resultCode == 3)) {
            ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
            View view = container.getChildAt(0);
            if (view != null) {
                SnackBarUtil.makeSnackBarMultiLines(view,
                        R.string.STRING_TEXT_COMMON_CANCEL_REGISTRATION_COMPLETE).show();
            }
            ((DeviceSelectionListPresenter) mPresenter).setIsLastDeviceChanged(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_selection);
        initToolbar();

        mIgnoreAnimation = getIntent().getBooleanExtra(KEY_IGNORE_ANIMATION, false);
        mFragment = ((BaseApplication) getApplication()).getDeviceSelectionListFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only the enter animation is set; exit, pop-enter and pop-exit stay 0.
        if (!isAnimationIgnored()) {
            ft.setCustomAnimations(R.anim.slide_in_top, 0, 0, 0);
        }
        ft.replace(R.id.device_selection_container, mFragment, null);
        // Allows committing even after state was saved, at the cost that this transaction may not
        // be restored with the saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setScreenTheme() {
        // Applies the theme manager's transparent app theme; here the application context is cast
        // to BaseApplication.
        setTheme(((BaseApplication) getApplicationContext()).getThemeManager().getTransparentAppThemeResource());
    }

    /**
     * Null means nothing was chosen and closes as LAST_DEVICE_NOT_CHANGED. Otherwise the list is
     * saved first, and the closing pattern depends on whether saving succeeds.
     */
    public void showRemote(@Nullable final List<Device> selectedDevices) {
        if (selectedDevices != null) {
            mSelectDeviceManager.setSelectedDevices(selectedDevices, new SelectedDeviceManager.SelectedDevicesCallback() {
                @Override
                public void onSuccess(@NonNull List<Device> devices) {
                    finishScreen(ScreenClosingPattern.LAST_DEVICE_CHANGED);
                }

                @Override
                public void onFail() {
                    // A failed save still closes the screen, but reports no device change to the
                    // caller.
                    finishScreen(ScreenClosingPattern.LAST_DEVICE_NOT_CHANGED);
                }
            });
        } else {
            finishScreen(ScreenClosingPattern.LAST_DEVICE_NOT_CHANGED);
        }
    }
}
