/*
 * Drives the add-device screen: it reports discovery results to the view, checks whether Wi-Fi or
 * Bluetooth must be turned on before discovery may begin, and hands a chosen device to the
 * registration sequence. start() registers this presenter as the discovery client's state
 * listener, and onStateChanged then posts either the unregistered devices or the empty state to
 * the view on the UI thread. startDiscovery runs the prompt task through the use-case handler,
 * while turnOnBt and turnOnWiFi run the turn-on task and call startDiscovery again when it
 * succeeds. openRegistration removes the listener before registration starts, so this screen stops
 * receiving discovery updates.
 */
package jp.co.draratro.vim.framework.ui.selectdevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceDiscoveryClient;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationSequence;
import jp.co.draratro.vim.framework.core.device.DeviceStateListener;
import jp.co.draratro.vim.framework.core.thread.ThreadUtil;
import jp.co.draratro.vim.framework.ui.appsettings.ApplicationSettingsMenuClient;
import jp.co.draratro.vim.framework.ui.appsettings.MenuComponent;
import jp.co.draratro.vim.framework.ui.appsettings.MenuHierarchyFactory;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.PromptWiFiBtOnTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.TurnOnWiFiBtTask;

/**
 * Presenter for the add device screen.
 */
public class AddDevicePresenter implements AddDeviceContract.Presenter, DeviceStateListener {
    private AddDeviceContract.View mView;
    private UseCaseHandler mUseCaseHandler;
    private PromptWiFiBtOnTask mPromptWiFiBtOnTask;
    private TurnOnWiFiBtTask mTurnOnWiFiBtTask;
    private DeviceDiscoveryClient mDeviceDiscoveryClient;
    private DeviceRegistrationSequence mRegistrationSequence;
    private final AnalyticsWrapper mAnalyticsWrapper;
    private final ThreadUtil mThreadUtil;
    private MenuHierarchyFactory mMenuHierarchyFactory;
    private LaunchUrl mLaunchUrl;
    private ApplicationSettingsMenuClient mApplicationSettingClient;

    public AddDevicePresenter(
            AddDeviceContract.View addDeviceView,
            DeviceDiscoveryClient deviceDiscoveryClient,
            ThreadUtil threadUtil,
            AnalyticsWrapper analyticsWrapper,
            PromptWiFiBtOnTask promptWiFiBtOnTask,
            TurnOnWiFiBtTask turnOnWiFiBtTask,
            DeviceRegistrationSequence deviceSetupSequence,
            UseCaseHandler useCaseHandler,
            MenuHierarchyFactory menuHierarchyFactory,
            ApplicationSettingsMenuClient applicationSettingClient,
            LaunchUrl launchUrl) {
        mThreadUtil = threadUtil;
        mDeviceDiscoveryClient = deviceDiscoveryClient;

        // setPresenter(this) runs before the remaining fields are assigned, so any presenter
        // method it triggers would still see those fields as null.
        mView = addDeviceView;
        mView.setPresenter(this);

        mAnalyticsWrapper = analyticsWrapper;
        mPromptWiFiBtOnTask = promptWiFiBtOnTask;
        mTurnOnWiFiBtTask = turnOnWiFiBtTask;
        mRegistrationSequence = deviceSetupSequence;
        mUseCaseHandler = useCaseHandler;
        mLaunchUrl = launchUrl;
        mMenuHierarchyFactory = menuHierarchyFactory;
        mApplicationSettingClient = applicationSettingClient;
    }

    /**
     * Wraps each device in a DeviceListItem with the same fixed flags and keeps the input order.
     * An empty input gives an empty list.
     */
    private List<DeviceListItem> createDeviceListItem(List<Device> availableDeviceList) {
        List<DeviceListItem> deviceList = new ArrayList<>();
        for (Device device : availableDeviceList) {
            deviceList.add(new DeviceListItem(device, false, true, false));
        }
        return deviceList;
    }

    /**
     * Builds the menu in this order: the factory's additional menus (skipped when null), the
     * application settings entry only if the app settings have at least one component, then
     * about-this-app, which is always added, and finally help, only when the configured help URL
     * is non-null and non-empty. For example, with no additional menus, empty settings and a help
     * URL set, the result is [ABOUT_THIS_APP_MENU, HELP_MENU].
     */
    @Override
    public List<MenuComponent> getMenuComponentList() {
        List<MenuComponent> menuComponentList = new ArrayList<>();

        List<MenuComponent> additionalMenuComponentList = mMenuHierarchyFactory.getAdditionalMenus();
        if (additionalMenuComponentList != null) {
            menuComponentList.addAll(additionalMenuComponentList);
        }

        if (!mMenuHierarchyFactory.getAppSettings().getApplicationSettings()
                .getComponents().isEmpty()) {
            menuComponentList.add(
                    new MenuComponent(MenuComponent.Type.APPLICATION_SETTINGS_MENU));
        }
        menuComponentList.add(new MenuComponent(MenuComponent.Type.ABOUT_THIS_APP_MENU));

        String helpLinkUrl = BuildInfo.getInstance().getAppConfig().getHelpLinkUrl();
        if (helpLinkUrl != null && helpLinkUrl.length() != 0) {
            menuComponentList.add(new MenuComponent(MenuComponent.Type.HELP_MENU));
        }
        return menuComponentList;
    }

    /**
     * Delegates to openRegistration, so it also removes the discovery listener and restarts
     * registration for the given device.
     */
    @Override
    public void onDeviceRegistered(Device device) {
        openRegistration(device);
    }

    /**
     * Compares itemId with the mId of the three built-in menu types. Any other ID is treated as an
     * additional menu item and forwarded to the application settings client. The help entry
     * records a help-screen analytics event before it launches the configured help URL.
     */
    @Override
    public void onOptionsItemSelected(int itemId) {
        if (itemId == MenuComponent.Type.ABOUT_THIS_APP_MENU.mId) {
            mView.showAboutThisApp();
        } else if (itemId == MenuComponent.Type.APPLICATION_SETTINGS_MENU.mId) {
            mView.showApplicationSettings();
        } else if (itemId == MenuComponent.Type.HELP_MENU.mId) {
            mAnalyticsWrapper.sendCurrentScreen(ScreenName.HELP_SCREEN.getId(),
                    StartFrom.TAP.getId());
            mLaunchUrl.launchUrl(BuildInfo.getInstance().getAppConfig().getHelpLinkUrl());
        } else {
            mApplicationSettingClient.onAdditionalMenuItemSelected(itemId);
        }
    }

    /**
     * Called by the discovery client with the devices not yet registered. Each view update is
     * posted to the UI thread, and isActive is checked inside the runnable because the view may
     * close before the runnable runs. For example, a final callback with an empty list and
     * finished set to true posts two runnables, showEmpty and then showDiscovering(false).
     */
    @Override
    public void onStateChanged(final List<Device> notRegisteredDevices, boolean finished) {
        if (!notRegisteredDevices.isEmpty()) {
            mThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView.isActive()) {
                        mView.showDevices(createDeviceListItem(notRegisteredDevices));
                    }
                }
            });
        } else {
            mThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView.isActive()) {
                        mView.showEmpty();
                    }
                }
            });
        }
        // Only the last update turns off the discovering indicator; earlier updates leave it
        // showing.
        if (finished) {
            mThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView.isActive()) {
                        mView.showDiscovering(false);
                    }
                }
            });
        }
    }

    /**
     * The listener is removed first so discovery results stop reaching this view while
     * registration runs. The sequence receives a list containing only this device.
     */
    @Override
    public void openRegistration(Device device) {
        mDeviceDiscoveryClient.unregisterStateListener(this);
        mRegistrationSequence.start(Collections.singletonList(device));
    }

    /**
     * Registering the listener here is what lets onStateChanged receive results; openRegistration
     * is the place that removes it.
     */
    @Override
    public void start() {
        mDeviceDiscoveryClient.registerStateListener(this);
        mAnalyticsWrapper.sendCurrentScreen(ScreenName.ADD_DEVICE_SCREEN.getId(),
                StartFrom.TAP.getId());
    }

    /**
     * Asks PromptWiFiBtOnTask which radio, if any, needs turning on. When the view is active,
     * guidance is always shown. For type None, the list is cleared, the discovering indicator is
     * shown and discovery starts. For WiFi or Bluetooth, only the matching prompt is shown, in its
     * non-turning state, and discovery does not start. An inactive view or an error leaves the
     * screen unchanged.
     */
    @Override
    public void startDiscovery() {
        mUseCaseHandler.execute(mPromptWiFiBtOnTask, new PromptWiFiBtOnTask.RequestValues(),
                new UseCase.UseCaseCallback<PromptWiFiBtOnTask.ResponseValue, PromptWiFiBtOnTask.ErrorValue>() {
                    @Override
                    public void onSuccess(PromptWiFiBtOnTask.ResponseValue response) {
                        if (mView.isActive()) {
                            mView.showGuidance();
                            if (PromptWiFiBtOnTask.NeedPromptType.None.equals(response.getType())) {
                                mView.showDevices(Collections.<DeviceListItem>emptyList());
                                mView.showDiscovering(true);
                                mDeviceDiscoveryClient.startDiscovery();
                                return;
                            }
                            if (PromptWiFiBtOnTask.NeedPromptType.WiFi.equals(response.getType())) {
                                mView.showTurnOnWiFi(false);
                            } else if (PromptWiFiBtOnTask.NeedPromptType.Bluetooth.equals(response.getType())) {
                                mView.showTurnOnBt(false);
                            }
                        }
                    }

                    @Override
                    public void onError(PromptWiFiBtOnTask.ErrorValue errorCode) {
                    }
                });
    }

    /**
     * The discovery client is stopped even when the view is inactive; only the indicator update
     * depends on isActive.
     */
    @Override
    public void stopDiscovery() {
        mDeviceDiscoveryClient.stopDiscovery();
        if (mView.isActive()) {
            mView.showDiscovering(false);
        }
    }

    /**
     * Puts the Bluetooth prompt into its turning state before running the task. On success,
     * startDiscovery runs again and re-checks both radios, so a remaining Wi-Fi prompt can still
     * appear before discovery starts. On error, the turning state is cleared if the view is still
     * active.
     */
    @Override
    public void turnOnBt() {
        mView.showTurnOnBt(true);
        mUseCaseHandler.execute(mTurnOnWiFiBtTask, new TurnOnWiFiBtTask.RequestValues(),
                new UseCase.UseCaseCallback<TurnOnWiFiBtTask.ResponseValue, TurnOnWiFiBtTask.ErrorValue>() {
                    @Override
                    public void onSuccess(TurnOnWiFiBtTask.ResponseValue response) {
                        startDiscovery();
                    }

                    @Override
                    public void onError(TurnOnWiFiBtTask.ErrorValue errorCode) {
                        if (mView.isActive()) {
                            //Hide the progress bar
                            mView.showTurnOnBt(false);
                        }
                    }
                });
    }

    /**
     * Works like turnOnBt and uses the same TurnOnWiFiBtTask with empty request values; the only
     * difference is that it updates the Wi-Fi prompt instead of the Bluetooth one.
     */
    @Override
    public void turnOnWiFi() {
        mView.showTurnOnWiFi(true);
        mUseCaseHandler.execute(mTurnOnWiFiBtTask, new TurnOnWiFiBtTask.RequestValues(),
                new UseCase.UseCaseCallback<TurnOnWiFiBtTask.ResponseValue, TurnOnWiFiBtTask.ErrorValue>() {
                    @Override
                    public void onSuccess(TurnOnWiFiBtTask.ResponseValue response) {
                        startDiscovery();
                    }

                    @Override
                    public void onError(TurnOnWiFiBtTask.ErrorValue errorCode) {
                        if (mView.isActive()) {
                            //Hide the progress bar
                            mView.showTurnOnWiFi(false);
                        }
                    }
                });
    }
}
