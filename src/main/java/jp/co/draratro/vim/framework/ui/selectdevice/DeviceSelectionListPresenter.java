/*
 * Drives the device selection screen. It keeps the latest device item list and the last-device
 * flags, runs each use-case task through the UseCaseHandler, and updates the view from the task
 * callbacks. Loading runs start, then loadDevices, then startUpdating. startUpdating asks
 * PromptWiFiBtOnTask whether Wi-Fi or Bluetooth must be turned on, then starts
 * UpdateDeviceItemListTask with this presenter as listener, so list changes arrive through
 * onDeviceListItemChanged. Opening a remote does the same prompt check, and parks the devices in
 * mTargetDevices so turnOnWiFi or turnOnBt can retry openRemote. Closing asks for the registered
 * devices to pick a ScreenClosingPattern.
 */
package jp.co.draratro.vim.framework.ui.selectdevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCase.UseCaseCallback;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationSequence;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.ui.appsettings.ApplicationSettingsMenuClient;
import jp.co.draratro.vim.framework.ui.appsettings.MenuComponent;
import jp.co.draratro.vim.framework.ui.appsettings.MenuHierarchyFactory;
import jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase.DeviceUnregistrationTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.GetRegisteredDevicesTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.OnDeviceListItemChangedListener;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.PromptWiFiBtOnTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.PromptWiFiBtOnTask.NeedPromptType;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.SelectDevicesTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.TurnOnWiFiBtTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.UpdateDeviceItemListTask;

public class DeviceSelectionListPresenter implements DeviceSelectionListContract.Presenter, OnDeviceListItemChangedListener {

    /**
     * Latest items delivered through onDeviceListItemChanged. It starts as an immutable empty
     * list, so removeDeviceListItem returns early until the first delivery replaces it.
     */
    private List<DeviceListItem> mDeviceListItemList;
    /**
     * Together with mIsLastDeviceDeleted, chooses the ScreenClosingPattern in closeThisScreen. It
     * is set by deleteDevice and setIsLastDeviceChanged.
     */
    private boolean mIsLastDeviceChanged;
    private boolean mIsLastDeviceDeleted;

    private DeviceSelectionListContract.View mDeviceSelectionView;

    private DevicesRepository mDevicesRepository;

    private UseCaseHandler mUseCaseHandler;

    private UpdateDeviceItemListTask mUpdateDeviceItemListTask;
    private SelectDevicesTask mSelectDevicesTask;
    private AnalyticsWrapper mAnalyticsWrapper;
    private PromptWiFiBtOnTask mPromptWiFiBtOnTask;
    private TurnOnWiFiBtTask mTurnOnWiFiBtTask;
    private DeviceRegistrationSequence mDeviceRegistrationSequence;
    private DeviceUnregistrationTask mDeviceUnregistrationTask;
    private GetRegisteredDevicesTask mGetRegisteredDevicesTask;
    private LaunchUrl mLaunchUrl;
    private MenuHierarchyFactory mMenuHierarchyFactory;
    private ApplicationSettingsMenuClient mApplicationSettingClient;
    /**
     * Devices waiting for openRemote while the user is asked to enable Wi-Fi or Bluetooth.
     * turnOnWiFi and turnOnBt read it when needsConnect is true.
     */
    private List<Device> mTargetDevices;
    /**
     * True until the first loadDevices call, which then refreshes the repository even when force
     * is false.
     */
    private boolean mFirstLoad;

    public DeviceSelectionListPresenter(DeviceSelectionListContract.View deviceSelectionView,
                                        DevicesRepository devicesRepository,
                                        UseCaseHandler useCaseHandler,
                                        UpdateDeviceItemListTask updateDeviceItemListTask,
                                        SelectDevicesTask selectDevicesTask,
                                        DeviceRegistrationSequence deviceRegistrationSequence,
                                        AnalyticsWrapper analyticsWrapper,
                                        PromptWiFiBtOnTask promptWiFiBtOnTask,
                                        TurnOnWiFiBtTask turnOnWiFiBtTask,
                                        DeviceUnregistrationTask deviceUnregistrationTask,
                                        GetRegisteredDevicesTask getRegisteredDevicesTask,
                                        MenuHierarchyFactory menuHierarchyFactory,
                                        ApplicationSettingsMenuClient applicationSettingClient,
                                        LaunchUrl launchUrl) {
        mFirstLoad = true;
        mDeviceListItemList = Collections.emptyList();
        mTargetDevices = Collections.emptyList();
        mIsLastDeviceChanged = false;
        mIsLastDeviceDeleted = false;

        mDeviceSelectionView = deviceSelectionView;
        mDevicesRepository = devicesRepository;
        mUseCaseHandler = useCaseHandler;
        mUpdateDeviceItemListTask = updateDeviceItemListTask;
        mSelectDevicesTask = selectDevicesTask;
        mAnalyticsWrapper = analyticsWrapper;
        mPromptWiFiBtOnTask = promptWiFiBtOnTask;
        mTurnOnWiFiBtTask = turnOnWiFiBtTask;
        mDeviceRegistrationSequence = deviceRegistrationSequence;
        mDeviceUnregistrationTask = deviceUnregistrationTask;
        mGetRegisteredDevicesTask = getRegisteredDevicesTask;
        mLaunchUrl = launchUrl;
        mMenuHierarchyFactory = menuHierarchyFactory;
        mApplicationSettingClient = applicationSettingClient;

        // The presenter registers with the view last, after every field is assigned, so the view
        // can call back into a fully built presenter.
        mDeviceSelectionView.setPresenter(this);
    }

    /**
     * Drops the item whose device UUID matches removedDevice, so the screen can be redrawn before
     * the forced reload delivers a new list. The early return covers the initial immutable empty
     * list.
     */
    private void removeDeviceListItem(Device removedDevice) {
        if (mDeviceListItemList.isEmpty()) {
            return;
        }

        DeviceListItem removeItem = null;
        for (DeviceListItem deviceListItem : mDeviceListItemList) {
            if (deviceListItem.getDevice().getUuid().equals(removedDevice.getUuid())) {
                removeItem = deviceListItem;
                break;
            }
        }

        mDeviceListItemList.remove(removeItem);
    }

    /**
     * Callbacks can arrive after the screen is gone, so nothing is drawn while the view is
     * inactive. An empty list goes to showEmptyView instead of showDeviceList.
     */
    private void showDeviceListView(List<DeviceListItem> deviceListItemList) {
        if (!mDeviceSelectionView.isActive()) {
            return;
        }

        if (deviceListItemList.isEmpty()) {
            showEmptyView();
        } else {
            mDeviceSelectionView.showDeviceList(deviceListItemList);
        }
    }

    private void showEmptyView() {
        if (!mDeviceSelectionView.isActive()) {
            return;
        }

        // When the app config does not allow selecting devices from the app, the empty view is
        // shown without the add-device button.
        if (BuildInfo.getInstance().getAppConfig().isDeviceSelectableFromApp()) {
            mDeviceSelectionView.showEmpty();
        } else {
            mDeviceSelectionView.showEmptyWithoutAddDeviceButton();
        }
    }

    /**
     * Asks GetRegisteredDevicesTask for the registered devices and maps the result. No devices, or
     * an error, gives FINISH_APP. Otherwise the two last-device flags choose the pattern. For
     * example, after deleteDevice reported a changed last device, both flags are true and the
     * screen closes with LAST_DEVICE_CHANGED_BY_DELETING.
     */
    @Override
    public void closeThisScreen() {
        UseCaseCallback<GetRegisteredDevicesTask.ResponseValue, GetRegisteredDevicesTask.ErrorValue> callback
                = new UseCaseCallback<GetRegisteredDevicesTask.ResponseValue, GetRegisteredDevicesTask.ErrorValue>() {
            @Override
            public void onSuccess(GetRegisteredDevicesTask.ResponseValue response) {
                if (response.getRegisteredDevices().size() == 0) {
                    // Stop Application
                    mDeviceSelectionView.closeDeviceSelectionScreen(ScreenClosingPattern.FINISH_APP);
                } else {
                    if (mIsLastDeviceChanged) {
                        if (mIsLastDeviceDeleted) {
                            mDeviceSelectionView.closeDeviceSelectionScreen(ScreenClosingPattern.LAST_DEVICE_CHANGED_BY_DELETING);
                        } else {
                            mDeviceSelectionView.closeDeviceSelectionScreen(ScreenClosingPattern.LAST_DEVICE_CHANGED);
                        }
                    } else {
                        mDeviceSelectionView.closeDeviceSelectionScreen(ScreenClosingPattern.LAST_DEVICE_NOT_CHANGED);
                    }
                }
            }

            @Override
            public void onError(GetRegisteredDevicesTask.ErrorValue errorValue) {
                // Stop Application
                mDeviceSelectionView.closeDeviceSelectionScreen(ScreenClosingPattern.FINISH_APP);
            }
        };

        mUseCaseHandler.execute(mGetRegisteredDevicesTask, new GetRegisteredDevicesTask.RequestValues(), callback);
    }

    /**
     * Unregisters a single device. On success both flags take the response's isLastDeviceChanged
     * value. On failure both are cleared, so a later close with devices left reports
     * LAST_DEVICE_NOT_CHANGED.
     */
    @Override
    public void deleteDevice(final Device device) {
        UseCaseCallback<DeviceUnregistrationTask.ResponseValue, DeviceUnregistrationTask.ErrorValue> callback = new UseCaseCallback<DeviceUnregistrationTask.ResponseValue, DeviceUnregistrationTask.ErrorValue>() {
            @Override
            public void onSuccess(DeviceUnregistrationTask.ResponseValue response) {
                mIsLastDeviceChanged = response.isLastDeviceChanged();
                mIsLastDeviceDeleted = response.isLastDeviceChanged();
                mDeviceSelectionView.showDeviceDeleteCompleted(response.isLastDeviceChanged());

                // Stops the running item-list update before trimming the local list. It then
                // redraws from the trimmed list and forces a repository refresh through
                // loadDevices(true), which starts updating again.
                stopUpdating();

                removeDeviceListItem(device);

                showDeviceListView(mDeviceListItemList);

                loadDevices(true);
            }

            @Override
            public void onError(DeviceUnregistrationTask.ErrorValue error) {
                mIsLastDeviceChanged = false;
                mIsLastDeviceDeleted = false;
                mDeviceSelectionView.showDeviceDeleteFailed();
            }
        };
        mUseCaseHandler.execute(mDeviceUnregistrationTask,
                new DeviceUnregistrationTask.RequestValues(Collections.singletonList(device)),
                callback);
    }

    /**
     * Builds the options menu in a fixed order. Additional menus from the factory come first, if
     * any. Application settings follows only when it has at least one component. About-this-app is
     * always added, and help only when the configured help URL is non-null and non-empty.
     */
    @Override
    public List<MenuComponent> getMenuComponentList() {
        List<MenuComponent> menuComponentList = new ArrayList<>();

        List<MenuComponent> additionalMenus = mMenuHierarchyFactory.getAdditionalMenus();
        if (additionalMenus != null) {
            menuComponentList.addAll(additionalMenus);
        }

        if (!mMenuHierarchyFactory.getAppSettings().getApplicationSettings().getComponents().isEmpty()) {
            menuComponentList.add(new MenuComponent(MenuComponent.Type.APPLICATION_SETTINGS_MENU));
        }

        menuComponentList.add(new MenuComponent(MenuComponent.Type.ABOUT_THIS_APP_MENU));

        String helpLinkUrl = BuildInfo.getInstance().getAppConfig().getHelpLinkUrl();
        if (helpLinkUrl != null && helpLinkUrl.length() != 0) {
            menuComponentList.add(new MenuComponent(MenuComponent.Type.HELP_MENU));
        }

        return menuComponentList;
    }

    /**
     * Returns whether another device may be registered, and a configured limit below 1 means no
     * limit. Otherwise it counts the registered items in the last delivered list. For example, a
     * limit of 2 with one registered item gives true, and with two gives false.
     */
    public boolean isDeRegistrationEnabled() {
        int registeredDeviceLimit = BuildInfo.getInstance().getAppConfig().getRegistrationLimit();
        if (registeredDeviceLimit < 1) {
            return true;
        }

        int registeredDeviceCount = 0;
        for (DeviceListItem deviceListItem : mDeviceListItemList) {
            if (deviceListItem.isRegistered()) {
                registeredDeviceCount++;
            }
        }

        return registeredDeviceCount < registeredDeviceLimit;
    }

    /**
     * Refreshes the repository when forced or on the first call; the non-short-circuit | evaluates
     * both operands. It always starts updating afterwards. Once mFirstLoad is cleared, later
     * unforced calls skip the refresh.
     */
    public void loadDevices(boolean force) {
        if (force | mFirstLoad) {
            mDevicesRepository.refreshDevices();
        }
        startUpdating();
        mFirstLoad = false;
    }

    /**
     * UpdateDeviceItemListTask calls this as the list changes. The list is stored for
     * isDeRegistrationEnabled and removeDeviceListItem before it is drawn.
     */
    @Override
    public void onDeviceListItemChanged(List<DeviceListItem> deviceListItemList) {
        mDeviceListItemList = deviceListItemList;
        showDeviceListView(deviceListItemList);
    }

    /**
     * Compares menuId with the id of each built-in type, and any other id goes to the settings
     * client as an additional menu item. The help item records an analytics screen event before
     * launching the configured URL.
     */
    @Override
    public void onOptionsItemSelected(int menuId) {
        if (menuId == MenuComponent.Type.ABOUT_THIS_APP_MENU.mId) {
            mDeviceSelectionView.showAboutThisApp();
        } else if (menuId == MenuComponent.Type.APPLICATION_SETTINGS_MENU.mId) {
            mDeviceSelectionView.showApplicationSettings();
        } else if (menuId == MenuComponent.Type.HELP_MENU.mId) {
            mAnalyticsWrapper.sendCurrentScreen(ScreenName.HELP_SCREEN.getId(), StartFrom.TAP.getId());
            mLaunchUrl.launchUrl(BuildInfo.getInstance().getAppConfig().getHelpLinkUrl());
        } else {
            mApplicationSettingClient.onAdditionalMenuItemSelected(menuId);
        }
    }

    /**
     * Add-device is gated by the same registration limit as openRegistration.
     */
    @Override
    public void openAddDevice() {
        if (isDeRegistrationEnabled()) {
            mDeviceSelectionView.showAddDevice();
        } else {
            mDeviceSelectionView.showDeviceLimitError();
        }
    }

    @Override
    public void openDeviceSetting(Device device) {
        mDeviceSelectionView.showDeviceSetting(device);
    }

    /**
     * Starts the registration sequence for the one device only while the registration limit is not
     * reached. Otherwise it shows the limit error.
     */
    @Override
    public void openRegistration(Device targetDevice) {
        if (!isDeRegistrationEnabled()) {
            mDeviceSelectionView.showDeviceLimitError();
        } else {
            mDeviceRegistrationSequence.start(Collections.singletonList(targetDevice));
        }
    }

    /**
     * Checks first whether Wi-Fi or Bluetooth must be turned on. If so, it stores the devices and
     * shows the confirmation with needsConnect true, so a successful turnOnWiFi or turnOnBt calls
     * openRemote again with them. If no prompt is needed, SelectDevicesTask runs and the remote
     * opens with the devices it reports as connected, if the view is still active. Errors from
     * either task are ignored.
     */
    @Override
    public void openRemote(final List<Device> devices) {
        UseCaseCallback<PromptWiFiBtOnTask.ResponseValue, PromptWiFiBtOnTask.ErrorValue> callback = new UseCaseCallback<PromptWiFiBtOnTask.ResponseValue, PromptWiFiBtOnTask.ErrorValue>() {
            @Override
            public void onSuccess(PromptWiFiBtOnTask.ResponseValue response) {
                NeedPromptType type = response.getType();
                if (NeedPromptType.WiFi.equals(type)) {
                    mTargetDevices = devices;
                    mDeviceSelectionView.showConfirmToTurnOnWiFi(true);
                } else if (NeedPromptType.Bluetooth.equals(type)) {
                    mTargetDevices = devices;
                    mDeviceSelectionView.showConfirmToTurnOnBt(true);
                } else {
                    UseCaseCallback<SelectDevicesTask.ResponseValue, SelectDevicesTask.ErrorValue> callback = new UseCaseCallback<SelectDevicesTask.ResponseValue, SelectDevicesTask.ErrorValue>() {
                        @Override
                        public void onSuccess(SelectDevicesTask.ResponseValue response) {
                            if (mDeviceSelectionView.isActive()) {
                                mDeviceSelectionView.showRemote(response.getConnectedDevices());
                            }
                        }

                        @Override
                        public void onError(SelectDevicesTask.ErrorValue error) {
                        }
                    };

                    mUseCaseHandler.execute(mSelectDevicesTask, new SelectDevicesTask.RequestValues(devices), callback);
                }
            }

            @Override
            public void onError(PromptWiFiBtOnTask.ErrorValue error) {
            }
        };

        mUseCaseHandler.execute(mPromptWiFiBtOnTask, new PromptWiFiBtOnTask.RequestValues(), callback);
    }

    public void setIsLastDeviceChanged(boolean isLastDeviceChanged) {
        mIsLastDeviceChanged = isLastDeviceChanged;
    }

    /**
     * Records the screen view and loads without forcing, so only the first start refreshes the
     * repository.
     */
    @Override
    public void start() {
        mAnalyticsWrapper.sendCurrentScreen(ScreenName.SELECT_DEVICE_SCREEN.getId(), StartFrom.TAP.getId());
        loadDevices(false);
    }

    /**
     * Runs the item-list task with this presenter as change listener. If the app config disallows
     * selecting devices from the app, it shows the empty view without the add button and starts no
     * task. Both callbacks hide the discovering indicator. They show the empty view when the
     * response is empty or the task fails.
     */
    public void startUpdateDeviceItemList(boolean noPromptNeeded) {
        if (!BuildInfo.getInstance().getAppConfig().isDeviceSelectableFromApp()) {
            mDeviceSelectionView.showEmptyWithoutAddDeviceButton();
            return;
        }

        UseCaseCallback<UpdateDeviceItemListTask.ResponseValue, UpdateDeviceItemListTask.ErrorValue> callback = new UseCaseCallback<UpdateDeviceItemListTask.ResponseValue, UpdateDeviceItemListTask.ErrorValue>() {
            @Override
            public void onSuccess(UpdateDeviceItemListTask.ResponseValue response) {
                if (mDeviceSelectionView.isActive()) {
                    mDeviceSelectionView.showDiscovering(false);

                    if (response.isEmpty()) {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onError(UpdateDeviceItemListTask.ErrorValue error) {
                if (mDeviceSelectionView.isActive()) {
                    mDeviceSelectionView.showDiscovering(false);
                    showEmptyView();
                }
            }
        };

        mUseCaseHandler.execute(mUpdateDeviceItemListTask, new UpdateDeviceItemListTask.RequestValues(this, noPromptNeeded), callback);
    }

    /**
     * Shows the discovering indicator, then asks whether a radio must be turned on. The item-list
     * update starts in every success case, with noPromptNeeded true only for None. A Wi-Fi or
     * Bluetooth prompt follows with needsConnect false, so enabling the radio restarts updating
     * instead of opening a remote. If the check fails, the indicator is hidden and the stored list
     * redrawn.
     */
    @Override
    public void startUpdating() {
        mDeviceSelectionView.showDiscovering(true);

        UseCaseCallback<PromptWiFiBtOnTask.ResponseValue, PromptWiFiBtOnTask.ErrorValue> callback = new UseCaseCallback<PromptWiFiBtOnTask.ResponseValue, PromptWiFiBtOnTask.ErrorValue>() {
            @Override
            public void onSuccess(PromptWiFiBtOnTask.ResponseValue response) {
                NeedPromptType type = response.getType();
                boolean noPromptNeeded = NeedPromptType.None.equals(type);
                startUpdateDeviceItemList(noPromptNeeded);

                if (NeedPromptType.WiFi.equals(type)) {
                    mDeviceSelectionView.showConfirmToTurnOnWiFi(false);
                } else if (NeedPromptType.Bluetooth.equals(type)) {
                    mDeviceSelectionView.showConfirmToTurnOnBt(false);
                }
            }

            @Override
            public void onError(PromptWiFiBtOnTask.ErrorValue error) {
                if (mDeviceSelectionView.isActive()) {
                    mDeviceSelectionView.showDiscovering(false);
                    showDeviceListView(mDeviceListItemList);
                }
            }
        };

        mUseCaseHandler.execute(mPromptWiFiBtOnTask, new PromptWiFiBtOnTask.RequestValues(), callback);
    }

    /**
     * Stops the item-list task; deleteDevice calls this before it changes the local list.
     */
    @Override
    public void stopUpdating() {
        mUpdateDeviceItemListTask.stop();
    }

    /**
     * Turns the radio on through TurnOnWiFiBtTask while Bluetooth progress is shown. With
     * needsConnect true it retries openRemote with the stored devices, or does nothing when none
     * are stored. With false it restarts updating. A failure only hides the progress.
     */
    @Override
    public void turnOnBt(final boolean needsConnect) {
        mDeviceSelectionView.showProgressTurnOnBt(true);

        UseCaseCallback<TurnOnWiFiBtTask.ResponseValue, TurnOnWiFiBtTask.ErrorValue> callback = new UseCaseCallback<TurnOnWiFiBtTask.ResponseValue, TurnOnWiFiBtTask.ErrorValue>() {
            @Override
            public void onSuccess(TurnOnWiFiBtTask.ResponseValue response) {
                mDeviceSelectionView.showProgressTurnOnBt(false);

                if (needsConnect) {
                    if (mTargetDevices != null && !mTargetDevices.isEmpty()) {
                        openRemote(mTargetDevices);
                    }
                } else {
                    startUpdating();
                }
            }

            @Override
            public void onError(TurnOnWiFiBtTask.ErrorValue error) {
                mDeviceSelectionView.showProgressTurnOnBt(false);
            }
        };

        mUseCaseHandler.execute(mTurnOnWiFiBtTask, new TurnOnWiFiBtTask.RequestValues(), callback);
    }

    /**
     * Same flow as turnOnBt but with Wi-Fi progress. Both build the same argument-free request, so
     * the request carries no choice of radio.
     */
    @Override
    public void turnOnWiFi(final boolean needsConnect) {
        mDeviceSelectionView.showProgressTurnOnWiFi(true);

        UseCaseCallback<TurnOnWiFiBtTask.ResponseValue, TurnOnWiFiBtTask.ErrorValue> callback = new UseCaseCallback<TurnOnWiFiBtTask.ResponseValue, TurnOnWiFiBtTask.ErrorValue>() {
            @Override
            public void onSuccess(TurnOnWiFiBtTask.ResponseValue response) {
                mDeviceSelectionView.showProgressTurnOnWiFi(false);

                if (needsConnect) {
                    if (mTargetDevices != null && !mTargetDevices.isEmpty()) {
                        openRemote(mTargetDevices);
                    }
                } else {
                    startUpdating();
                }
            }

            @Override
            public void onError(TurnOnWiFiBtTask.ErrorValue error) {
                mDeviceSelectionView.showProgressTurnOnWiFi(false);
            }
        };

        mUseCaseHandler.execute(mTurnOnWiFiBtTask, new TurnOnWiFiBtTask.RequestValues(), callback);
    }
}
