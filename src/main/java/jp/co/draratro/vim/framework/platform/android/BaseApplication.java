/*
 * Serves as the process-wide base application. On creation it stores itself in a weak static
 * reference, publishes the app config, builds the theme manager and sets up analytics from the
 * package's install and update times. It then registers a lifecycle handler that sends tracking,
 * foreground and background events to that analytics wrapper. Subclasses supply screens,
 * fragments, device clients and config through abstract methods, while the overridable hooks
 * default to no-op, null or built-in values. Theme changes and device-detail flows restart the app
 * by relaunching the default activity with a LaunchedBy extra, and a weakly held full-controller
 * presenter lets callers add, remove and list bars.
 */
package jp.co.draratro.vim.framework.platform.android;

import ui.accessibility.IntentExtras;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClientFactory;
import jp.co.draratro.vim.framework.core.device.DeviceDiscoveryClientFactory;
import jp.co.draratro.vim.framework.core.device.DeviceLoader;
import jp.co.draratro.vim.framework.core.device.DeviceParserClientFactory;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationClient;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.core.analytic.AnalyticsFactory;
import jp.co.draratro.vim.framework.platform.android.core.analytic.NullAnalyticsFactory;
import jp.co.draratro.vim.framework.platform.android.core.device.local.DevicesLocalDataSource;
import jp.co.draratro.vim.framework.platform.android.core.settings.AndroidSettingsPreference;
import jp.co.draratro.vim.framework.platform.android.core.util.StringUtil;
import jp.co.draratro.vim.framework.platform.android.ui.MainActivity;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.ApplicationSettingsActivity;
import jp.co.draratro.vim.framework.platform.android.ui.devicedetail.DeviceDetailActivity;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.FullControllerActivity;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.AddDeviceFragment;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.DeviceCardCustomViewAdapter;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.DeviceSelectionListFragment;
import jp.co.draratro.vim.framework.platform.android.ui.theme.AppThemeConfig;
import jp.co.draratro.vim.framework.platform.android.ui.theme.ViMThemeManager;
import jp.co.draratro.vim.framework.platform.android.ui.welcome.WelcomeFragment;
import jp.co.draratro.vim.framework.ui.PostRegistrationActionInterface;
import jp.co.draratro.vim.framework.ui.appsettings.ApplicationSettingsMenuClient;
import jp.co.draratro.vim.framework.ui.appsettings.MenuHierarchyFactory;
import jp.co.draratro.vim.framework.ui.devicedetail.InvokedBy;
import jp.co.draratro.vim.framework.ui.fullcontroller.FullControllerEventHandler;
import jp.co.draratro.vim.framework.ui.fullcontroller.FullControllerPresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.NullTabSelectedListener;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabSelectedListener;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui.ListUIAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui.NullListUIAdapter;
import jp.co.draratro.vim.framework.ui.theme.ThemeChangeListener;

/**
 * Implements the theme-change, full-controller and post-registration callbacks itself, so the
 * theme manager registered in onCreate and the device flows call straight back into the
 * application.
 */
public abstract class BaseApplication extends Application
        implements ThemeChangeListener, FullControllerEventHandler, PostRegistrationActionInterface {

    /**
     * Intent extra key for the LaunchedBy value that restartApplication attaches to the relaunch
     * intent.
     */
    public static final String KEY_LAUNCHED_BY = "key_launched_by";

    private static final String TAG = "[SRT] " + BaseApplication.class.getSimpleName();

    /**
     * Held weakly so the static field does not itself keep the application reachable; assigned in
     * onCreateApplication.
     */
    private static WeakReference<BaseApplication> sInstance;

    /**
     * Plain strong reference changed only through setCurrentActivity; the lifecycle handler below
     * does not update it.
     */
    private Activity mCurrentActivity;

    private AnalyticsWrapper mAnalyticsWrapper;

    private ViMThemeManager mThemeManager;

    /**
     * Starts as a null-object implementation and has no setter, so getListUIAdapter never returns
     * null.
     */
    private ListUIAdapter mListUIAdapter = new NullListUIAdapter();

    /**
     * Also a null-object default with no setter, so getTabSelectedHandler never returns null.
     */
    private TabSelectedListener mTabSelectedListener = new NullTabSelectedListener();

    /**
     * Stays null until setFullControllerPresenter is first called, which the bar methods below
     * depend on; weak so the presenter is not kept alive by the application.
     */
    private WeakReference<FullControllerPresenter> mFullControllerPresenterReference;

    /**
     * Tells the relaunched default activity why the app restarted: Default for theme changes and
     * plain restarts, Registration when restarting from device detail.
     */
    public enum LaunchedBy {
        Default,
        Registration,
    }

    /**
     * Valid only after onCreateApplication has assigned sInstance, and the result can still be
     * null if the referent has been collected.
     */
    public synchronized static BaseApplication getInstance() {
        return sInstance.get();
    }

    /**
     * Looks up this app's own package. On API 33 and above it uses the flags-object overload,
     * otherwise the int overload with flags 0. A NameNotFoundException is logged and yields null.
     */
    @Nullable
    private PackageInfo getPackageInfo() {
        String packageName = getPackageName();
        PackageInfo packageInfo = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = getPackageManager().getPackageInfo(packageName, IntentExtras.getDefaultPackageInfoFlags());
            } else {
                packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            DevLog.stackTrace(TAG, e);
        }
        return packageInfo;
    }

    /**
     * When package info is missing, the install and update times fall back to 0L, so the wrapper
     * is still built and never left null after onCreate.
     */
    private void initializeAnalyticsWrapper() {
        PackageInfo packageInfo = getPackageInfo();

        AndroidSettingsPreference androidSettingsPreference =
                new AndroidSettingsPreference(this, getSettingsPreferenceMigrationHandler());

        if (packageInfo == null) {
            mAnalyticsWrapper = new AnalyticsWrapper(getAnalyticsFactory().createAnalytics(this), 0L, 0L,
                    androidSettingsPreference);
        } else {
            mAnalyticsWrapper =
                    new AnalyticsWrapper(getAnalyticsFactory().createAnalytics(this), packageInfo.firstInstallTime,
                            packageInfo.lastUpdateTime, androidSettingsPreference);
        }
    }

    /**
     * Synchronized like getInstance, so a reader sees the reference written here.
     */
    public synchronized static void onCreateApplication(BaseApplication instance) {
        sInstance = new WeakReference<>(instance);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The static instance and app config are published before the theme, string and analytics
        // setup, so those steps already run with both in place.
        BaseApplication.onCreateApplication(this);

        BuildInfo.getInstance().setAppConfig(getConfig());

        mThemeManager = new ViMThemeManager(getAppThemeConfig());
        // Registering this application means a theme change ends in onThemeChanged, which restarts
        // the app.
        mThemeManager.registerThemeChangeListener(this);
        StringUtil.getInstance().init(this);

        // Analytics must exist before the lifecycle handler is registered, because every handler
        // callback that does work dereferences mAnalyticsWrapper.
        initializeAnalyticsWrapper();
        // One handler serves both registrations: activity callbacks drive tracking and the
        // foreground signal, component callbacks detect the UI being hidden.
        ApplicationLifeCycleHandler applicationLifeCycleHandler = new ApplicationLifeCycleHandler();
        registerActivityLifecycleCallbacks(applicationLifeCycleHandler);
        registerComponentCallbacks(applicationLifeCycleHandler);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Relies on onCreate having built mAnalyticsWrapper.
        mAnalyticsWrapper.terminate();
    }

    @Override
    public void onThemeChanged() {
        restartApplication();
    }

    /**
     * Creates no objects directly: both the local data source and the repository come from their
     * getInstance methods, fed with the application context and the subclass's parser factory.
     */
    public DevicesRepository getDevicesRepository() {
        return DevicesRepository.getInstance(DevicesLocalDataSource.getInstance(getApplicationContext(),
                getDeviceParserClientFactory()));
    }

    public abstract Class<? extends ApplicationSettingsActivity> getApplicationSettingsActivity();

    public abstract Class<? extends DeviceDetailActivity> getDeviceDetailActivity();

    public abstract Class<? extends FullControllerActivity> getFullControllerActivity();

    public abstract AddDeviceFragment getAddDeviceFragment();

    /**
     * Target of restartApplication; overriding it changes which activity a restart relaunches.
     */
    @NonNull
    public Class getDefaultActivity() {
        return MainActivity.class;
    }

    @NonNull
    public abstract DeviceSelectionListFragment getDeviceSelectionListFragment();

    @NonNull
    public ListUIAdapter getListUIAdapter() {
        return mListUIAdapter;
    }

    @NonNull
    public TabSelectedListener getTabSelectedHandler() {
        return mTabSelectedListener;
    }

    @NonNull
    public abstract WelcomeFragment getWelcomeFragment();

    @NonNull
    public abstract MenuHierarchyFactory getMenuHierarchyFactory();

    @NonNull
    public NavigationBarType getDefaultNavigationBarType() {
        return NavigationBarType.GRADATION;
    }

    @NonNull
    public ViMThemeManager getThemeManager() {
        return mThemeManager;
    }

    @NonNull
    public abstract ApplicationSettingsMenuClient getApplicationSettingsMenuClient();

    @NonNull
    public abstract AppConfig getConfig();

    @NonNull
    public abstract DeviceParserClientFactory getDeviceParserClientFactory();

    @NonNull
    public abstract DeviceDiscoveryClientFactory getDeviceDiscoveryClientFactory();

    @NonNull
    public abstract DeviceControlClientFactory getDeviceControlClientFactory();

    @NonNull
    public abstract DeviceRegistrationClient getDeviceRegistrationClient();

    @NonNull
    public abstract DeviceLoader getDeviceLoader();

    /**
     * Default returns a NullAnalyticsFactory; initializeAnalyticsWrapper reads it during onCreate.
     */
    @NonNull
    public AnalyticsFactory getAnalyticsFactory() {
        return new NullAnalyticsFactory();
    }

    /**
     * Null by default and passed straight into the AndroidSettingsPreference built for analytics.
     */
    @Nullable
    public AndroidSettingsPreference.MigrationHandler getSettingsPreferenceMigrationHandler() {
        return null;
    }

    /**
     * Default keeps no state: the getter always reports false and the setter discards its
     * argument, and the Bluetooth pair below follows the same pattern.
     */
    public boolean getNotificationChecked() {
        return false;
    }

    public void setNotificationChecked(boolean result) {
    }

    public boolean getBtPermissionConfirmed() {
        return false;
    }

    public void setBtPermissionConfirmed(boolean result) {
    }

    /**
     * Null by default, meaning no custom device-card view adapter is supplied.
     */
    @Nullable
    public DeviceCardCustomViewAdapter getDeviceCardCustomViewAdapter() {
        return null;
    }

    @Nullable
    public NfcNotifiedCallback getNfcNotifiedCallback() {
        return null;
    }

    /**
     * Works only after onCreate, since it forwards to the analytics wrapper built there.
     */
    public void setAdvertisingId(@NonNull String id) {
        mAnalyticsWrapper.setAdvertisingId(id);
    }

    @NonNull
    public AnalyticsWrapper getAnalyticsWrapper() {
        return mAnalyticsWrapper;
    }

    /**
     * Default theme config is whatever an untouched Builder produces; onCreate reads it to build
     * the theme manager.
     */
    @NonNull
    public AppThemeConfig getAppThemeConfig() {
        AppThemeConfig.Builder builder = new AppThemeConfig.Builder();
        return builder.build();
    }

    /**
     * Holds the given activity strongly until another activity or null is passed in.
     */
    public void setCurrentActivity(@Nullable Activity activity) {
        mCurrentActivity = activity;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setFullControllerPresenter(FullControllerPresenter presenter) {
        mFullControllerPresenterReference = new WeakReference<>(presenter);
    }

    /**
     * Ignores null or empty ids and does nothing once the presenter has been collected; always
     * passes false for isAlphaInvisible.
     */
    public void addFullControllerBar(String barId) {
        if (barId == null || barId.isEmpty()) {
            return;
        }
        FullControllerPresenter presenter = mFullControllerPresenterReference.get();
        if (presenter != null) {
            presenter.addBarView(barId, false);
        }
    }

    /**
     * Same guards as the one-argument version, but forwards the caller's visibility flag.
     */
    public void addFullControllerBar(String barId, boolean isAlphaInvisible) {
        if (barId == null || barId.isEmpty()) {
            return;
        }
        FullControllerPresenter presenter = mFullControllerPresenterReference.get();
        if (presenter != null) {
            presenter.addBarView(barId, isAlphaInvisible);
        }
    }

    /**
     * Same null, empty and collected-presenter guards as addFullControllerBar.
     */
    public void removeFullControllerBar(String barId) {
        if (barId == null || barId.isEmpty()) {
            return;
        }
        FullControllerPresenter presenter = mFullControllerPresenterReference.get();
        if (presenter != null) {
            presenter.removeBarView(barId);
        }
    }

    /**
     * Returns a fresh empty list when the presenter is gone, so callers never receive null.
     */
    @NonNull
    public List<String> getDisplayedFullControllerBarIds() {
        FullControllerPresenter presenter = mFullControllerPresenterReference.get();
        if (presenter != null) {
            return presenter.getBarIds();
        }
        return new ArrayList<>();
    }

    /**
     * The Registration tag lets the relaunched activity tell this restart apart from a
     * theme-driven one.
     */
    public void restartApplicationFromDeviceDetail() {
        restartApplication(LaunchedBy.Registration);
    }

    public void restartApplication() {
        restartApplication(LaunchedBy.Default);
    }

    @Override
    public void onRemoteShown() {
    }

    /**
     * Default ignores the reason.
     */
    public void postError(ErrorReason reason) {
    }

    @Override
    public void launchDeviceDetail(@NonNull Device device) {
        Intent intent = DeviceDetailActivity.newIntent(this, device.getUuid(), InvokedBy.AddDevice);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Relaunches the default activity by explicit component. CLEAR_TOP finishes activities above
     * an existing instance of it in the task, NEW_TASK is required when starting from a
     * non-activity context, and the enum travels as a Serializable extra under KEY_LAUNCHED_BY.
     */
    private void restartApplication(LaunchedBy by) {
        Intent restartIntent = new Intent(Intent.ACTION_MAIN, null);
        ComponentName cn = new ComponentName(getPackageName(), getDefaultActivity().getName());
        restartIntent.setComponent(cn);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        restartIntent.putExtra(KEY_LAUNCHED_BY, by);
        startActivity(restartIntent);
    }

    /**
     * Marker type for postError; it declares no methods.
     */
    public interface ErrorReason {
    }

    /**
     * Non-static inner class so its callbacks reach the outer mAnalyticsWrapper; the private
     * constructor leaves creation to the enclosing application, which does it in onCreate.
     */
    public class ApplicationLifeCycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

        private ApplicationLifeCycleHandler() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Runs on every activity creation, not only the first, so startTracking is called
            // repeatedly.
            mAnalyticsWrapper.startTracking();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resumed activity reports the app as being in the foreground.
            mAnalyticsWrapper.appIsInForeground();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onTrimMemory(int level) {
            // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI leaves the screen, so it serves as
            // the background signal; all other trim levels are ignored.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                mAnalyticsWrapper.appIsInBackground();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
